package com.evlelia.flexifin.collections.shared.dto;

public class ContactAttemptLineItemSmsDTO extends ContactAttemptLineItemDTO {

    /**
     * The phone number that was used for the SMS attempt.
     */
    private String smsNumber;


    public String getSmsNumber() {
        return smsNumber;
    }

    public void setSmsNumber(String smsNumber) {
        this.smsNumber = smsNumber;
    }
}
