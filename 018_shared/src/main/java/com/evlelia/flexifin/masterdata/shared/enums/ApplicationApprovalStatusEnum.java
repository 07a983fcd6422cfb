/*
 * Approval states of an application, each with a fixed index from 0 to 7 and a lowercase text
 * name.
 */
package com.evlelia.flexifin.masterdata.shared.enums;

public enum ApplicationApprovalStatusEnum {

    ORGINATION_NEW(0, "origination_new"),
    REVIEW_PENDING(1, "review_pending"),
    UNDERWRITNG_PENDING(2, "underwriting_pending"),
    RECOVERY(3, "recovery"),
    RECOVERY_FAILED(4, "recovery_failed"),
    APPROVED(5, "approved"),
    REJECTED(6, "rejected"),
    CANCELLED(7, "cancelled");

    private final int index;
    /**
     * This field is separate from the enum's built-in name(), so getName() returns the lowercase
     * text: RECOVERY gives recovery.
     */
    private final String name;
    private ApplicationApprovalStatusEnum(int index, String name){
        this.index = index;
        this.name = name;
    }

    public int getIndex(){
        return index;
    }
    public String getName(){
        return name;
    }

}
