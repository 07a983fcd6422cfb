/*
 * Unit a loan duration is measured in, days or months, with indexes 1 and 2.
 */
package com.evlelia.flexifin.masterdata.shared.enums;

/**
 * Enumeration for Loan Duration Type
 */
public enum LoanDurationTypeEnum {
    Days(1),
    Months(2);

    private final int index;

    private LoanDurationTypeEnum(int index){
        this.index = index;
    }

    public int getIndex(){
        return index;
    }
}
