/*
 * Describes one loan account in a loan analysis batch: balance and amounts, term and instalments,
 * last payment date, client identity, a reason code, a note and the action chosen for the line.
 * Fields are set and read independently; no method derives arrears, balance or paid-to-date from
 * the others, so callers must keep them consistent.
 */
package com.evlelia.flexifin.accounting.shared.dto;

import com.evlelia.flexifin.accounting.shared.enums.LoanAnalysisBatchActionEnum;
import com.evlelia.flexifin.dto.AbstractDTO;

import org.joda.time.LocalDate;

public class LoanAnalysisBatchLineDTO extends AbstractDTO {

    /**
     * The reason code is held as an embedded object, while the loan account and client are held
     * only as Long ids.
     */
    private AccountReasonCodeDTO accountReasonCode;

    private String note;
    private Long loanAccountId;
    /**
     * Every amount and count is a boxed Long with no unit conversion, so each may be null and
     * needs a null check before unboxing.
     */
    private Long loanAccountBalance;
    /**
     * loanTerm here is a Long, whereas the employer response line stores loanTerm as an Integer,
     * so moving values between them needs a conversion.
     */
    private Long loanTerm;
    private Long totalBorrowed;
    private Long instalments;
    private Long paidToDate;
    /**
     * A Joda LocalDate with no time or zone; null when never set.
     */
    private LocalDate lastPaymentDate;
    private Long arrearsAmount;
    private Long clientId;
    private String clientFirstName;
    private String clientLastName;
    private String clientIdNumber;
    /**
     * Nothing ties this action to accountReasonCode; the two are set separately.
     */
    private LoanAnalysisBatchActionEnum loanAnalysisBatchActionEnum;

    public AccountReasonCodeDTO getAccountReasonCode() {
        return accountReasonCode;
    }

    public void setAccountReasonCode(AccountReasonCodeDTO accountReasonCode) {
        this.accountReasonCode = accountReasonCode;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public Long getLoanAccountId() {
        return loanAccountId;
    }

    public void setLoanAccountId(Long loanAccountId) {
        this.loanAccountId = loanAccountId;
    }

    public Long getLoanAccountBalance() {
        return loanAccountBalance;
    }

    public void setLoanAccountBalance(Long loanAccountBalance) {
        this.loanAccountBalance = loanAccountBalance;
    }

    public Long getLoanTerm() {
        return loanTerm;
    }

    public void setLoanTerm(Long loanTerm) {
        this.loanTerm = loanTerm;
    }

    public Long getTotalBorrowed() {
        return totalBorrowed;
    }

    public void setTotalBorrowed(Long totalBorrowed) {
        this.totalBorrowed = totalBorrowed;
    }

    public Long getInstalments() {
        return instalments;
    }

    public void setInstalments(Long instalments) {
        this.instalments = instalments;
    }

    public Long getPaidToDate() {
        return paidToDate;
    }

    public void setPaidToDate(Long paidToDate) {
        this.paidToDate = paidToDate;
    }

    public LocalDate getLastPaymentDate() {
        return lastPaymentDate;
    }

    public void setLastPaymentDate(LocalDate lastPaymentDate) {
        this.lastPaymentDate = lastPaymentDate;
    }

    public Long getArrearsAmount() {
        return arrearsAmount;
    }

    public void setArrearsAmount(Long arrearsAmount) {
        this.arrearsAmount = arrearsAmount;
    }

    public Long getClientId() {
        return clientId;
    }

    public void setClientId(Long clientId) {
        this.clientId = clientId;
    }

    public String getClientFirstName() {
        return clientFirstName;
    }

    public void setClientFirstName(String clientFirstName) {
        this.clientFirstName = clientFirstName;
    }

    public String getClientLastName() {
        return clientLastName;
    }

    public void setClientLastName(String clientLastName) {
        this.clientLastName = clientLastName;
    }

    public String getClientIdNumber() {
        return clientIdNumber;
    }

    public void setClientIdNumber(String clientIdNumber) {
        this.clientIdNumber = clientIdNumber;
    }

    public LoanAnalysisBatchActionEnum getLoanAnalysisBatchActionEnum() {
        return loanAnalysisBatchActionEnum;
    }

    public void setLoanAnalysisBatchActionEnum(LoanAnalysisBatchActionEnum loanAnalysisBatchActionEnum) {
        this.loanAnalysisBatchActionEnum = loanAnalysisBatchActionEnum;
    }
}
