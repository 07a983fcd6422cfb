/*
 * Whether a validity is limited or unlimited, with indexes 1 and 2.
 */
package com.evlelia.flexifin.masterdata.shared.enums;

/**
 * Application and Deduction validity type
 */
public enum ValidityTypeEnum {

    LIMITED(1),
    UNLIMITED(2);

    private final int index;

    ValidityTypeEnum(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }
}
