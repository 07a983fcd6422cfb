/*
 * Describes a third party by name and identifier, with its accepted payment mechanisms, its bank
 * accounts and an enabled flag that defaults to true.
 */
package com.evlelia.flexifin.masterdata.shared.dto;

import com.evlelia.flexifin.dto.AbstractDTO;
import com.evlelia.flexifin.masterdata.shared.enums.PaymentMechanismEnum;

import java.util.ArrayList;
import java.util.List;

/**
 * Data Transfer Object for Third Party
 */
public class ThirdPartyDTO  extends AbstractDTO {


    private String name;
    /**
     * Starts as true, and the getter and setter below both turn null into true, so enabled reads
     * as true unless it is set to false.
     */
    private Boolean enabled=true;
    public List<PaymentMechanismEnum> getPaymentMechanisms() {
        return paymentMechanisms;
    }

    public void setPaymentMechanisms(List<PaymentMechanismEnum> paymentMechanisms) {
        this.paymentMechanisms = paymentMechanisms;
    }

    /**
     * Package-private, and like bankAccounts it starts as an empty list, so a fresh instance
     * returns empty lists rather than null. The setters can still store null.
     */
    List<PaymentMechanismEnum> paymentMechanisms = new ArrayList<PaymentMechanismEnum>();

    private List<BankAccountDTO> bankAccounts = new ArrayList<BankAccountDTO>();
    private String thirdPartyIdentifier;

    public Boolean getEnabled() { return this.enabled == null ? true : this.enabled;  }

    /**
     * Stores true when given null, so passing null restores the default.
     */
    public void setEnabled(Boolean value) { this.enabled = value == null ? true : value; }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<BankAccountDTO> getBankAccounts() {
        return bankAccounts;
    }

    public void setBankAccounts(List<BankAccountDTO> bankAccounts) {
        this.bankAccounts = bankAccounts;
    }

    public String getThirdPartyIdentifier() {
        return thirdPartyIdentifier;
    }

    public void setThirdPartyIdentifier(String thirdPartyIdentifier) {
        this.thirdPartyIdentifier = thirdPartyIdentifier;
    }
}
