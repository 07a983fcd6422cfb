/*
 * Carries a client's summary for collections work: the account identifiers, the client's name,
 * lists of addresses, email addresses and phone numbers, and how much and how long the account is
 * in arrears. It does not extend the shared base DTO, and its accessors only store and return
 * fields.
 */
package com.evlelia.flexifin.collections.shared.dto;

import com.evlelia.flexifin.masterdata.shared.dto.AddressDTO;
import com.evlelia.flexifin.masterdata.shared.dto.ContactNumberDTO;
import com.evlelia.flexifin.masterdata.shared.dto.EmailAddressDTO;

import java.util.List;

public class CollectionsClientDetailDTO {

    /**
     * The legacy account number is text while the loan account id is a Long; this class does not
     * link the two identifiers.
     */
    private String legacyAccountNumber;
    private String clientFullName;
    private Long clientId;

    private Long loanAccountId;
    /**
     * The three contact lists are kept as the references passed in, not copied, and each stays
     * null until its setter is called.
     */
    private List<AddressDTO> addresses;
    private List<EmailAddressDTO> emailAddresses;
    private List<ContactNumberDTO> contactNumbers;

    /**
     * arrearsAmount is a Long that stays null until set, while daysInArrears is a primitive int
     * that starts at 0, so missing arrears data reads as zero days but as a null amount.
     */
    private Long arrearsAmount;
    private int daysInArrears;

    public String getLegacyAccountNumber() {
        return legacyAccountNumber;
    }

    public void setLegacyAccountNumber(String legacyAccountNumber) {
        this.legacyAccountNumber = legacyAccountNumber;
    }

    public String getClientFullName() {
        return clientFullName;
    }

    public void setClientFullName(String clientFullName) {
        this.clientFullName = clientFullName;
    }

    public Long getClientId() {
        return clientId;
    }

    public void setClientId(Long clientId) {
        this.clientId = clientId;
    }

    public Long getLoanAccountId() {
        return loanAccountId;
    }

    public void setLoanAccountId(Long loanAccountId) {
        this.loanAccountId = loanAccountId;
    }

    public List<AddressDTO> getAddresses() {
        return addresses;
    }

    public void setAddresses(List<AddressDTO> addresses) {
        this.addresses = addresses;
    }

    public List<EmailAddressDTO> getEmailAddresses() {
        return emailAddresses;
    }

    public void setEmailAddresses(List<EmailAddressDTO> emailAddresses) {
        this.emailAddresses = emailAddresses;
    }

    public List<ContactNumberDTO> getContactNumbers() {
        return contactNumbers;
    }

    public void setContactNumbers(List<ContactNumberDTO> contactNumbers) {
        this.contactNumbers = contactNumbers;
    }

    public Long getArrearsAmount() {
        return arrearsAmount;
    }

    public void setArrearsAmount(Long arrearsAmount) {
        this.arrearsAmount = arrearsAmount;
    }

    public int getDaysInArrears() {
        return daysInArrears;
    }

    public void setDaysInArrears(int daysInArrears) {
        this.daysInArrears = daysInArrears;
    }
}
