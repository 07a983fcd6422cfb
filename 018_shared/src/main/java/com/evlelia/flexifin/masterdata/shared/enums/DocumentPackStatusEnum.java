/*
 * Status of a document pack, completed, pending or rejected, with indexes 1 to 3.
 */
package com.evlelia.flexifin.masterdata.shared.enums;

public enum DocumentPackStatusEnum {
    COMPLETED(1),
    PENDING(2),
    REJECTED(3);

    private final int index;

    private DocumentPackStatusEnum(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }
}
