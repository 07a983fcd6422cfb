/*
 * Maps an administration-fee agreement term stored in its own table. It holds a principal amount,
 * a first-month-only flag, and interest, aval and insurance rates. It also holds three posting
 * targets, each an account, a transaction chart and a description. Unlike the payroll-based fee
 * terms in this package, it extends AgreementTermAdminFee directly and has no @Audited annotation
 * of its own. isCompatible answers true for this class, for AgreementTermPayroll, and for whatever
 * the parent accepts.
 */
package com.evlelia.flexifin.accounting.domain;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

@Entity
@Table(name = "agreement_term_admin_fee_gpf")
public class AgreementTermAdminFeeGPF extends AgreementTermAdminFee implements AgreementTermPayroll {

    /**
     * Whole-number amount held as a Long. The setter's parameter is named principalAmount but
     * writes this same field.
     */
    private Long principal;

    /**
     * Required Boolean, and the three rates below are required boxed Doubles. None of them may be
     * null when the entity is persisted, even though Java allows it.
     */
    private Boolean firstMonthOnly;

    private Double interestRate;

    private Double avalRate;

    private Double insuranceRate;

    /**
     * The interest and aval targets are required through non-null join columns. The insurance
     * account and chart at the bottom leave nullability at the default, so a term with no
     * insurance posting target is accepted.
     */
    private Account gpfInterestAccount;

    private TxChart gpfInterestChart;

    private String gpfInterestDescr;

    private Account gpfAvalAccount;

    private TxChart gpfAvalChart;

    private String gpfAvalDescr;

    private Account gpfInsuranceAccount;

    private TxChart gpfInsuranceChart;

    private String gpfInsuranceDescr;

    @Override
    public boolean isCompatible(Class clazz) {
        // Compares class identity against exactly two types after asking the parent. Passing
        // AgreementTermGPF's own class yields true, but a subclass of it would match only through
        // the parent's check.
        if (super.isCompatible(clazz)
                || AgreementTermAdminFeeGPF.class == clazz
                || AgreementTermPayroll.class == clazz) {
            return true;
        }
        return false;
    }

    @Column(name = "principal", nullable = false)
    public Long getPrincipal() {
        return principal;
    }

    public void setPrincipal(Long principalAmount) {
        this.principal = principalAmount;
    }

    @Column(name = "first_month_only", nullable = false)
    public Boolean getFirstMonthOnly() {
        return firstMonthOnly;
    }

    public void setFirstMonthOnly(Boolean firstMonthOnly) {
        this.firstMonthOnly = firstMonthOnly;
    }

    @Column(name = "interest_rate", nullable = false)
    public Double getInterestRate() {
        return interestRate;
    }

    public void setInterestRate(Double interestRate) {
        this.interestRate = interestRate;
    }

    @Column(name = "aval_rate", nullable = false)
    public Double getAvalRate() {
        return avalRate;
    }

    public void setAvalRate(Double avalRate) {
        this.avalRate = avalRate;
    }

    @Column(name = "insurance_rate", nullable = false)
    public Double getInsuranceRate() {
        return insuranceRate;
    }

    public void setInsuranceRate(Double insuranceRate) {
        this.insuranceRate = insuranceRate;
    }

    /**
     * Every account and chart link in this class is lazy, so each getter may return an
     * uninitialised proxy. Using it requires an open persistence session.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "gpf_interest_account_id", nullable = false)
    public Account getGpfInterestAccount() {
        return gpfInterestAccount;
    }

    public void setGpfInterestAccount(Account gpfInterestAccount) {
        this.gpfInterestAccount = gpfInterestAccount;
    }

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "gpf_interest_chart_id", nullable = false)
    public TxChart getGpfInterestChart() {
        return gpfInterestChart;
    }

    public void setGpfInterestChart(TxChart gpfInterestChart) {
        this.gpfInterestChart = gpfInterestChart;
    }

    /**
     * Each description column is limited to 255 characters in the mapping, so longer text must be
     * shortened before it is stored.
     */
    @Column(name = "gpf_interest_descr", length = 255)
    public String getGpfInterestDescr() {
        return gpfInterestDescr;
    }

    public void setGpfInterestDescr(String gpfInterestDescr) {
        this.gpfInterestDescr = gpfInterestDescr;
    }

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "gpf_aval_account_id", nullable = false)
    public Account getGpfAvalAccount() {
        return gpfAvalAccount;
    }

    public void setGpfAvalAccount(Account gpfAvalAccount) {
        this.gpfAvalAccount = gpfAvalAccount;
    }

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "gpf_aval_chart_id", nullable = false)
    public TxChart getGpfAvalChart() {
        return gpfAvalChart;
    }

    public void setGpfAvalChart(TxChart gpfAvalChart) {
        this.gpfAvalChart = gpfAvalChart;
    }

    @Column(name = "gpf_aval_descr", length = 255)
    public String getGpfAvalDescr() {
        return gpfAvalDescr;
    }

    public void setGpfAvalDescr(String gpfAvalDescr) {
        this.gpfAvalDescr = gpfAvalDescr;
    }

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "gpf_insurance_account_id")
    public Account getGpfInsuranceAccount() {
        return gpfInsuranceAccount;
    }

    public void setGpfInsuranceAccount(Account gpfInsuranceAccount) {
        this.gpfInsuranceAccount = gpfInsuranceAccount;
    }

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "gpf_insurance_chart_id")
    public TxChart getGpfInsuranceChart() {
        return gpfInsuranceChart;
    }

    public void setGpfInsuranceChart(TxChart gpfInsuranceChart) {
        this.gpfInsuranceChart = gpfInsuranceChart;
    }

    @Column(name = "gpf_insurance_descr", length = 255)
    public String getGpfInsuranceDescr() {
        return gpfInsuranceDescr;
    }

    public void setGpfInsuranceDescr(String gpfInsuranceDescr) {
        this.gpfInsuranceDescr = gpfInsuranceDescr;
    }
}
