/*
 * Digital formats for delivering errors, from USB to Web, with indexes 1 to 5.
 */
package com.evlelia.flexifin.masterdata.shared.enums;

public enum ErrorsDigitalFormatEnum {

    USB(1),
    CD(2),
    Email(3),
    Diskette(4),
    Web(5);

    private final int index;

    private ErrorsDigitalFormatEnum(int index){
        this.index = index;
    }

    public int getIndex(){
        return index;
    }
}
