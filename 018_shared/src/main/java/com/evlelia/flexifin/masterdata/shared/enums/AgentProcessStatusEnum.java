/*
 * Status of an agent process, each constant carrying a fixed integer index from 0 to 2.
 */
package com.evlelia.flexifin.masterdata.shared.enums;

public enum AgentProcessStatusEnum {

    InProgress(0),
    Failed(1),
    Complete(2);

    private final int index;

    private AgentProcessStatusEnum(int index){
        this.index = index;
    }

    public int getIndex(){
        return index;
    }

}
