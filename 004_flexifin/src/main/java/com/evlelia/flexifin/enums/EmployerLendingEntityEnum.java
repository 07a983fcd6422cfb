/*
 * Lending entities, each with a fixed index starting at 0, read through getIndex.
 */
package com.evlelia.flexifin.enums;

public enum EmployerLendingEntityEnum {
    Coopmicrocredito(0),
    Bayport(1);

    private final int index;


    private EmployerLendingEntityEnum(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }


}
