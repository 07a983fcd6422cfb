/*
 * How often a deduction is taken, weekly, fortnightly or monthly, with indexes starting at 1.
 */
package com.evlelia.flexifin.masterdata.shared.enums;

public enum DeductionFrequencyEnum {

    Weekly(1),
    Fortnightly(2),
    Monthly(3);

    private final int index;

    private DeductionFrequencyEnum(int index){
        this.index = index;
    }

    public int getIndex(){
        return index;
    }
}
