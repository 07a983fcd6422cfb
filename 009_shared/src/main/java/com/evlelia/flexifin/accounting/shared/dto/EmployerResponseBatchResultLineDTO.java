/*
 * Describes one client loan line in an employer response batch result, pairing client and loan
 * details with a status and two action flags. It points back to its parent through
 * employerResponseBatchResult, which is how lines are grouped. The system instalment amount and
 * the employer-uploaded instalment amount are stored side by side, but nothing here compares them
 * or derives the status or flags from them.
 */
package com.evlelia.flexifin.accounting.shared.dto;

import com.evlelia.flexifin.accounting.shared.enums.EmployerResponseResultEnum;
import com.evlelia.flexifin.dto.AbstractDTO;

public class EmployerResponseBatchResultLineDTO extends AbstractDTO {

    private Long clientId;
    private String clientFirstName;
    private String clientLastName;
    private String clientIdNumber;
    private Long loanAccountId;
    /**
     * A reference to the parent result object, not an id; the setter stores it as given, so many
     * lines can share one parent instance.
     */
    private EmployerResponseBatchResultDTO employerResponseBatchResult;
    /**
     * Uses the same enum type as the parent result's status, but each is set on its own and
     * nothing copies one into the other.
     */
    private EmployerResponseResultEnum status;
    /**
     * Both flags are primitive booleans, so they start false and cannot be null, and their getters
     * take the is prefix.
     */
    private boolean sendToCollections;
    private boolean reSubmitToSubmissions;
    /**
     * loanCycle is a Long while loanTerm is an Integer, so code combining them must convert types
     * and check each for null before unboxing.
     */
    private Long loanCycle;
    private Integer loanTerm;
    private Long loanTotal;
    private String outlet;
    /**
     * Both instalment amounts are boxed Longs that may be null; unboxing either without a check
     * throws NullPointerException.
     */
    private Long systemInstalmentAmount;
    private Long employerUploadedInstalmentAmount;

    public Long getSystemInstalmentAmount() {
        return systemInstalmentAmount;
    }

    public void setSystemInstalmentAmount(Long systemInstalmentAmount) {
        this.systemInstalmentAmount = systemInstalmentAmount;
    }

    public Long getEmployerUploadedInstalmentAmount() {
        return employerUploadedInstalmentAmount;
    }

    public void setEmployerUploadedInstalmentAmount(Long employerUploadedInstalmentAmount) {
        this.employerUploadedInstalmentAmount = employerUploadedInstalmentAmount;
    }

    public Long getLoanCycle() {
        return loanCycle;
    }

    public void setLoanCycle(Long loanCycle) {
        this.loanCycle = loanCycle;
    }

    public Integer getLoanTerm() {
        return loanTerm;
    }

    public void setLoanTerm(Integer loanTerm) {
        this.loanTerm = loanTerm;
    }

    public Long getLoanTotal() {
        return loanTotal;
    }

    public void setLoanTotal(Long loanTotal) {
        this.loanTotal = loanTotal;
    }

    public String getOutlet() {
        return outlet;
    }

    public void setOutlet(String outlet) {
        this.outlet = outlet;
    }

    public boolean isSendToCollections() {
        return sendToCollections;
    }

    public void setSendToCollections(boolean sendToCollections) {
        this.sendToCollections = sendToCollections;
    }

    public boolean isReSubmitToSubmissions() {
        return reSubmitToSubmissions;
    }

    public void setReSubmitToSubmissions(boolean reSubmitToSubmissions) {
        this.reSubmitToSubmissions = reSubmitToSubmissions;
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

    public Long getLoanAccountId() {
        return loanAccountId;
    }

    public void setLoanAccountId(Long loanAccountId) {
        this.loanAccountId = loanAccountId;
    }

    public EmployerResponseBatchResultDTO getEmployerResponseBatchResult() {
        return employerResponseBatchResult;
    }

    public void setEmployerResponseBatchResult(EmployerResponseBatchResultDTO employerResponseBatchResult) {
        this.employerResponseBatchResult = employerResponseBatchResult;
    }

    public EmployerResponseResultEnum getStatus() {
        return status;
    }

    public void setStatus(EmployerResponseResultEnum status) {
        this.status = status;
    }
}
