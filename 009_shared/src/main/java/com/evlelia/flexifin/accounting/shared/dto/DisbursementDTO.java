/*
 * Carries one disbursement as a mutable bean: an amount, its type, special type and status, the
 * beneficiary, bank and batch links, reason data, dates and quote links. Each accessor only reads
 * or writes its own field, with no validation, default or derived value, so any mix of fields can
 * be set and callers must enforce their own rules. Every field except paymentFailed is an object
 * type and stays null until set.
 */
package com.evlelia.flexifin.accounting.shared.dto;

import com.evlelia.flexifin.accounting.shared.enums.DisbursementSpecialTypeEnum;
import com.evlelia.flexifin.accounting.shared.enums.DisbursementStatusEnum;
import com.evlelia.flexifin.accounting.shared.enums.DisbursementTypeEnum;
import com.evlelia.flexifin.dto.AbstractDTO;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;

/**
 * Extends AbstractDTO and overrides nothing from it; it only adds the disbursement fields below
 * and their accessors.
 */
public class DisbursementDTO extends AbstractDTO {
    private DisbursementTypeEnum disbursementType;
    private DisbursementSpecialTypeEnum disbursementSpecialType;
    /**
     * A boxed Long with no unit conversion or sign check, so null means not set, and unboxing a
     * null result throws NullPointerException.
     */
    private Long amount;
    /**
     * Beneficiary, bank, batch, bank account and agreement action are carried only as Long ids, so
     * each related record is not held here and each id may be null.
     */
    private Long beneficiaryPartyRoleId;
    private String userReference;
    private Long bankId;
    private Long batchId;
    private Long bankAccountId;
    private DisbursementStatusEnum disbursementStatus;
    /**
     * reasonCode holds a structured code object while reason is free text; they are set separately
     * and nothing keeps them in agreement.
     */
    private DisbursementReasonCodeDTO reasonCode;
    private String reason;
    private Long agreementActionId;
    /**
     * createdDate is a Joda DateTime with time of day and zone, while expiryDate is a Joda
     * LocalDate with neither, so comparing them needs an explicit conversion.
     */
    private DateTime createdDate;
    private LocalDate expiryDate;
    private String documentReference;
    /**
     * Both embedded DTOs are stored by reference, so later changes to the caller's object show
     * through this one.
     */
    private DisbursementOptionDTO option;
    private AccountingDocumentDTO accountingDocument;
    /**
     * quoteDisbursementId, quoteCostId and associatedQuoteDisbursementId are independent ids;
     * nothing here checks that they match each other.
     */
    private Long quoteDisbursementId;
    /**
     * A boxed Boolean has three states, true, false or null when never set, and the getter uses
     * the get prefix because of that type.
     */
    private Boolean thirdParty;
    private Long quoteCostId;
    /**
     * A primitive boolean, so unlike thirdParty it starts false and cannot be null, and its getter
     * takes the is prefix.
     */
    private boolean paymentFailed;
    private Long associatedQuoteDisbursementId;

    public Long getBatchId() {
        return batchId;
    }

    public void setBatchId(Long batchId) {
        this.batchId = batchId;
    }

    public Long getBankId() {
        return bankId;
    }

    public void setBankId(Long bankId) {
        this.bankId = bankId;
    }

    public DisbursementTypeEnum getDisbursementType() {
        return disbursementType;
    }

    public void setDisbursementType(DisbursementTypeEnum disbursementType) {
        this.disbursementType = disbursementType;
    }

    public DisbursementSpecialTypeEnum getDisbursementSpecialType() {
        return disbursementSpecialType;
    }

    public void setDisbursementSpecialType(DisbursementSpecialTypeEnum disbursementSpecialType) {
        this.disbursementSpecialType = disbursementSpecialType;
    }

    public Long getAmount() {
        return amount;
    }

    public void setAmount(Long amount) {
        this.amount = amount;
    }

    public Long getBeneficiaryPartyRoleId() {
        return beneficiaryPartyRoleId;
    }

    public void setBeneficiaryPartyRoleId(Long beneficiaryPartyRoleId) {
        this.beneficiaryPartyRoleId = beneficiaryPartyRoleId;
    }

    public String getUserReference() {
        return userReference;
    }

    public void setUserReference(String userReference) {
        this.userReference = userReference;
    }

    public Long getBankAccountId() {
        return bankAccountId;
    }

    public void setBankAccountId(Long bankAccountId) {
        this.bankAccountId = bankAccountId;
    }

    public DisbursementStatusEnum getDisbursementStatus() {
        return disbursementStatus;
    }

    public void setDisbursementStatus(DisbursementStatusEnum disbursementStatus) {
        this.disbursementStatus = disbursementStatus;
    }

    public DisbursementReasonCodeDTO getReasonCode() {
        return reasonCode;
    }

    public void setReasonCode(DisbursementReasonCodeDTO reasonCode) {
        this.reasonCode = reasonCode;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public Long getAgreementActionId() {
        return agreementActionId;
    }

    public void setAgreementActionId(Long agreementActionId) {
        this.agreementActionId = agreementActionId;
    }

    public DateTime getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(DateTime createdDate) {
        this.createdDate = createdDate;
    }

    public LocalDate getExpiryDate() {
        return expiryDate;
    }

    public void setExpiryDate(LocalDate expiryDate) {
        this.expiryDate = expiryDate;
    }

    public String getDocumentReference() {
        return documentReference;
    }

    public void setDocumentReference(String documentReference) {
        this.documentReference = documentReference;
    }

    public DisbursementOptionDTO getOption() {
        return option;
    }

    public void setOption(DisbursementOptionDTO option) {
        this.option = option;
    }

    public AccountingDocumentDTO getAccountingDocument() {
        return accountingDocument;
    }

    public void setAccountingDocument(AccountingDocumentDTO accountingDocument) {
        this.accountingDocument = accountingDocument;
    }

    public Long getQuoteDisbursementId() {
        return quoteDisbursementId;
    }

    public void setQuoteDisbursementId(Long quoteDisbursementId) {
        this.quoteDisbursementId = quoteDisbursementId;
    }

    public Boolean getThirdParty() {
        return thirdParty;
    }

    public void setThirdParty(Boolean thirdParty) {
        this.thirdParty = thirdParty;
    }

    public void setQuoteCostId(Long quoteCostId) {
        this.quoteCostId = quoteCostId;
    }

    public Long getQuoteCostId() {
        return quoteCostId;
    }

    public boolean isPaymentFailed() {
        return paymentFailed;
    }

    public void setPaymentFailed(boolean paymentFailed) {
        this.paymentFailed = paymentFailed;
    }

    public Long getAssociatedQuoteDisbursementId() {
        return associatedQuoteDisbursementId;
    }

    public void setAssociatedQuoteDisbursementId(Long associatedQuoteDisbursementId) {
        this.associatedQuoteDisbursementId = associatedQuoteDisbursementId;
    }
}
