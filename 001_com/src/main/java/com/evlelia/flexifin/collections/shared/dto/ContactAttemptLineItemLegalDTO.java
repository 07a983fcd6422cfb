package com.evlelia.flexifin.collections.shared.dto;

public class ContactAttemptLineItemLegalDTO extends ContactAttemptLineItemDTO {

    /**
     * A lookup id to the lawyer that has been allocated to the contact attempt.
     */
    private Long lawyerLookupId;


    public Long getLawyerLookupId() {
        return lawyerLookupId;
    }

    public void setLawyerLookupId(Long lawyerLookupId) {
        this.lawyerLookupId = lawyerLookupId;
    }
}
