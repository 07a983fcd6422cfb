/*
 * Types of disbursement, each with an index from 0 to 5, plus a lookup that finds a constant by
 * its index.
 */
package com.evlelia.flexifin.masterdata.shared.enums;

public enum DisbursementTypeEnum {

    Cash(0),
    EFT(1),
    ThirdParty(2),
    Refinance(3),
    ThirdPartyManaged(4),
    SpecialDisbursement(5);

    private final int index;

    private DisbursementTypeEnum(int index){
        this.index = index;
    }

    public int getIndex(){
        return index;
    }

    /**
     * Overloads the built-in valueOf(String) with a linear search on index, and returns null when
     * nothing matches, as for 6.
     */
    public static DisbursementTypeEnum valueOf(long index){
        for(final DisbursementTypeEnum disbursementTypeEnum:values()){
            if(disbursementTypeEnum.getIndex() == index){
                return disbursementTypeEnum;
            }
        }
        return null;
    }
}
