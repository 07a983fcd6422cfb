/*
 * Records the result for one loan within an employer response result. It holds the client's
 * identity details as plain columns, the loan account with its cycle, term, total and outlet, the
 * system's instalment amount next to the one the employer uploaded, and a status. Two flags,
 * stored in send_to_collections and resubmit_to_submissions, mark what follow-up applies to the
 * line. Each line joins its parent EmployerResponseBatchResult through
 * employer_response_batch_result_id.
 */
package com.evlelia.flexifin.accounting.domain;

import com.evlelia.flexifin.accounting.shared.enums.EmployerResponseResultEnum;
import com.evlelia.flexifin.common.domain.AbstractEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

@Entity
@Table(name = "employer_response_batch_result_line")
public class EmployerResponseBatchResultLine extends AbstractEntity {

    /**
     * Client and loan account are held as plain id values, not entity links, so no join here ties
     * them to other tables.
     */
    private Long clientId;
    private String clientFirstName;
    private String clientLastName;
    private String clientIdNumber;
    private Long loanAccountId;
    private EmployerResponseBatchResult employerResponseBatchResult;
    private EmployerResponseResultEnum status;
    /**
     * Primitive booleans start as false and cannot hold null. A NULL in either column cannot be
     * loaded into them, and Hibernate fails when reading that row.
     */
    private boolean sendToCollections;
    private boolean reSubmitToSubmissions;

    /**
     * Loan details are stored on the line as separate columns, so they keep the values written at
     * save time even if the loan changes later.
     */
    private Long loanCycle;
    private Integer loanTerm;
    private Long loanTotal;
    private String outlet;
    /**
     * The system's instalment amount and the employer's uploaded one are stored side by side as
     * nullable whole-number Longs, so a missing uploaded value stays null rather than zero.
     */
    private Long systemInstalmentAmount;
    private Long employerUploadedInstalmentAmount;

    /**
     * Stored by constant name, so renaming an EmployerResponseResultEnum constant breaks existing
     * rows. The same enum types the parent result's status.
     */
    @Column(name = "status")
    @Enumerated(EnumType.STRING)
    public EmployerResponseResultEnum getStatus() {
        return status;
    }


    public void setStatus(EmployerResponseResultEnum status) {
        this.status = status;
    }

    @Column(name = "loan_account_id")
    public Long getLoanAccountId() {
        return loanAccountId;
    }


    public void setLoanAccountId(Long loanAccountId) {
        this.loanAccountId = loanAccountId;
    }

    @Column(name = "client_id")
    public Long getClientId() {
        return clientId;
    }

    public void setClientId(Long clientId) {
        this.clientId = clientId;
    }

    @Column(name = "client_first_name")
    public String getClientFirstName() {
        return clientFirstName;
    }

    public void setClientFirstName(String clientFirstName) {
        this.clientFirstName = clientFirstName;
    }

    @Column(name = "client_last_name")
    public String getClientLastName() {
        return clientLastName;
    }

    public void setClientLastName(String clientLastName) {
        this.clientLastName = clientLastName;
    }

    @Column(name = "client_id_number")
    public String getClientIdNumber() {
        return clientIdNumber;
    }

    public void setClientIdNumber(String clientIdNumber) {
        this.clientIdNumber = clientIdNumber;
    }

    @Column(name = "send_to_collections")
    public boolean isSendToCollections() {
        return sendToCollections;
    }

    public void setSendToCollections(boolean sendToCollections) {
        this.sendToCollections = sendToCollections;
    }

    @Column(name = "resubmit_to_submissions")
    public boolean isReSubmitToSubmissions() {
        return reSubmitToSubmissions;
    }

    public void setReSubmitToSubmissions(boolean reSubmitToSubmissions) {
        this.reSubmitToSubmissions = reSubmitToSubmissions;
    }

    /**
     * Owning side of the link to the parent result. The foreign key stays null unless this is set
     * before saving.
     */
    @ManyToOne
    @JoinColumn(name = "employer_response_batch_result_id")
    public EmployerResponseBatchResult getEmployerResponseBatchResult() {
        return employerResponseBatchResult;
    }

    public void setEmployerResponseBatchResult(EmployerResponseBatchResult employerResponseBatchResult) {
        this.employerResponseBatchResult = employerResponseBatchResult;
    }

    @Column(name = "loan_cycle")
    public Long getLoanCycle() {
        return loanCycle;
    }

    public void setLoanCycle(Long loanCycle) {
        this.loanCycle = loanCycle;
    }

    @Column(name = "loan_term")
    public Integer getLoanTerm() {
        return loanTerm;
    }

    public void setLoanTerm(Integer loanTerm) {
        this.loanTerm = loanTerm;
    }

    @Column(name = "loan_total")
    public Long getLoanTotal() {
        return loanTotal;
    }

    public void setLoanTotal(Long loanTotal) {
        this.loanTotal = loanTotal;
    }

    @Column(name = "outlet")
    public String getOutlet() {
        return outlet;
    }

    public void setOutlet(String outlet) {
        this.outlet = outlet;
    }

    @Column(name = "system_instalment_amount")
    public Long getSystemInstalmentAmount() {
        return systemInstalmentAmount;
    }

    public void setSystemInstalmentAmount(Long systemInstalmentAmount) {
        this.systemInstalmentAmount = systemInstalmentAmount;
    }

    @Column(name = "employer_uploaded_instalment_amount")
    public Long getEmployerUploadedInstalmentAmount() {
        return employerUploadedInstalmentAmount;
    }

    public void setEmployerUploadedInstalmentAmount(Long employerUploadedInstalmentAmount) {
        this.employerUploadedInstalmentAmount = employerUploadedInstalmentAmount;
    }

}
