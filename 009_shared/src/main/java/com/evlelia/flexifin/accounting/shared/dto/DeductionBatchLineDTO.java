/*
 * Carries one line of a deduction batch: the client, the loan and its instalment and arrears
 * figures, the employment and bank details used to deduct, and the line's own status, note and
 * ignored flag. Custom fields of the line travel as a nested list. Every member is a plain field
 * with a getter and setter, and no value is derived from another.
 */
package com.evlelia.flexifin.accounting.shared.dto;

import com.evlelia.flexifin.accounting.shared.enums.DeductionBatchLineStatusEnum;
import com.evlelia.flexifin.dto.AbstractDTO;

import java.util.List;

import org.joda.time.LocalDate;

public class DeductionBatchLineDTO extends AbstractDTO {
    /**
     * A Long id, unlike the free-text client and account ids of ReceiptingBatchLine.
     */
    private Long clientId;
    /**
     * Held apart from first and last name: nothing builds it from them, so whoever fills the DTO
     * must set it to agree.
     */
    private String clientFullName;
    private String clientFirstName;
    private String clientLastName;
    private String clientIdNumber;
    private String clientEmployeeNumber;
    /**
     * Boxed, so null means the attempt number was not set.
     */
    private Integer submissionAttemptNumber;
    private Long loanAccountId;
    private Long loanApplicationId;
    /**
     * Cycle, term, total and the counts below are boxed, so any of them can be null when the
     * source has no value.
     */
    private Long loanCycle;
    private Integer loanTerm;
    private Long loanTotal;
    /**
     * Instalment counts are kept as Long, the same type as the amounts beside them.
     */
    private Long generatedInstalments;
    private Long missedInstalments;
    /**
     * Arrears, instalment and repayable amounts are kept as Long with no scale stated here; sums
     * over many lines must stay within Long range.
     */
    private Long arrears;
    private Long instalmentAmount;
    private Long repayableAmount;
    private Long divisionId;
    private String divisionName;
    private String occupationName;
    /**
     * Days without time or zone, like the other LocalDate fields of the line.
     */
    private LocalDate employedDate;
    /**
     * The employer deduction code and payroll contract number are free text and are not checked
     * against each other here.
     */
    private String employerDeductionCode;
    private String payrollDeductionContractNumber;
    /**
     * Bank and bank account come both as ids and as readable names and numbers, set independently.
     */
    private Long bankId;
    private String bankName;
    private String branchCode;
    private Long bankAccountId;
    private String bankAccountNumber;
    /**
     * The status of the line within the batch, kept apart from ignored.
     */
    private DeductionBatchLineStatusEnum status;
    private String note;
    /**
     * Primitive, so a line reads as not ignored unless the flag is set.
     */
    private boolean ignored;
    /**
     * First expected instalment, end of term, activation and final disbursement dates are held as
     * given, and no order between them is enforced here.
     */
    private LocalDate firstExpectedInstalmentDate;
    private LocalDate loanEndTermDate;
    private LocalDate loanActivationDate;
    private LocalDate finalDisbursementDate;
    private String thirdPartyManagedEntityName;
    /**
     * A single String, not a list of dates, so how several dates are joined depends on the code
     * that fills it.
     */
    private String thirdPartyDisbursementsDates;
    private String productType;
    private String legacySimcoAccount;
    /**
     * Null until set. The setter keeps the caller's list itself, so later changes to that list
     * show through this DTO.
     */
    private List<DeductionBatchLineCustomFieldDTO> deductionBatchLineCustomFields;

    public Long getClientId() { return clientId; }
    public void setClientId(Long clientId) { this.clientId = clientId; }

    public String getClientFullName() { return clientFullName; }
    public void setClientFullName(String clientFullName) { this.clientFullName = clientFullName; }

    public String getClientFirstName() { return clientFirstName; }
    public void setClientFirstName(String clientFirstName) { this.clientFirstName = clientFirstName; }

    public String getClientLastName() { return clientLastName; }
    public void setClientLastName(String clientLastName) { this.clientLastName = clientLastName; }

    public String getClientIdNumber() { return clientIdNumber; }
    public void setClientIdNumber(String clientIdNumber) { this.clientIdNumber = clientIdNumber; }

    public String getClientEmployeeNumber() { return clientEmployeeNumber; }
    public void setClientEmployeeNumber(String clientEmployeeNumber) { this.clientEmployeeNumber = clientEmployeeNumber; }

    public Integer getSubmissionAttemptNumber() { return submissionAttemptNumber; }
    public void setSubmissionAttemptNumber(Integer submissionAttemptNumber) { this.submissionAttemptNumber = submissionAttemptNumber; }

    public Long getLoanAccountId() { return loanAccountId; }
    public void setLoanAccountId(Long loanAccountId) { this.loanAccountId = loanAccountId; }

    public Long getLoanApplicationId() { return loanApplicationId; }
    public void setLoanApplicationId(Long loanApplicationId) { this.loanApplicationId = loanApplicationId; }

    public Long getLoanCycle() { return loanCycle; }
    public void setLoanCycle(Long loanCycle) { this.loanCycle = loanCycle; }

    public Integer getLoanTerm() { return loanTerm; }
    public void setLoanTerm(Integer loanTerm) { this.loanTerm = loanTerm; }

    public Long getLoanTotal() { return loanTotal; }
    public void setLoanTotal(Long loanTotal) { this.loanTotal = loanTotal; }

    public Long getGeneratedInstalments() { return generatedInstalments; }
    public void setGeneratedInstalments(Long generatedInstalments) { this.generatedInstalments = generatedInstalments; }

    public Long getMissedInstalments() { return missedInstalments; }
    public void setMissedInstalments(Long missedInstalments) { this.missedInstalments = missedInstalments; }

    public Long getArrears() { return arrears; }
    public void setArrears(Long arrears) { this.arrears = arrears; }

    public Long getInstalmentAmount() { return instalmentAmount; }
    public void setInstalmentAmount(Long instalmentAmount) { this.instalmentAmount = instalmentAmount; }

    public Long getRepayableAmount() { return repayableAmount; }
    public void setRepayableAmount(Long repayableAmount) { this.repayableAmount = repayableAmount; }

    public Long getDivisionId() { return divisionId; }
    public void setDivisionId(Long divisionId) { this.divisionId = divisionId; }

    public String getDivisionName() { return divisionName; }
    public void setDivisionName(String divisionName) { this.divisionName = divisionName; }

    public String getOccupationName() { return occupationName; }
    public void setOccupationName(String occupationName) { this.occupationName = occupationName; }

    public LocalDate getEmployedDate() { return employedDate; }
    public void setEmployedDate(LocalDate employedDate) { this.employedDate = employedDate; }

    public String getEmployerDeductionCode() { return employerDeductionCode; }
    public void setEmployerDeductionCode(String employerDeductionCode) { this.employerDeductionCode = employerDeductionCode; }

    public String getPayrollDeductionContractNumber() { return payrollDeductionContractNumber; }
    public void setPayrollDeductionContractNumber(String payrollDeductionContractNumber) { this.payrollDeductionContractNumber = payrollDeductionContractNumber; }

    public Long getBankId() { return bankId; }
    public void setBankId(Long bankId) { this.bankId = bankId; }

    public String getBankName() { return bankName; }
    public void setBankName(String bankName) { this.bankName = bankName; }

    public String getBranchCode() { return branchCode; }
    public void setBranchCode(String branchCode) { this.branchCode = branchCode; }

    public Long getBankAccountId() { return bankAccountId; }
    public void setBankAccountId(Long bankAccountId) { this.bankAccountId = bankAccountId; }

    public String getBankAccountNumber() { return bankAccountNumber; }
    public void setBankAccountNumber(String bankAccountNumber) { this.bankAccountNumber = bankAccountNumber; }

    public DeductionBatchLineStatusEnum getStatus() { return status; }
    public void setStatus(DeductionBatchLineStatusEnum status) { this.status = status; }

    public String getNote() { return note; }
    public void setNote(String note) { this.note = note; }

    public boolean isIgnored() { return ignored; }
    public void setIgnored(boolean ignored) { this.ignored = ignored; }

    public LocalDate getFirstExpectedInstalmentDate() { return firstExpectedInstalmentDate; }
    public void setFirstExpectedInstalmentDate(LocalDate firstExpectedInstalmentDate) { this.firstExpectedInstalmentDate = firstExpectedInstalmentDate; }

    public LocalDate getLoanEndTermDate() { return loanEndTermDate; }
    public void setLoanEndTermDate(LocalDate loanEndTermDate) { this.loanEndTermDate = loanEndTermDate; }

    public LocalDate getLoanActivationDate() { return loanActivationDate; }
    public void setLoanActivationDate(LocalDate loanActivationDate) { this.loanActivationDate = loanActivationDate; }

    public LocalDate getFinalDisbursementDate() { return finalDisbursementDate; }
    public void setFinalDisbursementDate(LocalDate finalDisbursementDate) { this.finalDisbursementDate = finalDisbursementDate; }

    public String getThirdPartyManagedEntityName() { return thirdPartyManagedEntityName; }
    public void setThirdPartyManagedEntityName(String thirdPartyManagedEntityName) { this.thirdPartyManagedEntityName = thirdPartyManagedEntityName; }

    public String getThirdPartyDisbursementsDates() { return thirdPartyDisbursementsDates; }
    public void setThirdPartyDisbursementsDates(String thirdPartyDisbursementsDates) { this.thirdPartyDisbursementsDates = thirdPartyDisbursementsDates; }

    public String getProductType() { return productType; }
    public void setProductType(String productType) { this.productType = productType; }

    public String getLegacySimcoAccount() { return legacySimcoAccount; }
    public void setLegacySimcoAccount(String legacySimcoAccount) { this.legacySimcoAccount = legacySimcoAccount; }

    public List<DeductionBatchLineCustomFieldDTO> getDeductionBatchLineCustomFields() { return deductionBatchLineCustomFields; }
    public void setDeductionBatchLineCustomFields(List<DeductionBatchLineCustomFieldDTO> deductionBatchLineCustomFields) { this.deductionBatchLineCustomFields = deductionBatchLineCustomFields; }
}
