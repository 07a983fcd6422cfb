/*
 * Maps payroll-deduction loan applications to payroll_deduction_loan_application, extending
 * FixedTermLoanApplication with its own columns, audited and cacheable. It links a
 * PayrollDeductionClient and a Guarantor as ManyToOne rows. It keeps ID-check statuses, a
 * guarantor-required flag and raw lending arrangement and employer ids as plain columns.
 */
package com.evlelia.flexifin.masterdata.domain.application;

import com.evlelia.flexifin.masterdata.domain.role.Guarantor;
import com.evlelia.flexifin.masterdata.domain.role.PayrollDeductionClient;

import javax.persistence.Cacheable;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import org.hibernate.envers.Audited;

/**
 * An application for financial assistance for an individual client
 */
@Entity
@Table(name = "payroll_deduction_loan_application")
@Audited
@Cacheable
public class PayrollDeductionLoan extends FixedTermLoanApplication {
    
    private PayrollDeductionClient client; 
    private Guarantor guarantor;
    private String clientIDStatus;
    private String guarantorIDStatus;
    private Boolean guarantorRequired;
    private Long lendingArrangementRelationshipId;
    private Long employerId;

    /**
     * JPA uses this public no-argument constructor to instantiate the entity when it loads a row.
     */
    public PayrollDeductionLoan() {
        
    }
    

    /**
     * Client and guarantor are eager by JPA default for ManyToOne. Neither join column is declared
     * non-nullable, so null writes NULL.
     */
    @ManyToOne
    @JoinColumn(name = "client_id", referencedColumnName = "id")            
    public PayrollDeductionClient getClient() {
        return client;
    }

    public void setClient(PayrollDeductionClient client) {
        this.client = client;
    }
    
    @ManyToOne
    @JoinColumn(name = "guarantor_id", referencedColumnName = "id")            
    public Guarantor getGuarantor() {
        return guarantor;
    }

    public void setGuarantor(Guarantor guarantor) {
        this.guarantor = guarantor;
    }

    /**
     * ID statuses are free strings with no enum or length constraint here, so any value the caller
     * sets is stored as given.
     */
    @Column(name = "client_ID_status")
    public String getClientIDStatus() {
        return clientIDStatus;
    }

    public void setClientIDStatus(String clientIDStatus) {
        this.clientIDStatus = clientIDStatus;
    }
    
    @Column(name = "guarantor_ID_status")
    public String getGuarantorIDStatus() {
        return guarantorIDStatus;
    }

    public void setGuarantorIDStatus(String guarantorIDStatus) {
        this.guarantorIDStatus = guarantorIDStatus;
    }

    /**
     * A Boolean wrapper, so SQL NULL is stored unless the caller sets true or false.
     */
    @Column(name = "guarantor_required")
    public Boolean getGuarantorRequired() {
        return guarantorRequired;
    }

    public void setGuarantorRequired(Boolean guarantorRequired) {
        this.guarantorRequired = guarantorRequired;
    }

    @Column(name = "lending_arrangement_relationship_id")
    public Long getLendingArrangementRelationshipId() {
        return lendingArrangementRelationshipId;
    }

    public void setLendingArrangementRelationshipId(Long lendingArrangementRelationshipId) {
        this.lendingArrangementRelationshipId = lendingArrangementRelationshipId;
    }

    /**
     * This employer_id column belongs to payroll_deduction_loan_application, separate from the
     * column of the same name in employer_application. It holds a raw id with no join.
     */
    @Column(name = "employer_id")
    public Long getEmployerId() {
        return employerId;
    }

    public void setEmployerId(Long employer) {
        this.employerId = employer;
    }

    
}
