/*
 * Bundles what a third-party disbursement authorisation needs into one object: the current quote
 * and discharge confirmations, a deposit slip reference, the disbursement, and the ids of the
 * account, client, loan product and loan application. It only stores references, keeping each
 * nested object as passed, so a change made to one elsewhere is seen here, and every field is null
 * until its setter runs.
 */
package com.evlelia.flexifin.accounting.shared.dto;

import com.evlelia.flexifin.dto.AbstractDTO;

public class ThirdPartyDisbursementAuthorisationDTO extends AbstractDTO {

    /**
     * Typed to the two concrete subclasses rather than to their abstract base, so each slot
     * accepts only its own kind of confirmation; the quote one also carries expiry data.
     */
    private SettlementQuoteConfirmationDTO currentSettlementQuoteConfirmation;
    private SettlementDischargeConfirmationDTO currentSettlementDischargeConfirmation;
    private DepositSlipReferenceDTO depositSlipReference;
    /**
     * These are plain ids, not nested objects; nothing here checks that they refer to the same
     * client or account as the confirmations.
     */
    private Long accountId;
    private Long clientId;
    private Long loanProductId;
    private Long loanApplicationId;
    private DisbursementDTO disbursement;


    public DisbursementDTO getDisbursement() {
        return disbursement;
    }

    public void setDisbursement(DisbursementDTO disbursement) {
        this.disbursement = disbursement;
    }

    public SettlementQuoteConfirmationDTO getCurrentSettlementQuoteConfirmation() {
        return currentSettlementQuoteConfirmation;
    }

    public void setCurrentSettlementQuoteConfirmation(SettlementQuoteConfirmationDTO currentSettlementQuoteConfirmation) {
        this.currentSettlementQuoteConfirmation = currentSettlementQuoteConfirmation;
    }

    public SettlementDischargeConfirmationDTO getCurrentSettlementDischargeConfirmation() {
        return currentSettlementDischargeConfirmation;
    }

    public void setCurrentSettlementDischargeConfirmation(SettlementDischargeConfirmationDTO currentSettlementDischargeConfirmation) {
        this.currentSettlementDischargeConfirmation = currentSettlementDischargeConfirmation;
    }

    public DepositSlipReferenceDTO getDepositSlipReference() {
        return depositSlipReference;
    }

    public void setDepositSlipReference(DepositSlipReferenceDTO depositSlipReference) {
        this.depositSlipReference = depositSlipReference;
    }

    public Long getAccountId() {
        return accountId;
    }

    public void setAccountId(Long accountId) {
        this.accountId = accountId;
    }

    public Long getClientId() {
        return clientId;
    }

    public void setClientId(Long clientId) {
        this.clientId = clientId;
    }

    public Long getLoanProductId() {
        return loanProductId;
    }

    public void setLoanProductId(Long loanProductId) {
        this.loanProductId = loanProductId;
    }

    public Long getLoanApplicationId() {
        return loanApplicationId;
    }

    public void setLoanApplicationId(Long loanApplicationId) {
        this.loanApplicationId = loanApplicationId;
    }
}
