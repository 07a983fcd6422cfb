/*
 * Persists, as an audited JPA entity, the extra settings of an admin-fee agreement term with a
 * floating rate, on top of what AgreementTermAdminFee already maps. Each value lives in a private
 * field reached through a plain getter and setter pair, and the mapping annotations sit on the
 * getters, so the getters name the columns. Scalar settings map to columns of
 * agreement_term_admin_fee_floating_i. Each of the three account, chart and description groups
 * maps to two lazily loaded many-to-one foreign keys plus a text column. No method checks or
 * derives anything, so each value is only as valid as the caller that set it.
 */
package com.evlelia.flexifin.accounting.archive.domain;

import com.evlelia.flexifin.accounting.domain.Account;
import com.evlelia.flexifin.accounting.domain.AgreementTermAdminFee;
import com.evlelia.flexifin.accounting.domain.TxChart;
import com.evlelia.flexifin.accounting.enums.AllocationMethodEnum;
import com.evlelia.flexifin.accounting.shared.enums.BaseRateEnum;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import org.hibernate.envers.Audited;

/**
 * Hibernate Envers audits this entity, so each insert, update or delete also writes a revision
 * record of the properties mapped here.
 */
@Entity
@Table(name = "agreement_term_admin_fee_floating_i")
@Audited
public class AgreementTermAdminFeeFloatingInterest extends AgreementTermAdminFee {

    /**
     * Boxed wrapper types let every setting be null, meaning unset. Callers that unbox these
     * values, for example in arithmetic or a condition, get a NullPointerException when nothing
     * was stored.
     */
    private Long principal;
    private Boolean interestApplicable;
    private AllocationMethodEnum allocationMethod;
    private Double rateDelta;
    private BaseRateEnum baseRate;
    private Boolean ias39Applicable;
    private Integer settlementPenaltyDays;
    private Integer refinancePenaltyDays;

    /**
     * Each account, chart and description triple is kept together: the two entity references
     * become foreign key columns and the text a plain column, and the mapping requires none of
     * them.
     */
    private Account unrecognisedFeeAccount;
    private TxChart unrecognisedFeeChart;
    private String unrecognisedFeeDescr;

    private Account recognisedFeeInterestAccount;
    private TxChart recognisedFeeInterestChart;
    private String recognisedFeeInterestDescr;

    private Account recognisedFeeAccount;
    private TxChart recognisedFeeChart;
    private String recognisedFeeDescr;

    /**
     * JPA needs this no-argument constructor to create the entity before it fills in the stored
     * properties.
     */
    public AgreementTermAdminFeeFloatingInterest() {
        super();
    }

    public Long getPrincipal() {
        return principal;
    }

    public void setPrincipal(final Long principal) {
        this.principal = principal;
    }

    @Column(name = "interest_applicable")
    public Boolean getInterestApplicable() {
        return interestApplicable;
    }

    public void setInterestApplicable(final Boolean interestApplicable) {
        this.interestApplicable = interestApplicable;
    }

    @Column(name = "allocation_method")
    public AllocationMethodEnum getAllocationMethod() {
        return allocationMethod;
    }

    public void setAllocationMethod(final AllocationMethodEnum allocationMethod) {
        this.allocationMethod = allocationMethod;
    }

    @Column(name = "rate_delta")
    public Double getRateDelta() {
        return rateDelta;
    }

    public void setRateDelta(final Double rateDelta) {
        this.rateDelta = rateDelta;
    }

    @Column(name = "base_rate")
    public BaseRateEnum getBaseRate() {
        return baseRate;
    }

    public void setBaseRate(final BaseRateEnum baseRate) {
        this.baseRate = baseRate;
    }

    @Column(name = "ias_39_applicable")
    public Boolean getIas39Applicable() {
        return ias39Applicable;
    }

    public void setIas39Applicable(final Boolean ias39Applicable) {
        this.ias39Applicable = ias39Applicable;
    }

    @Column(name = "settlement_penalty_days")
    public Integer getSettlementPenaltyDays() {
        return settlementPenaltyDays;
    }

    public void setSettlementPenaltyDays(final Integer settlementPenaltyDays) {
        this.settlementPenaltyDays = settlementPenaltyDays;
    }

    @Column(name = "refinance_penalty_days")
    public Integer getRefinancePenaltyDays() {
        return refinancePenaltyDays;
    }

    public void setRefinancePenaltyDays(final Integer refinancePenaltyDays) {
        this.refinancePenaltyDays = refinancePenaltyDays;
    }

    /**
     * Lazy fetching means this getter can return an uninitialised proxy. In Hibernate, touching
     * its state after the persistence session has closed fails, so read it inside the transaction
     * or fetch it explicitly.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "unrecognised_fee_account_id")
    public Account getUnrecognisedFeeAccount() {
        return unrecognisedFeeAccount;
    }

    public void setUnrecognisedFeeAccount(final Account unrecognisedFeeAccount) {
        this.unrecognisedFeeAccount = unrecognisedFeeAccount;
    }

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "unrecognised_fee_chart_id")
    public TxChart getUnrecognisedFeeChart() {
        return unrecognisedFeeChart;
    }

    public void setUnrecognisedFeeChart(final TxChart unrecognisedFeeChart) {
        this.unrecognisedFeeChart = unrecognisedFeeChart;
    }

    @Column(name = "unrecognised_fee_descr")
    public String getUnrecognisedFeeDescr() {
        return unrecognisedFeeDescr;
    }

    public void setUnrecognisedFeeDescr(final String unrecognisedFeeDescr) {
        this.unrecognisedFeeDescr = unrecognisedFeeDescr;
    }

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "recognised_fee_interest_account_id")
    public Account getRecognisedFeeInterestAccount() {
        return recognisedFeeInterestAccount;
    }

    public void setRecognisedFeeInterestAccount(final Account recognisedFeeInterestAccount) {
        this.recognisedFeeInterestAccount = recognisedFeeInterestAccount;
    }

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "recognised_fee_interest_chart_id")
    public TxChart getRecognisedFeeInterestChart() {
        return recognisedFeeInterestChart;
    }

    public void setRecognisedFeeInterestChart(final TxChart recognisedFeeInterestChart) {
        this.recognisedFeeInterestChart = recognisedFeeInterestChart;
    }

    @Column(name = "recognised_fee_interest_descr")
    public String getRecognisedFeeInterestDescr() {
        return recognisedFeeInterestDescr;
    }

    public void setRecognisedFeeInterestDescr(final String recognisedFeeInterestDescr) {
        this.recognisedFeeInterestDescr = recognisedFeeInterestDescr;
    }

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "recognised_fee_account_id")
    public Account getRecognisedFeeAccount() {
        return recognisedFeeAccount;
    }

    public void setRecognisedFeeAccount(final Account recognisedFeeAccount) {
        this.recognisedFeeAccount = recognisedFeeAccount;
    }

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "recognised_fee_chart_id")
    public TxChart getRecognisedFeeChart() {
        return recognisedFeeChart;
    }

    public void setRecognisedFeeChart(final TxChart recognisedFeeChart) {
        this.recognisedFeeChart = recognisedFeeChart;
    }

    @Column(name = "recognised_fee_descr")
    public String getRecognisedFeeDescr() {
        return recognisedFeeDescr;
    }

    public void setRecognisedFeeDescr(final String recognisedFeeDescr) {
        this.recognisedFeeDescr = recognisedFeeDescr;
    }
}
