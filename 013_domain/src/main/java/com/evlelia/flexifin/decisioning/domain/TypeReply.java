/*
 * Generic reply that wraps one value.
 */
package com.evlelia.flexifin.decisioning.domain;

public class TypeReply<T> extends Reply {
    public TypeReply(T val)
    {
        this.val=val;
    }
    /**
     * Field initializers run before the constructor body, so the constructed value is kept.
     */
    private T val = null;

    public T getVal() {
        return val;
    }

    public void setVal(T val) {
        this.val = val;
    }
}
