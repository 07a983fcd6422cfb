/*
 * A flat view of a contact attempt line item for a log listing: its id, date, whether the customer
 * started it, its outcome, the attempt type and the contact detail. Unlike the line item DTO it
 * extends no base class, carries its own id and has no link to the parent attempt.
 */
package com.evlelia.flexifin.collections.shared.dto;

import org.joda.time.DateTime;

public class ContactAttemptLineItemLogDTO  {

    private Long id;
    private Boolean customerInitiated;
    /**
     * Called date here where the line item calls it timeStamp, so copying between the two needs an
     * explicit mapping.
     */
    private DateTime date;
    private ContactAttemptLineItemOutcomeHistoryDTO outcome;
    /**
     * Carries the attempt's type directly, and through it that type's list of script templates.
     */
    private ContactAttemptTypeDTO contactAttemptType;
    private  String contactDetail;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Boolean getCustomerInitiated() {
        return customerInitiated;
    }

    public void setCustomerInitiated(Boolean customerInitiated) {
        this.customerInitiated = customerInitiated;
    }

    public DateTime getDate() {
        return date;
    }

    public void setDate(DateTime date) {
        this.date = date;
    }

    public ContactAttemptLineItemOutcomeHistoryDTO getOutcome() {
        return outcome;
    }

    public void setOutcome(ContactAttemptLineItemOutcomeHistoryDTO outcome) {
        this.outcome = outcome;
    }

    public ContactAttemptTypeDTO getContactAttemptType() {
        return contactAttemptType;
    }

    public void setContactAttemptType(ContactAttemptTypeDTO contactAttemptType) {
        this.contactAttemptType = contactAttemptType;
    }

    public String getContactDetail() {
        return contactDetail;
    }

    public void setContactDetail(String contactDetail) {
        this.contactDetail = contactDetail;
    }
}
