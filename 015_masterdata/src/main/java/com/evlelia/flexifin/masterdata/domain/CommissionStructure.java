/*
 * Maps one row of the commission_structure table as a JPA entity. It holds the optional fixed and
 * percentage commission amounts, charged per loan and per month, with a minimum active loan count.
 * It also links a required payment schedule type and a required deduction arrangement
 * relationship. Mapping annotations sit on the getters, and each setter only stores its value.
 */
package com.evlelia.flexifin.masterdata.domain;

import com.google.common.base.Objects;
import com.evlelia.flexifin.masterdata.domain.core.AbstractEntity;

import java.math.BigDecimal;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToOne;
import javax.persistence.Table;

/**
 * CommissionStructure
 * 
 */
@Table(name = "commission_structure")
@Entity
public class CommissionStructure extends AbstractEntity {

    /**
     * Wrapper types let each of these five columns stay null when unset.
     */
    private Integer minimumActiveLoans;
    private BigDecimal perLoanFixed;
    private Float perLoanPercentValue;
    private BigDecimal perMonthFixed;
    private Float perMonthPercentValue;
    private CommissionPaymentScheduleType commissionPaymentScheduleType;      // NOT NULL

    /**
     * Left out of both equals and hashCode, so two structures that differ only in this link still
     * compare equal.
     */
    private DeductionArrangementRelationship deductionArrangementRelationship;

    @Column(name = "minimum_active_loans")
    @Basic
    public Integer getMinimumActiveLoans() {
        return minimumActiveLoans;
    }

    public void setMinimumActiveLoans(Integer minimumActiveLoans) {
        this.minimumActiveLoans = minimumActiveLoans;
    }

    @Column(name = "per_loan_fixed")
    @Basic
    public BigDecimal getPerLoanFixed() {
        return perLoanFixed;
    }

    public void setPerLoanFixed(BigDecimal perLoanFixed) {
        this.perLoanFixed = perLoanFixed;
    }

    @Column(name = "per_loan_percent_value")
    @Basic
    public Float getPerLoanPercentValue() {
        return perLoanPercentValue;
    }

    public void setPerLoanPercentValue(Float perLoanPercentValue) {
        this.perLoanPercentValue = perLoanPercentValue;
    }

    @Column(name = "per_month_fixed")
    @Basic
    public BigDecimal getPerMonthFixed() {
        return perMonthFixed;
    }

    public void setPerMonthFixed(BigDecimal perMonthFixed) {
        this.perMonthFixed = perMonthFixed;
    }

    @Column(name = "per_month_percent_value")
    @Basic
    public Float getPerMonthPercentValue() {
        return perMonthPercentValue;
    }

    public void setPerMonthPercentValue(Float perMonthPercentValue) {
        this.perMonthPercentValue = perMonthPercentValue;
    }

    /**
     * With lazy fetching, the schedule type may be a proxy that is loaded only when first used
     * inside the persistence context.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "commission_payment_schedule_type_id", referencedColumnName = "id", nullable = false)
    public CommissionPaymentScheduleType getCommissionPaymentScheduleType() {
        return commissionPaymentScheduleType;
    }

    public void setCommissionPaymentScheduleType(CommissionPaymentScheduleType commissionPaymentScheduleType) {
        this.commissionPaymentScheduleType = commissionPaymentScheduleType;
    }

    @Override
    public boolean equals(Object o) {
        // A null argument fails this check and returns false, and subclass instances pass it.
        if (!(o instanceof CommissionStructure)) {
            return false;
        }
        CommissionStructure that = (CommissionStructure) o;
        // Equality first needs the inherited equals to hold, then compares the same six fields, in
        // the same order, through eqns and my.
        return super.equals(that)
                && eqns(my(minimumActiveLoans, perLoanFixed, perLoanPercentValue, perMonthFixed, perMonthPercentValue, commissionPaymentScheduleType),
                        that.minimumActiveLoans, that.perLoanFixed, that.perLoanPercentValue, that.perMonthFixed, that.perMonthPercentValue, that.commissionPaymentScheduleType);
    }

    @Override
    public int hashCode() {
        // Hashes the six fields compared in equals; inherited state and the deduction relationship
        // are not included.
        return Objects.hashCode(minimumActiveLoans, perLoanFixed, perLoanPercentValue, perMonthFixed, perMonthPercentValue, commissionPaymentScheduleType);
    }

    /**
     * A one-to-one with JPA's default eager fetch, so the relationship loads with the structure;
     * nullable=false makes its join column required.
     */
    @OneToOne
    @JoinColumn(name = "deduction_arrangement_relationship_id", referencedColumnName = "id", nullable = false)
    public DeductionArrangementRelationship getDeductionArrangementRelationship() {
        return deductionArrangementRelationship;
    }

    public void setDeductionArrangementRelationship(DeductionArrangementRelationship deductionArrangementRelationship) {
        this.deductionArrangementRelationship = deductionArrangementRelationship;
    }

}
