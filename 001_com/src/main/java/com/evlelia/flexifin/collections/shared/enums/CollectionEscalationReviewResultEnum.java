/*
 * Lists the two outcomes of an escalation review, each with an index and a string value: Approve
 * is 0 and Decline is 1.
 */
package com.evlelia.flexifin.collections.shared.enums;

public enum CollectionEscalationReviewResultEnum {

    Approve(0, "Approve"),
    Decline(1, "Decline");

    private final int index;
    private final String value;

    CollectionEscalationReviewResultEnum(int index, String value) {
        this.index = index;
        this.value = value;
    }

    public int getIndex() {
        return index;
    }

    public String getValue() {
        return value;
    }

}
