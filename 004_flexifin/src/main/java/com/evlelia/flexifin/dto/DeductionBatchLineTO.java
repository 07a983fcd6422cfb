/*
 * One serializable object carries a deduction batch line through several services, each filling
 * the part it knows. The inherited id is the line's own id; the other ids point at the client,
 * bank account, loan account, loan application, product, employer and division the line involves.
 * Every field is a nullable property with no checks, so a value is null until some service sets
 * it.
 */
package com.evlelia.flexifin.dto;

import java.util.List;

import org.joda.time.LocalDate;

/**
 * A deduction batch line (id = the line's id) that accounting sends to masterdata's
 * fetchClientAndBankDetails (client, employment and employer details) and to product's
 * fetchLoanProductTypeForDeductionBatch (product type) to be filled in.
 */
public class DeductionBatchLineTO extends AbstractIdDTO {

    /**
     * A fixed version id keeps serialized lines readable while the fields stay compatible.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The client that the name and number fields below describe.
     */
    private Long clientId;
    private Long bankAccountId;
    private Long loanAccountId;
    /**
     * Both the loan account and the loan application are referenced, and either may be null on its
     * own.
     */
    private Long loanApplicationId;
    private Long loanProductId;
    /**
     * Kept as text, not as an enum, so any string is accepted.
     */
    private String productType;
    /**
     * First, last and full name are separate fields; nothing here builds clientFullName from the
     * other two, so each must be set on its own.
     */
    private String clientFirstName;
    private String clientLastName;
    private String clientFullName;
    private String clientIdNumber;
    private String clientEmployeeNumber;
    /**
     * Date only, with no time or zone.
     */
    private LocalDate employedDate;
    private String occupationName;
    /**
     * Employer and division are held as ids beside divisionName; nothing here ties the name to the
     * id.
     */
    private Long employerId;
    private Long divisionId;
    private String divisionName;
    /**
     * The deduction code and the payroll contract number are plain strings with no format check
     * here.
     */
    private String employerDeductionCode;
    private String payrollDeductionContractNumber;
    /**
     * Null until set, so readers must check before iterating.
     */
    private List<DeductionBatchLineCustomFieldTO> deductionBatchLineCustomFields;

    public Long getClientId() {
        return clientId;
    }

    public void setClientId(Long clientId) {
        this.clientId = clientId;
    }

    public Long getBankAccountId() {
        return bankAccountId;
    }

    public void setBankAccountId(Long bankAccountId) {
        this.bankAccountId = bankAccountId;
    }

    public Long getLoanAccountId() {
        return loanAccountId;
    }

    public void setLoanAccountId(Long loanAccountId) {
        this.loanAccountId = loanAccountId;
    }

    public Long getLoanApplicationId() {
        return loanApplicationId;
    }

    public void setLoanApplicationId(Long loanApplicationId) {
        this.loanApplicationId = loanApplicationId;
    }

    public Long getLoanProductId() {
        return loanProductId;
    }

    public void setLoanProductId(Long loanProductId) {
        this.loanProductId = loanProductId;
    }

    public String getProductType() {
        return productType;
    }

    public void setProductType(String productType) {
        this.productType = productType;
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

    public String getClientFullName() {
        return clientFullName;
    }

    public void setClientFullName(String clientFullName) {
        this.clientFullName = clientFullName;
    }

    public String getClientIdNumber() {
        return clientIdNumber;
    }

    public void setClientIdNumber(String clientIdNumber) {
        this.clientIdNumber = clientIdNumber;
    }

    public String getClientEmployeeNumber() {
        return clientEmployeeNumber;
    }

    public void setClientEmployeeNumber(String clientEmployeeNumber) {
        this.clientEmployeeNumber = clientEmployeeNumber;
    }

    public LocalDate getEmployedDate() {
        return employedDate;
    }

    public void setEmployedDate(LocalDate employedDate) {
        this.employedDate = employedDate;
    }

    public String getOccupationName() {
        return occupationName;
    }

    public void setOccupationName(String occupationName) {
        this.occupationName = occupationName;
    }

    public Long getEmployerId() {
        return employerId;
    }

    public void setEmployerId(Long employerId) {
        this.employerId = employerId;
    }

    public Long getDivisionId() {
        return divisionId;
    }

    public void setDivisionId(Long divisionId) {
        this.divisionId = divisionId;
    }

    public String getDivisionName() {
        return divisionName;
    }

    public void setDivisionName(String divisionName) {
        this.divisionName = divisionName;
    }

    public String getEmployerDeductionCode() {
        return employerDeductionCode;
    }

    public void setEmployerDeductionCode(String employerDeductionCode) {
        this.employerDeductionCode = employerDeductionCode;
    }

    public String getPayrollDeductionContractNumber() {
        return payrollDeductionContractNumber;
    }

    public void setPayrollDeductionContractNumber(String payrollDeductionContractNumber) {
        this.payrollDeductionContractNumber = payrollDeductionContractNumber;
    }

    /**
     * Returns the stored list itself, so a caller that changes it changes this line.
     */
    public List<DeductionBatchLineCustomFieldTO> getDeductionBatchLineCustomFields() {
        return deductionBatchLineCustomFields;
    }

    /**
     * Stores the caller's list itself, not a copy, so later changes to that list show through this
     * line.
     */
    public void setDeductionBatchLineCustomFields(List<DeductionBatchLineCustomFieldTO> deductionBatchLineCustomFields) {
        this.deductionBatchLineCustomFields = deductionBatchLineCustomFields;
    }
}
