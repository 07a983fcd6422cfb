/*
 * Holds the common record of a settlement confirmation: a document reference, an amount, two
 * outcome flags, and when and by whom it was confirmed. The class is abstract, so it is only
 * created through its quote and discharge subclasses, which add their own fields or none.
 */
package com.evlelia.flexifin.accounting.shared.dto;

import com.evlelia.flexifin.dto.AbstractDTO;

import org.joda.time.DateTime;

public abstract class SettlementConfirmationDTO extends AbstractDTO {
    private String documentReference;
    private Long settlementAmount;
    /**
     * Primitive booleans start false, so isValid and isConfirmedValidInvalid read false until they
     * are set, while the object-typed fields read null.
     */
    private boolean valid;
    private boolean confirmedValidInvalid;
    /**
     * A Joda DateTime carries a time of day and zone, unlike the LocalDate that the quote subclass
     * uses for expiry.
     */
    private DateTime confirmationDateTime;
    private String confirmerFullName;
    private String confirmerRole;


    public String getDocumentReference() {
        return documentReference;
    }

    public void setDocumentReference(String documentReference) {
        this.documentReference = documentReference;
    }

    public Long getSettlementAmount() {
        return settlementAmount;
    }

    public void setSettlementAmount(Long settlementAmount) {
        this.settlementAmount = settlementAmount;
    }

    public boolean isValid() {
        return valid;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }

    public boolean isConfirmedValidInvalid() {
        return confirmedValidInvalid;
    }

    public void setConfirmedValidInvalid(boolean confirmedValidInvalid) {
        this.confirmedValidInvalid = confirmedValidInvalid;
    }

    public DateTime getConfirmationDateTime() {
        return confirmationDateTime;
    }

    public void setConfirmationDateTime(DateTime confirmationDateTime) {
        this.confirmationDateTime = confirmationDateTime;
    }

    public String getConfirmerFullName() {
        return confirmerFullName;
    }

    public void setConfirmerFullName(String confirmerFullName) {
        this.confirmerFullName = confirmerFullName;
    }

    public String getConfirmerRole() {
        return confirmerRole;
    }

    public void setConfirmerRole(String confirmerRole) {
        this.confirmerRole = confirmerRole;
    }
}
