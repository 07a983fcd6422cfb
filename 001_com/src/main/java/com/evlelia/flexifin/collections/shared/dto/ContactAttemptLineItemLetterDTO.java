package com.evlelia.flexifin.collections.shared.dto;

import org.joda.time.DateTime;

public class ContactAttemptLineItemLetterDTO extends ContactAttemptLineItemDTO {

    /**
     * Tracking number given to the letter.
     */
    private String trackingNumber;

    /**
     * Delivery address used for the letter.
     */
    private String deliveryAddress;

    /**
     * The name of the person that received the letter.
     */
    private String receivedBy;

    /**
     * Id of the courier company that delivered the letter.
     */
    private Long courierCompanyId;

    /**
     * The date that the letter was sent.
     */
    private DateTime sentDate;

    /**
     * The date that the letter was delivered.
     */
    private DateTime deliveryDate;


    private Long addressId;

    public String getTrackingNumber() {
        return trackingNumber;
    }

    public void setTrackingNumber(String trackingNumber) {
        this.trackingNumber = trackingNumber;
    }

    public String getDeliveryAddress() {
        return deliveryAddress;
    }

    public void setDeliveryAddress(String deliveryAddress) {
        this.deliveryAddress = deliveryAddress;
    }

    public String getReceivedBy() {
        return receivedBy;
    }

    public void setReceivedBy(String receivedBy) {
        this.receivedBy = receivedBy;
    }

    public Long getCourierCompanyId() {
        return courierCompanyId;
    }

    public void setCourierCompanyId(Long courierCompanyId) {
        this.courierCompanyId = courierCompanyId;
    }

    public DateTime getSentDate() {
        return sentDate;
    }

    public void setSentDate(DateTime sentDate) {
        this.sentDate = sentDate;
    }

    public DateTime getDeliveryDate() {
        return deliveryDate;
    }

    public void setDeliveryDate(DateTime deliveryDate) {
        this.deliveryDate = deliveryDate;
    }

    public Long getAddressId() {
        return addressId;
    }

    public void setAddressId(Long addressId) {
        this.addressId = addressId;
    }
}
