/*
 * Adds the called number to the base line item DTO; the name phoneNumber matches the
 * ContactAttemptLineItemPhone entity's property.
 */
package com.evlelia.flexifin.collections.shared.dto;

public class ContactAttemptLineItemPhoneDTO extends ContactAttemptLineItemDTO {

    /**
     * The phone number that was called.
     */
    private String phoneNumber;

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }
}
