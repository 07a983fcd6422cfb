/*
 * Maps one loan_analysis_batch_line row: the figures of a single loan account and its client,
 * recorded for a LoanAnalysisBatch, plus the action chosen for it and an optional reason code and
 * note. The line is the owning side of the batch link, so its loan_analysis_batch_id column is
 * written from the loanAnalysisBatch field, not from the batch's set. Loan, client and reason are
 * kept only as plain id columns, so no lookup or cascade reaches those records. The batch, loan
 * account id, client id and client id number must all be set before insert.
 */
package com.evlelia.flexifin.accounting.domain;

import com.evlelia.flexifin.accounting.shared.enums.LoanAnalysisBatchActionEnum;
import com.evlelia.flexifin.common.domain.AbstractEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import org.hibernate.annotations.Type;
import org.joda.time.LocalDate;

@Entity
@Table(name = "loan_analysis_batch_line")
public class LoanAnalysisBatchLine extends AbstractEntity {

    /**
     * Nullable id column, so a line may be saved with no reason recorded.
     */
    private Long accountReasonCodeId;
    private String note;
    private Long loanAccountId;
    /**
     * These amount and count fields are all nullable Long columns with no check linking them.
     * Null-check each one before arithmetic, because unboxing a null throws NullPointerException.
     */
    private Long loanAccountBalance;
    private Long loanTerm;
    private Long totalBorrowed;
    private Long instalments;
    private Long paidToDate;
    /**
     * A Joda LocalDate, stored through the PersistentLocalDate user type declared on its getter.
     */
    private LocalDate lastPaymentDate;
    private Long arrearsAmount;
    private Long clientId;
    private String clientFirstName;
    private String clientLastName;
    /**
     * Kept as text, not a number, in a NOT NULL column of at most 20 characters.
     */
    private String clientIdNumber;
    /**
     * New lines start with the Nothing action, so a line nobody acts on still has a non-null
     * action when saved.
     */
    private LoanAnalysisBatchActionEnum loanAnalysisBatchActionEnum = LoanAnalysisBatchActionEnum.Nothing;
    private LoanAnalysisBatch loanAnalysisBatch;

    public LoanAnalysisBatchLine() {
    }

    /**
     * @return the LoanAnalysisBatch
     */
    @ManyToOne
    @JoinColumn(name = "loan_analysis_batch_id",
    referencedColumnName = "id",
    nullable = false)
    public LoanAnalysisBatch getLoanAnalysisBatch() {
        return loanAnalysisBatch;
    }

    /**
     * @param LoanAnalysisBatch the LoanAnalysisBatch to set
     */
    public void setLoanAnalysisBatch(LoanAnalysisBatch LoanAnalysisBatch) {
        // Adding the line to the batch's set alone does not link the two. The NOT NULL join column
        // is written from the value set here, so this must be called before persisting.
        this.loanAnalysisBatch = LoanAnalysisBatch;
    }

    @Column(name = "account_reason_code_id", nullable = true)
    public Long getAccountReasonCodeId() {
        return accountReasonCodeId;
    }

    public void setAccountReasonCodeId(Long accountReasonCodeId) {
        this.accountReasonCodeId = accountReasonCodeId;
    }

    @Column(name = "note")
    public String getNote() {
        return note;
    }

    public void setNote(final String note) {
        this.note = note;
    }

    /**
     * This NOT NULL id is the line's only link to its loan account.
     */
    @Column(name = "loan_account_id", nullable = false)
    public Long getLoanAccountId() {
        return loanAccountId;
    }

    /**
     * @param loanAccountId the loanAccountId to set
     */
    public void setLoanAccountId(Long loanAccountId) {
        this.loanAccountId = loanAccountId;
    }

    @Column(name = "loan_account_balance")
    public Long getLoanAccountBalance() {
        return loanAccountBalance;
    }

    /**
     * @param loanAccountBalance the loanAccountBalance to set
     */
    public void setLoanAccountBalance(Long loanAccountBalance) {
        this.loanAccountBalance = loanAccountBalance;
    }

    @Column(name = "loan_term")
    public Long getLoanTerm() {
        return loanTerm;
    }

    /**
     * @param loanTerm the loanTerm to set
     */
    public void setLoanTerm(Long loanTerm) {
        this.loanTerm = loanTerm;
    }

    @Column(name = "total_borrowed")
    public Long getTotalBorrowed() {
        return totalBorrowed;
    }

    /**
     * @param totalBorrowed the totalBorrowed to set
     */
    public void setTotalBorrowed(Long totalBorrowed) {
        this.totalBorrowed = totalBorrowed;
    }

    @Column(name = "instalments")
    public Long getInstalments() {
        return instalments;
    }

    /**
     * @param instalments the instalments to set
     */
    public void setInstalments(Long instalments) {
        this.instalments = instalments;
    }

    @Column(name = "paid_to_date")
    public Long getPaidToDate() {
        return paidToDate;
    }

    /**
     * @param paidToDate the paidToDate to set
     */
    public void setPaidToDate(Long paidToDate) {
        this.paidToDate = paidToDate;
    }

    @Column(name = "last_payment_date", length = 20)
    @Type(type = "com.evlelia.flexifin.common.domain.PersistentLocalDate")
    public LocalDate getLastPaymentDate() {
        return lastPaymentDate;
    }

    public void setLastPaymentDate(LocalDate lastPaymentDate) {
        this.lastPaymentDate = lastPaymentDate;
    }

    @Column(name = "arrears_amount")
    public Long getArrearsAmount() {
        return arrearsAmount;
    }

    /**
     * @param arrearsAmount the arrearsAmount to set
     */
    public void setArrearsAmount(Long arrearsAmount) {
        this.arrearsAmount = arrearsAmount;
    }

    @Column(name = "client_id", nullable = false)
    public Long getClientId() {
        return clientId;
    }

    public void setClientId(Long clientId) {
        this.clientId = clientId;
    }

    @Column(name = "client_id_number", nullable = false, length = 20)
    public String getClientIdNumber() {
        return clientIdNumber;
    }

    public void setClientIdNumber(String clientIdNumber) {
        this.clientIdNumber = clientIdNumber;
    }

    @Enumerated(EnumType.STRING)
    @Column(name = "action", columnDefinition = "varchar(31)")
    public LoanAnalysisBatchActionEnum getLoanAnalysisBatchActionEnum() {
        // Stored as the constant's name in a varchar(31) column named action, so constant names
        // must fit 31 characters, and renaming one leaves stored rows unreadable.
        return loanAnalysisBatchActionEnum;
    }

    public void setLoanAnalysisBatchActionEnum(LoanAnalysisBatchActionEnum loanAnalysisBatchActionEnum) {
        this.loanAnalysisBatchActionEnum = loanAnalysisBatchActionEnum;
    }

    @Column(name = "client_first_name", length = 100)
    public String getClientFirstName() {
        // First and last names are both optional, up to 100 characters each.
        return clientFirstName;
    }

    /**
     * @param clientFirstName the clientFirstName to set
     */
    public void setClientFirstName(String clientFirstName) {
        this.clientFirstName = clientFirstName;
    }

    @Column(name = "client_last_name", length = 100)
    public String getClientLastName() {
        return clientLastName;
    }

    /**
     * @param clientLastName the clientLastName to set
     */
    public void setClientLastName(String clientLastName) {
        this.clientLastName = clientLastName;
    }
}
