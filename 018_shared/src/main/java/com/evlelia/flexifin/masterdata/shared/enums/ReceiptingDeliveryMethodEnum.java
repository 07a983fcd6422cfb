/*
 * Whether receipts are delivered digitally or physically, with indexes 1 and 2.
 */
package com.evlelia.flexifin.masterdata.shared.enums;

public enum ReceiptingDeliveryMethodEnum {

    Digital(1),
    Physical(2);

    private final int index;

    private ReceiptingDeliveryMethodEnum(int index){
        this.index = index;
    }

    public int getIndex(){
        return index;
    }
}
