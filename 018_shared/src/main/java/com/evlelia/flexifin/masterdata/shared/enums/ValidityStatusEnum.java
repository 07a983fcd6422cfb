/*
 * Validity states, from active through expired to new and renewal, with indexes 1 to 5 in
 * declaration order.
 */
package com.evlelia.flexifin.masterdata.shared.enums;

/**
 * Validity status enumeration.
 */
public enum ValidityStatusEnum {
    ACTIVE(1),
    PENDING_EXPIRY(2),
    EXPIRED(3),
    NEW(4),
    RENEWAL(5);

    private final int index;

    ValidityStatusEnum(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }
}
