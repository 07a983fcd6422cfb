/*
 * Delivery method for submissions: digital, physical or both, with indexes 1 to 3.
 */
package com.evlelia.flexifin.masterdata.shared.enums;

public enum SubmissionsDeliveryMethodEnum {

    Digital(1),
    Physical(2),
    PhysicalAndDigital(3);

    private final int index;

    private SubmissionsDeliveryMethodEnum(int index){
        this.index = index;
    }

    public int getIndex(){
        return index;
    }
}
