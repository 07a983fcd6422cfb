package com.evlelia.flexifin.collections.shared.dto;

public class ContactAttemptLineItemEmailDTO extends ContactAttemptLineItemDTO {

    /**
     * The email address that was used for the email attempt.
     */
    private String emailAddress;

    public String getEmailAddress() {
        return emailAddress;
    }

    public void setEmailAddress(String emailAddress) {
        this.emailAddress = emailAddress;
    }
}
