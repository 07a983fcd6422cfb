/*
 * Media types for digital submissions, indexed from 1 rather than 0, read through getIndex.
 */
package com.evlelia.flexifin.enums;

public enum SubmissionsDigitalFormatEnum {
    USB(1),
    CD(2),
    Email(3),
    Diskette(4);

    private final int index;


    private SubmissionsDigitalFormatEnum(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }


}
