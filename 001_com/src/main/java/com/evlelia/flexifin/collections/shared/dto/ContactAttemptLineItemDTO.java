/*
 * Records one step within a contact attempt: the contact detail used, free-text notes, whether the
 * customer started it, when it happened, links to the outcome and script recorded for it, and the
 * parent attempt. Its accessors only store and return references.
 */
package com.evlelia.flexifin.collections.shared.dto;

import com.evlelia.flexifin.dto.AbstractDTO;

import org.joda.time.DateTime;

public class ContactAttemptLineItemDTO extends AbstractDTO {

    private String contactDetail;
    private String notes;
    /**
     * A Boolean rather than a boolean, so it can be null as well as true or false.
     */
    private Boolean customerInitiated;
    private DateTime timeStamp;
    /**
     * The outcome and script history objects each hold their own back-reference to a line item,
     * and these setters do not fill it in, so linking both sides needs both setters to be called.
     */
    private ContactAttemptLineItemOutcomeHistoryDTO outcome;
    private ContactAttemptScriptHistoryDTO contactScript;
    private ContactAttemptDTO contactAttempt;


    public String getContactDetail() {
        return contactDetail;
    }

    public void setContactDetail(String contactDetail) {
        this.contactDetail = contactDetail;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public Boolean getCustomerInitiated() {
        return customerInitiated;
    }

    public void setCustomerInitiated(Boolean customerInitiated) {
        this.customerInitiated = customerInitiated;
    }

    public DateTime getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(DateTime timeStamp) {
        this.timeStamp = timeStamp;
    }

    public ContactAttemptLineItemOutcomeHistoryDTO getOutcome() {
        return outcome;
    }

    public void setOutcome(ContactAttemptLineItemOutcomeHistoryDTO outcome) {
        this.outcome = outcome;
    }

    public ContactAttemptScriptHistoryDTO getContactScript() {
        return contactScript;
    }

    public void setContactScript(ContactAttemptScriptHistoryDTO contactScript) {
        this.contactScript = contactScript;
    }

    public ContactAttemptDTO getContactAttempt() {
        return contactAttempt;
    }

    public void setContactAttempt(ContactAttemptDTO contactAttempt) {
        this.contactAttempt = contactAttempt;
    }
}
