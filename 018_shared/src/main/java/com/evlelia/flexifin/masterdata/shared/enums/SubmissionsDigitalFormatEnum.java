/*
 * Formats for submissions with indexes 1 to 6, the same as the error formats through 5 with
 * Physical added as 6.
 */
package com.evlelia.flexifin.masterdata.shared.enums;

/**
 * enumeration of submission digital format
 */
public enum SubmissionsDigitalFormatEnum {
    USB(1),
    CD(2),
    Email(3),
    Diskette(4),
    Web(5),
    Physical(6);

    private final int index;

    private SubmissionsDigitalFormatEnum(int index){
        this.index = index;
    }

    public int getIndex(){
        return index;
    }
}
