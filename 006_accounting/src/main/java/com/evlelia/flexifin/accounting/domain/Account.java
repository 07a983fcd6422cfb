package com.evlelia.flexifin.accounting.domain;

import com.evlelia.flexifin.accounting.enums.AccountStatusEnum;
import com.evlelia.flexifin.accounting.enums.AccountSubmissionStatusEnum;
import com.evlelia.flexifin.common.domain.AbstractEntity;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.OneToOne;
import javax.persistence.Table;

import org.hibernate.annotations.Index;
import org.hibernate.annotations.Type;
import org.hibernate.envers.Audited;
import org.hibernate.envers.RelationTargetAuditMode;
import org.joda.time.DateTime;
import org.joda.time.LocalDate;

/**
 * Represents the lender-borrower relationship of the account.
 */
@Entity
@Table(name = "account")
@Audited
public class Account extends AbstractEntity {

    private AccountStatusEnum status = AccountStatusEnum.Pending;
    private DateTime createdDate;
    private String currencyCode;
    private DateTime initialisedDate;
    private DateTime activatedDate;
    private String accountType;
    private boolean system;
    private boolean inArrears;
    private Long employerId;
    private AccountSubmissionStatusEnum submissionStatus = AccountSubmissionStatusEnum.Available;
    private Integer submissionAttempt = 0;
    private AccountReasonCodeHistory accountReasonCodeHistory;
    private LocalDate arrearsDate;
    private Long lendingTradingEntityId;
    private LegacyAccount legacyAccount;

    /**
     * Get the status of the account.
     *
     * @return A value indicating if the account is pending (waiting for action on another account), initialised (all
     * reference data has been generated), or active (the customer has taken out an agreement).
     */
    @Enumerated(EnumType.STRING)
    @Column(nullable = false)
    @Index(name = "IX_Account_Status")
    public AccountStatusEnum getStatus() {
        return this.status;
    }

    /**
     * Set the status of the account.
     *
     * @param status A value indicating if the account is pending (waiting for action on another account), initialised
     *               (all reference data has been generated), or active (the customer has taken out an agreement).
     */
    public void setStatus(AccountStatusEnum status) {
        this.status = status;
    }

    /**
     * Get the date and time at which this account record was created (when this record was saved for the first time).
     *
     * @return The date and time at which this account was created in the database.
     */
    @Column(name = "created_date", nullable = false)
    @Type(type = "org.joda.time.contrib.hibernate.PersistentDateTime")
    public DateTime getCreatedDate() {
        return this.createdDate;
    }

    /**
     * Set the date and time at which this account record was created.
     *
     * @param createdDate The date and time at which this account was created in the database.
     */
    public void setCreatedDate(DateTime createdDate) {
        this.createdDate = createdDate;
    }

    /**
     * Get the ISO alphabetic currency code of all amounts recorded in the account.
     *
     * @return The three character ISO alphabetic currency code of all amounts recorded in this account (such as "GBP",
     * or "USD" as defined by ISO 4217).
     */
    @Column(name = "currency_code", length = 3, nullable = false)
    public String getCurrencyCode() {
        return this.currencyCode;
    }

    /**
     * Set the ISO alphabetic currency code of all amounts recorded in the account.
     *
     * @param currencyCode The three character ISO 4217 alphabetic currency code of all amounts recorded in this account
     *                     (such as "GBP", or "USD").
     */
    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    /**
     * Get the date and time at which this account was initialised.
     *
     * @return The date and time at which this account was initialised.
     */
    @Column(name = "initialised_date")
    @Type(type = "org.joda.time.contrib.hibernate.PersistentDateTime")
    public DateTime getInitialisedDate() {
        return this.initialisedDate;
    }

    /**
     * Set the date and time at which this account was initialised.
     *
     * @param initialisedDate The date and time at which this account was initialised.
     */
    public void setInitialisedDate(DateTime initialisedDate) {
        this.initialisedDate = initialisedDate;
    }

    /**
     * Get the date and time at which this account was activated by taking out a contract.
     *
     * @return The date and time at which this account was activated by taking out a contract.
     */
    @Column(name = "activated_date")
    @Type(type = "org.joda.time.contrib.hibernate.PersistentDateTime")
    @Index(name = "IX_Account_ActivatedDate")
    public DateTime getActivatedDate() {
        return activatedDate;
    }

    /**
     * Set the date and time at which this account was activated.
     *
     * @param activatedDate The date and time at which this account was activated.
     */
    public void setActivatedDate(DateTime activatedDate) {
        this.activatedDate = activatedDate;
    }

    @Column(name = "account_type")
    public String getAccountType() {
        return accountType;
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }

    public boolean isSystem() {
        return system;
    }

    public void setSystem(boolean system) {
        this.system = system;
    }

    /**
     * Get a value indicating whether one of the associated agreements in the account is in arrears.
     *
     * @return A value indicating whether one of the associated agreements in the account is in arrears.
     */
    @Column(name = "in_arrears", nullable = false)
    public boolean isInArrears() {
        return inArrears;
    }

    /**
     * Set a value indicating whether one of the associated agreements in the account is in arrears.
     *
     * @param inArrears A value indicating whether one of the associated agreements in the account is in arrears.
     */
    public void setInArrears(boolean inArrears) {
        this.inArrears = inArrears;
    }

    /**
     * Get the employer ID of the account.
     *
     * @return The employer ID of the account.
     */
    @Column(name = "employer_id")
    @Index(name = "IX_Account_EmployerId")
    public Long getEmployerId() {
        return employerId;
    }

    /**
     * Set the employer ID of the account.
     *
     * @param employerId The employer ID of the account.
     */
    public void setEmployerId(Long employerId) {
        this.employerId = employerId;
    }

    /**
     * Get the lending Trading Entity ID of this account.
     *
     * @return The lending Trading Entity ID of this account.
     */
    @Column(name = "lending_trading_entity_id")
    public Long getLendingTradingEntityId() {
        return lendingTradingEntityId;
    }

    public void setLendingTradingEntityId(Long lendingTradingEntityId) {
        this.lendingTradingEntityId = lendingTradingEntityId;
    }

    /**
     * Get the status (of whether the account has submissions since the last repayment submission import).
     *
     * @return A value indicating if the status of whether the account has submissions since the last submission import.
     */
    @Enumerated(EnumType.STRING)
    @Column(name = "submission_status", nullable = false)
    public AccountSubmissionStatusEnum getSubmissionStatus() {
        return submissionStatus;
    }

    /**
     * Set the status (of whether the account has submissions since the last repayment submission import).
     *
     * @param submissionStatus The account submission status.
     */
    public void setSubmissionStatus(AccountSubmissionStatusEnum submissionStatus) {
        this.submissionStatus = submissionStatus;
    }

    /**
     * Get the number of times this account has been included in a submission file to the payer.
     *
     * @return A value indicating the number of times this account has been included in a submission to the payer.
     */
    @Column(name = "submission_attempt")
    public Integer getSubmissionAttempt() {
        return submissionAttempt;
    }

    /**
     * Set the number of times this account has been included in a submission file to the payer.
     *
     * @param submissionAttempt A value indicating the number of times this account has been included in a submission to
     *                          the payer.
     */
    public void setSubmissionAttempt(Integer submissionAttempt) {
        this.submissionAttempt = submissionAttempt;
    }

    /**
     * Get the date from which this account may be in arrears.
     *
     * @return The arrears date.
     */
    @Column(name = "arrears_date", nullable = true)
    @Type(type = "com.evlelia.flexifin.common.domain.PersistentLocalDate")
    public LocalDate getArrearsDate() {
        return arrearsDate;
    }

    /**
     * Set the date from which this account may be in arrears.
     *
     * @param arrearsDate The arrears date.
     */
    public void setArrearsDate(LocalDate arrearsDate) {
        this.arrearsDate = arrearsDate;
    }

    @OneToOne
    @JoinColumn(name = "account_reason_code_history_id", nullable = true)
    @Audited(targetAuditMode = RelationTargetAuditMode.NOT_AUDITED)
    public AccountReasonCodeHistory getAccountReasonCodeHistory() {
        return accountReasonCodeHistory;
    }

    /**
     * Sets the AccountReasonCodeHistory.
     *
     * @param accountReasonCodeHistory The AccountReasonCodeHistory to set.
     */
    public void setAccountReasonCodeHistory(AccountReasonCodeHistory accountReasonCodeHistory) {
        this.accountReasonCodeHistory = accountReasonCodeHistory;
    }


    /**
     * Return the LegacyAccount object to do with this Account.
     *
     * @return The legacy account object.
     */
    @OneToOne(fetch = FetchType.LAZY, mappedBy = "account", cascade = CascadeType.ALL)
    public LegacyAccount getLegacyAccount() {
        return legacyAccount;
    }

    /**
     * Sets the legacy account linked to this Account.
     *
     * @param legacyAccount The legacy account linked to this Account.
     */
    public void setLegacyAccount(LegacyAccount legacyAccount) {
        this.legacyAccount = legacyAccount;
    }

}
