package com.evlelia.flexifin.collections.shared.dto;

import org.joda.time.DateTime;

public class ContactAttemptLineItemVisitDTO extends ContactAttemptLineItemDTO {


    /**
     * The address used when doing the visit.
     */
    private String visitAddress;

    /**
     * The name of the person contacted during the visit.
     */
    private String contactedPerson;

    /**
     * The ID of the agent doing the visit.
     */
    private Long visitingAgentId;

    /**
     * Visit date.
     */
    private DateTime visitDate;

    /**
     * The address used when doing the visit.
     */
    private Long addressId;


    public String getVisitAddress() {
        return visitAddress;
    }

    public void setVisitAddress(String visitAddress) {
        this.visitAddress = visitAddress;
    }

    public String getContactedPerson() {
        return contactedPerson;
    }

    public void setContactedPerson(String contactedPerson) {
        this.contactedPerson = contactedPerson;
    }

    public Long getVisitingAgentId() {
        return visitingAgentId;
    }

    public void setVisitingAgentId(Long visitingAgentId) {
        this.visitingAgentId = visitingAgentId;
    }

    public DateTime getVisitDate() {
        return visitDate;
    }

    public void setVisitDate(DateTime visitDate) {
        this.visitDate = visitDate;
    }

    public Long getAddressId() {
        return addressId;
    }

    public void setAddressId(Long addressId) {
        this.addressId = addressId;
    }
}
