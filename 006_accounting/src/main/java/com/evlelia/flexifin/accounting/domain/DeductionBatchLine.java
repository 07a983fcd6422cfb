/*
 * Maps one line of a deduction batch to the table deduction_batch_line as a flat row of client,
 * loan, division, bank and payroll-contract values, plus a status, a note and an employer
 * deduction code. Most related records are kept only as plain id columns copied onto the row. Only
 * three properties are real associations: the parent DeductionBatch, a single
 * DeductionBatchResultLine, and the list of DeductionBatchLineCustomField rows. Each custom field
 * row holds the foreign key back to its line, so it must point at its line before the cascade
 * persists it. Every mapping annotation sits on a getter, and the fields carry none.
 */
package com.evlelia.flexifin.accounting.domain;

import com.evlelia.flexifin.accounting.shared.enums.DeductionBatchLineStatusEnum;
import com.evlelia.flexifin.common.domain.AbstractEntity;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.OneToOne;
import javax.persistence.Table;
import javax.validation.constraints.NotNull;

import org.hibernate.annotations.Index;
import org.hibernate.annotations.Type;
import org.joda.time.LocalDate;

/**
 * Adds only the batch-line columns; anything mapped by AbstractEntity comes on top of these, so
 * none of those inherited names should be redeclared here.
 */
@Entity
@Table(name = "deduction_batch_line")
public class DeductionBatchLine extends AbstractEntity {


    /**
     * A plain id column rather than a relation, so loading a line never loads a client, and the
     * database does not tie this value to any client row through this mapping.
     */
    private Long clientId;
    private String clientFirstName;
    private String clientLastName;
    /**
     * Stored on its own column next to the first and last names; nothing in this class builds it
     * from them, so whoever fills the line must keep the three in step.
     */
    private String clientFullName;
    private String clientIdNumber;
    private String clientEmployeeNumber;
    /**
     * Nullable and never set or incremented by this class; callers decide how attempts are
     * counted.
     */
    private Integer submissionAttemptNumber;
    //Loan fields
    private Long loanAccountId;
    private Long loanCycle;
    private Integer loanTerm;
    /**
     * Amounts and counts are held as Long with no scaling or rounding here, so their unit is
     * whatever the code that fills the line chose.
     */
    private Long loanTotal;
    private Long generatedInstalments;
    private Long missedInstalments;
    private Long arrears;
    private Long instalmentAmount;
    
    private String divisionName;
    private Long divisionId;
    private Long bankAccountId;
    private String bankName;
    private String branchCode;
    /**
     * Persisted to the column account_number, not bank_account_number, which matters when writing
     * queries against the table.
     */
    private String bankAccountNumber;
    private Long bankId;

    private DeductionBatchLineStatusEnum status;
    private String note;
    private String employerDeductionCode;
    /**
     * Owning side of the many-to-one link; the batch's join column lives on this line's row.
     */
    private DeductionBatch deductionBatch;
    /**
     * Owning side of a one-to-one link held in result_line_id; null until a result line is
     * attached.
     */
    private DeductionBatchResultLine deductionBatchResultLine;
    private Long loanApplicationId;
    
    private String payrollDeductionContractNumber;
    private LocalDate firstExpectedInstalmentDate;
    private LocalDate loanEndTermDate;
    private String thirdPartyManagedEntityName;
    private String occupationName;
    private LocalDate employedDate;
    private Long repayableAmount;
    /**
     * A single text column rather than a date, so several dates can sit in one value; this class
     * neither parses nor checks its format.
     */
    private String thirdPartyDisbursementsDates;
    private LocalDate finalDisbursementDate;
    private String productType;
    private String legacySimcoAccount;
    private LocalDate loanActivationDate;
    
    /**
     * Starts as an empty list so a new line can take custom fields without a null check; the
     * setter can still replace it, including with null.
     */
    private List<DeductionBatchLineCustomField> deductionBatchLineCustomFields = new ArrayList<DeductionBatchLineCustomField>();



    @Column(name = "client_id")
    public Long getClientId() {
        return clientId;
    }

    public void setClientId(Long clientId) {
        this.clientId = clientId;
    }

    @Column(name = "client_fullname")
    public String getClientFullName() {
        return clientFullName;
    }

    public void setClientFullName(String clientFullName) {
        this.clientFullName = clientFullName;
    }

    /**
     * The column name is plural, so the value may hold more than one given name; nothing here
     * splits it.
     */
    @Column(name = "client_first_names")
    public String getClientFirstName() {
        return clientFirstName;
    }

    public void setClientFirstName(String clientFirstName) {
        this.clientFirstName = clientFirstName;
    }

    @Column(name = "client_surname")
    public String getClientLastName() {
        return clientLastName;
    }

    public void setClientLastName(String clientLastName) {
        this.clientLastName = clientLastName;
    }

    @Column(name = "client_idnumber")
    public String getClientIdNumber() {
        return clientIdNumber;
    }

    public void setClientIdNumber(String clientIdNumber) {
        this.clientIdNumber = clientIdNumber;
    }

    @Column(name = "submission_attempt_number")
    public Integer getSubmissionAttemptNumber() {
        return submissionAttemptNumber;
    }

    public void setSubmissionAttemptNumber(Integer submissionAttemptNumber) {
        this.submissionAttemptNumber = submissionAttemptNumber;
    }

    //Loan fields
    @Column(name = "loan_account_id")
    public Long getLoanAccountId() {
        return loanAccountId;
    }

    public void setLoanAccountId(Long loanAccountId) {
        this.loanAccountId = loanAccountId;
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

    @Column(name = "generated_instalments")
    public Long getGeneratedInstalments() {
        return generatedInstalments;
    }

    public void setGeneratedInstalments(Long generatedInstalments) {
        this.generatedInstalments = generatedInstalments;
    }

    @Column(name = "missed_instalments")
    public Long getMissedInstalments()
    {
        return missedInstalments;
    }

    public void setMissedInstalments(Long missedInstalments) {
        this.missedInstalments = missedInstalments;
    }

    @Column(name = "arrears")
    public Long getArrears() {
        return arrears;
    }

    public void setArrears(Long arrears) {
        this.arrears = arrears;
    }

    @Column(name = "instalment_amount")
    public Long getInstalmentAmount()
    {
        return instalmentAmount;
    }

    public void setInstalmentAmount(Long instalmentAmount)
    {
        this.instalmentAmount = instalmentAmount;
    }

    @Column(name = "division_name")
    public String getDivisionName() {
        return divisionName;
    }

    public void setDivisionName(String divisionName) {
        this.divisionName = divisionName;
    }

    @Column(name = "division_id")
    public Long getDivisionId() {
        return divisionId;
    }

    public void setDivisionId(Long divisionId) {
        this.divisionId = divisionId;
    }

    @Column(name = "client_employee_number")
    public String getClientEmployeeNumber() {
        return clientEmployeeNumber;
    }

    public void setClientEmployeeNumber(String clientEmployeeNumber) {
        this.clientEmployeeNumber = clientEmployeeNumber;
    }



    @ManyToOne
    @JoinColumn(name = "deduction_batch_id", referencedColumnName = "id")
    @Index(name = "IX_DeductionBatchLine_DeductionBatch")
    public DeductionBatch getDeductionBatch() {
        return deductionBatch;
    }

    public void setDeductionBatch(DeductionBatch deductionBatch) {
        this.deductionBatch = deductionBatch;
    }

    // Payment Details Fields

    @Column(name = "account_number")
    public String getBankAccountNumber() {
        return bankAccountNumber;
    }

    public void setBankAccountNumber(String bankAccountNumber) {
        this.bankAccountNumber = bankAccountNumber;
    }

    @Column(name = "bank_account_id")
    public Long getBankAccountId()
    {
        return bankAccountId;
    }

    public void setBankAccountId(Long bankAccountId)
    {
        this.bankAccountId = bankAccountId;
    }

    @Column(name = "branch_code")
    public String getBranchCode() {
        return branchCode;
    }

    public void setBranchCode(String branchCode) {
        this.branchCode = branchCode;
    }

    @Column(name = "bank_name")
    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    @Column(name = "bank_id")
    public Long getBankId() {
        return bankId;
    }

    public void setBankId(Long bankId) {
        this.bankId = bankId;
    }

    //Description Fields


    @Enumerated(EnumType.STRING)
    @NotNull
    @Column(name = "status")
    public DeductionBatchLineStatusEnum getStatus() {
        return status;
    }

    /**
     * No transition rules are applied; any status can replace any other, and a null is only caught
     * when the entity is validated.
     */
    public void setStatus(DeductionBatchLineStatusEnum status) {
        this.status = status;
    }

    @Column(name = "note")
    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    @Column(name = "employer_deduction_code")
    public String getEmployerDeductionCode()
    {
        return employerDeductionCode;
    }

    public void setEmployerDeductionCode(String employerDeductionCode)
    {
        this.employerDeductionCode = employerDeductionCode;
    }

    /**
     * No cascade is declared, so a result line must already be persisted or be persisted
     * separately before this line is flushed with it attached.
     */
    @OneToOne
    @JoinColumn(name = "result_line_id")
    public DeductionBatchResultLine getDeductionBatchResultLine() {
        return deductionBatchResultLine;
    }

    public void setDeductionBatchResultLine(DeductionBatchResultLine deductionBatchResultLine) {
        this.deductionBatchResultLine = deductionBatchResultLine;
    }

    @Column(name = "loan_application_id")
    public Long getLoanApplicationId() {
        return loanApplicationId;
    }

    public void setLoanApplicationId(Long loanApplicationId) {
        this.loanApplicationId = loanApplicationId;
    }

    /**
     * The inverse side, mapped by DeductionBatchLineCustomField.deductionBatchLine; adding a child
     * to this list does not set its foreign key, so each child needs setDeductionBatchLine too,
     * and only persist cascades, so merge and remove do not reach the children.
     */
    @OneToMany(mappedBy = "deductionBatchLine",cascade = CascadeType.PERSIST)
    public List<DeductionBatchLineCustomField> getDeductionBatchLineCustomFields() {
        return deductionBatchLineCustomFields;
    }

    /**
     * Stores the given list reference as is; each element should already point back to this line,
     * because its join column refuses null.
     */
    public void setDeductionBatchLineCustomFields(List<DeductionBatchLineCustomField> deductionBatchLineCustomFields) {
        this.deductionBatchLineCustomFields = deductionBatchLineCustomFields;
    }

    @Column(name = "payroll_deduction_contract_number")
    public String getPayrollDeductionContractNumber()
    {
        return payrollDeductionContractNumber;
    }

    public void setPayrollDeductionContractNumber(String payrollDeductionContractNumber)
    {
        this.payrollDeductionContractNumber = payrollDeductionContractNumber;
    }

    /**
     * Joda LocalDate is not a JPA basic type, so every date column here names the
     * PersistentLocalDate Hibernate user type to convert it.
     */
    @Column(name = "first_expected_instalment_date")
    @Type(type = "com.evlelia.flexifin.common.domain.PersistentLocalDate")
    public LocalDate getFirstExpectedInstalmentDate()
    {
        return firstExpectedInstalmentDate;
    }

    public void setFirstExpectedInstalmentDate(LocalDate firstExpectedInstalmentDate)
    {
        this.firstExpectedInstalmentDate = firstExpectedInstalmentDate;
    }

    @Column(name = "loan_end_term_date")
    @Type(type = "com.evlelia.flexifin.common.domain.PersistentLocalDate")
    public LocalDate getLoanEndTermDate()
    {
        return loanEndTermDate;
    }

    public void setLoanEndTermDate(LocalDate loanEndTermDate)
    {
        this.loanEndTermDate = loanEndTermDate;
    }

    @Column(name = "third_party_managed_entity_name")
    public String getThirdPartyManagedEntityName()
    {
        return thirdPartyManagedEntityName;
    }

    public void setThirdPartyManagedEntityName(String thirdPartyManagedEntityName)
    {
        this.thirdPartyManagedEntityName = thirdPartyManagedEntityName;
    }

    @Column(name = "occupation_name")
    public String getOccupationName()
    {
        return occupationName;
    }

    public void setOccupationName(String occupationName)
    {
        this.occupationName = occupationName;
    }

    @Column(name = "employed_date")
    @Type(type = "com.evlelia.flexifin.common.domain.PersistentLocalDate")
    public LocalDate getEmployedDate()
    {
        return employedDate;
    }

    public void setEmployedDate(LocalDate employedDate)
    {
        this.employedDate = employedDate;
    }

    @Column(name = "repayable_amount")
    public Long getRepayableAmount()
    {
        return repayableAmount;
    }

    public void setRepayableAmount(Long repayableAmount)
    {
        this.repayableAmount = repayableAmount;
    }

    @Column(name = "third_party_disbursements_dates")
    public String getThirdPartyDisbursementsDates()
    {
        return thirdPartyDisbursementsDates;
    }

    public void setThirdPartyDisbursementsDates(String thirdPartyDisbursementsDates)
    {
        this.thirdPartyDisbursementsDates = thirdPartyDisbursementsDates;
    }

    @Column(name = "final_disbursement_date")
    @Type(type = "com.evlelia.flexifin.common.domain.PersistentLocalDate")
    public LocalDate getFinalDisbursementDate()
    {
        return finalDisbursementDate;
    }

    public void setFinalDisbursementDate(LocalDate finalDisbursementDate)
    {
        this.finalDisbursementDate = finalDisbursementDate;
    }

    @Column(name = "product_type")
    public String getProductType()
    {
        return productType;
    }

    public void setProductType(String productType)
    {
        this.productType = productType;
    }

    @Column(name = "legacy_simco_account")
    public String getLegacySimcoAccount()
    {
        return legacySimcoAccount;
    }

    public void setLegacySimcoAccount(String legacySimcoAccount)
    {
        this.legacySimcoAccount = legacySimcoAccount;
    }
    
    /**
     * Like the other dates, this is nullable with no ordering checked against the activation,
     * first instalment or end-of-term dates.
     */
    @Column(name = "loan_activation_date")
    @Type(type = "com.evlelia.flexifin.common.domain.PersistentLocalDate")
    public LocalDate getLoanActivationDate()
    {
        return loanActivationDate;
    }

    public void setLoanActivationDate(LocalDate loanActivationDate)
    {
        this.loanActivationDate = loanActivationDate;
    }
}
