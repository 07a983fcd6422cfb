/*
 * Holds workforce figures for one employer as nullable integer columns of labour_environment. Each
 * figure has a getter that carries its column mapping and a plain setter. The employer link is a
 * required one-to-one foreign key in employer_id. equals and hashCode both defer to the superclass
 * first and then use the same subset of fields, the employer and six of the ten counts, so equal
 * objects always hash alike.
 */
package com.evlelia.flexifin.masterdata.domain;

import com.evlelia.flexifin.masterdata.domain.core.AbstractEntity;
import com.evlelia.flexifin.masterdata.domain.role.Employer;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.OneToOne;
import javax.persistence.Table;

@Table(name = "labour_environment")
@Entity
public class LabourEnvironment extends AbstractEntity {

    /**
     * Integer rather than int, so an unknown figure is held and stored as null instead of zero; no
     * range check is made, so negative values pass straight through.
     */
    private Integer averageEmploymentPeriod;
    private Integer fulltimeEmployerCount;
    private Integer inFirstYearEmployeeCount;
    private Integer contractWorkerCount;
    private Integer loanSchemeEmployeeCount;
    private Integer anticipatedRetrenchedEmployeeCount;
    private Integer lastYearRetrenchedEmployeeCount;
    private Integer undefinedWorkerCount;
    private Integer pensionedWorkerCount;
    private Integer temporaryWorkerCount;

    /**
     * Owning side of the one-to-one link; it takes part in equals and hashCode, so replacing the
     * employer changes both results.
     */
    private Employer employer;

    @Column(name = "average_employment_period")
    @Basic
    public Integer getAverageEmploymentPeriod() {
        return averageEmploymentPeriod;
    }

    public void setAverageEmploymentPeriod(Integer averageEmploymentPeriod) {
        this.averageEmploymentPeriod = averageEmploymentPeriod;
    }

    @Column(name = "in_first_year_employee_count")
    @Basic
    public Integer getInFirstYearEmployeeCount() {
        return inFirstYearEmployeeCount;
    }

    public void setInFirstYearEmployeeCount(Integer inFirstYearEmployeeCount) {
        this.inFirstYearEmployeeCount = inFirstYearEmployeeCount;
    }

    @Column(name = "contract_worker_count")
    @Basic
    public Integer getContractWorkerCount() {
        return contractWorkerCount;
    }

    public void setContractWorkerCount(Integer contractWorkerCount) {
        this.contractWorkerCount = contractWorkerCount;
    }

    @Column(name = "loan_scheme_employee_count")
    @Basic
    public Integer getLoanSchemeEmployeeCount() {
        return loanSchemeEmployeeCount;
    }

    public void setLoanSchemeEmployeeCount(Integer loanSchemeEmployeeCount) {
        this.loanSchemeEmployeeCount = loanSchemeEmployeeCount;
    }

    @Column(name = "anticipated_retrenched_employee_count")
    @Basic
    public Integer getAnticipatedRetrenchedEmployeeCount() {
        return anticipatedRetrenchedEmployeeCount;
    }

    public void setAnticipatedRetrenchedEmployeeCount(Integer anticipatedRetrenchedEmployeeCount) {
        this.anticipatedRetrenchedEmployeeCount = anticipatedRetrenchedEmployeeCount;
    }

    @Column(name = "last_year_retrenched_employee_count")
    @Basic
    public Integer getLastYearRetrenchedEmployeeCount() {
        return lastYearRetrenchedEmployeeCount;
    }

    public void setLastYearRetrenchedEmployeeCount(Integer lastYearRetrenchedEmployeeCount) {
        this.lastYearRetrenchedEmployeeCount = lastYearRetrenchedEmployeeCount;
    }

    /**
     * Matches only an instance of the exact same runtime class that the superclass also considers
     * equal; a subclass instance never matches because getClass is compared rather than
     * instanceof.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;

        LabourEnvironment that = (LabourEnvironment) o;

        // Each null-safe test treats two nulls as equal and one null as a mismatch; the undefined,
        // pensioned, temporary and fulltime counts are not compared, so records differing only in
        // those are equal.
        if (anticipatedRetrenchedEmployeeCount != null ? !anticipatedRetrenchedEmployeeCount.equals(that.anticipatedRetrenchedEmployeeCount) : that.anticipatedRetrenchedEmployeeCount != null) return false;
        if (averageEmploymentPeriod != null ? !averageEmploymentPeriod.equals(that.averageEmploymentPeriod) : that.averageEmploymentPeriod != null) return false;
        if (contractWorkerCount != null ? !contractWorkerCount.equals(that.contractWorkerCount) : that.contractWorkerCount != null) return false;
        if (employer != null ? !employer.equals(that.employer) : that.employer != null) return false;
        if (inFirstYearEmployeeCount != null ? !inFirstYearEmployeeCount.equals(that.inFirstYearEmployeeCount) : that.inFirstYearEmployeeCount != null) return false;
        if (lastYearRetrenchedEmployeeCount != null ? !lastYearRetrenchedEmployeeCount.equals(that.lastYearRetrenchedEmployeeCount) : that.lastYearRetrenchedEmployeeCount != null) return false;
        if (loanSchemeEmployeeCount != null ? !loanSchemeEmployeeCount.equals(that.loanSchemeEmployeeCount) : that.loanSchemeEmployeeCount != null) return false;

        return true;
    }

    /**
     * Starts from the superclass hash and folds in the same seven fields that equals compares,
     * multiplying by 31 each step and counting null as 0. For example, with a superclass hash of 1
     * and only averageEmploymentPeriod set to 12, the first step gives 31 * 1 + 12 = 43, and each
     * later null field just multiplies by 31.
     */
    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (averageEmploymentPeriod != null ? averageEmploymentPeriod.hashCode() : 0);
        result = 31 * result + (inFirstYearEmployeeCount != null ? inFirstYearEmployeeCount.hashCode() : 0);
        result = 31 * result + (contractWorkerCount != null ? contractWorkerCount.hashCode() : 0);
        result = 31 * result + (loanSchemeEmployeeCount != null ? loanSchemeEmployeeCount.hashCode() : 0);
        result = 31 * result + (anticipatedRetrenchedEmployeeCount != null ? anticipatedRetrenchedEmployeeCount.hashCode() : 0);
        result = 31 * result + (lastYearRetrenchedEmployeeCount != null ? lastYearRetrenchedEmployeeCount.hashCode() : 0);
        result = 31 * result + (employer != null ? employer.hashCode() : 0);
        return result;
    }


    /**
     * nullable = false makes employer_id a NOT NULL column in generated schema, and
     * referencedColumnName ties it to the employer's id column.
     */
    @OneToOne
    @JoinColumn(name = "employer_id", referencedColumnName = "id", nullable = false)
    public Employer getEmployer() {
        return employer;
    }

    public void setEmployer(Employer employer) {
        this.employer = employer;
    }

    @Column(name = "undefined_worker_count")
    public Integer getUndefinedWorkerCount() {
        return undefinedWorkerCount;
    }

    public void setUndefinedWorkerCount(Integer undefinedWorkerCount) {
        this.undefinedWorkerCount = undefinedWorkerCount;
    }

    @Column(name = "pensioned_worker_count")
    public Integer getPensionedWorkerCount() {
        return pensionedWorkerCount;
    }

    public void setPensionedWorkerCount(Integer pensionedWorkerCount) {
        this.pensionedWorkerCount = pensionedWorkerCount;
    }

    @Column(name = "temporary_worker_count")
    public Integer getTemporaryWorkerCount() {
        return temporaryWorkerCount;
    }

    public void setTemporaryWorkerCount(Integer temporaryWorkerCount) {
        this.temporaryWorkerCount = temporaryWorkerCount;
    }

    @Column(name = "fulltime_employer_count")
    public Integer getFulltimeEmployerCount() {
        return fulltimeEmployerCount;
    }

    public void setFulltimeEmployerCount(Integer fulltimeEmployerCount) {
        this.fulltimeEmployerCount = fulltimeEmployerCount;
    }
}
