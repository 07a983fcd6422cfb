/*
 * Reply carrying a list of T in val, which holds the list it is given as is and may be null.
 */
package com.evlelia.flexifin.decisioning.domain;

import java.util.List;

public class TypeListReply<T> extends Reply {
    private List<T> val = null;

    public TypeListReply(List<T> val) {
        this.val = val;
    }

    public List<T> getVal() {
        return val;
    }

    public void setVal(List<T> val) {
        this.val = val;
    }
}
