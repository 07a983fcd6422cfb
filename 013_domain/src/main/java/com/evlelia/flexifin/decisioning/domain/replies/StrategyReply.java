/*
 * Reply carrying two long identifiers, an id and a strategy id, both zero until set through the
 * setters.
 */
package com.evlelia.flexifin.decisioning.domain.replies;

import com.evlelia.flexifin.decisioning.domain.Reply;

public class StrategyReply extends Reply {
    private long id;
    private long strategyid;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getStrategyid() {
        return strategyid;
    }

    public void setStrategyid(long strategyid) {
        this.strategyid = strategyid;
    }

}
