/*
 * Maps an administration-fee agreement term stored in its own table, with a principal amount, aval
 * and insurance rates and six posting targets. Each target is an account, a transaction chart and
 * a description, for the unrecognised fee, recognised fee, aval, insurance, collected amount and
 * bank payment. All twelve account and chart links are lazy and declared non-null, so every one
 * must be set before a row can be stored, while the six descriptions are optional text.
 * isCompatible answers true for this class, its direct parent AgreementTermAdminFeePayroll,
 * AgreementTermPayroll and whatever the parent accepts.
 */
package com.evlelia.flexifin.accounting.domain;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

@Entity
@Table(name = "agreement_term_admin_fee_iaf")
public class AgreementTermAdminFeeIAF extends AgreementTermAdminFeePayroll implements AgreementTermPayroll {

    /**
     * Required amount. The setter names its parameter principalAmount but writes this field.
     */
    private Long principal;

    /**
     * Both rates are required boxed Doubles, so a null must be replaced before the entity is
     * flushed.
     */
    private Double avalRate;

    private Double insuranceRate;

    private Account unrecognisedFeeAccount;

    private TxChart unrecognisedFeeChart;

    private String unrecognisedFeeDescr;

    private Account recognisedFeeAccount;

    private TxChart recognisedFeeChart;

    private String recognisedFeeDescr;

    /**
     * These field names start with capitals and an IAF prefix, but the column names come only from
     * the getter annotations, which drop the prefix (for example aval_account_id and
     * insurance_chart_id).
     */
    private Account IAFAvalAccount;

    private TxChart IAFAvalChart;

    private String IAFAvalDescr;

    private Account IAFInsuranceAccount;

    private TxChart IAFInsuranceChart;

    private String IAFInsuranceDescr;

    private Account IAFCollectedAccount;

    private TxChart IAFCollectedChart;

    private String IAFCollectedDescr;

    /**
     * Because these three fields begin with an upper-case letter, their setters assign them
     * without this. The parameter name differs only in the case of its first letter, so the two do
     * not collide.
     */
    private Account BankPaymentAccount;

    private TxChart BankPaymentChart;

    private String BankPaymentDescr;

    @Override
    public boolean isCompatible(Class clazz) {
        // Exact class identity only. The explicit AgreementTermAdminFeePayroll check makes the
        // direct parent class match whatever the parent's own check returns. A further subclass
        // passed in matches only if super accepts it.
        if (super.isCompatible(clazz)
                || AgreementTermAdminFeePayroll.class == clazz
                || AgreementTermAdminFeeIAF.class == clazz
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
     * The unrecognised and recognised fee targets use fee_ wording in their column names and are
     * required here. The interest-based payroll term maps its similar pair as optional.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "unrecognised_fee_account_id", nullable = false)
    public Account getUnrecognisedFeeAccount() {
        return unrecognisedFeeAccount;
    }

    public void setUnrecognisedFeeAccount(Account unrecognisedFeeAccount) {
        this.unrecognisedFeeAccount = unrecognisedFeeAccount;
    }

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "unrecognised_fee_chart_id", nullable = false)
    public TxChart getUnrecognisedFeeChart() {
        return unrecognisedFeeChart;
    }

    public void setUnrecognisedFeeChart(TxChart unrecognisedFeeChart) {
        this.unrecognisedFeeChart = unrecognisedFeeChart;
    }

    @Column(name = "unrecognised_fee_descr")
    public String getUnrecognisedFeeDescr() {
        return unrecognisedFeeDescr;
    }

    public void setUnrecognisedFeeDescr(String unrecognisedFeeDescr) {
        this.unrecognisedFeeDescr = unrecognisedFeeDescr;
    }

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "recognised_fee_account_id", nullable = false)
    public Account getRecognisedFeeAccount() {
        return recognisedFeeAccount;
    }

    public void setRecognisedFeeAccount(Account recognisedFeeAccount) {
        this.recognisedFeeAccount = recognisedFeeAccount;
    }

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "recognised_fee_chart_id", nullable = false)
    public TxChart getRecognisedFeeChart() {
        return recognisedFeeChart;
    }

    public void setRecognisedFeeChart(TxChart recognisedFeeChart) {
        this.recognisedFeeChart = recognisedFeeChart;
    }

    @Column(name = "recognised_fee_descr")
    public String getRecognisedFeeDescr() {
        return recognisedFeeDescr;
    }

    public void setRecognisedFeeDescr(String recognisedFeeDescr) {
        this.recognisedFeeDescr = recognisedFeeDescr;
    }

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "aval_account_id", nullable = false)
    public Account getIAFAvalAccount() {
        return IAFAvalAccount;
    }

    public void setIAFAvalAccount(Account IAFAvalAccount) {
        this.IAFAvalAccount = IAFAvalAccount;
    }

    /**
     * The blank line before the getter does not matter, because both annotations still apply to
     * getIAFAvalChart.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "aval_chart_id", nullable = false)

    public TxChart getIAFAvalChart() {
        return IAFAvalChart;
    }

    public void setIAFAvalChart(TxChart IAFAvalChart) {
        this.IAFAvalChart = IAFAvalChart;
    }

    @Column(name = "aval_descr")
    public String getIAFAvalDescr() {
        return IAFAvalDescr;
    }

    public void setIAFAvalDescr(String IAFAvalDescr) {
        this.IAFAvalDescr = IAFAvalDescr;
    }

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "insurance_account_id", nullable = false)
    public Account getIAFInsuranceAccount() {
        return IAFInsuranceAccount;
    }

    public void setIAFInsuranceAccount(Account IAFInsuranceAccount) {
        this.IAFInsuranceAccount = IAFInsuranceAccount;
    }

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "insurance_chart_id", nullable = false)
    public TxChart getIAFInsuranceChart() {
        return IAFInsuranceChart;
    }

    public void setIAFInsuranceChart(TxChart IAFInsuranceChart) {
        this.IAFInsuranceChart = IAFInsuranceChart;
    }

    @Column(name = "insurance_descr")
    public String getIAFInsuranceDescr() {
        return IAFInsuranceDescr;
    }

    public void setIAFInsuranceDescr(String IAFInsuranceDescr) {
        this.IAFInsuranceDescr = IAFInsuranceDescr;
    }

    /**
     * The collected and bank-payment targets follow the same required account-and-chart pattern.
     * Their description columns set no length in the mapping, so the provider default applies.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "collected_account_id", nullable = false)
    public Account getIAFCollectedAccount() {
        return IAFCollectedAccount;
    }

    public void setIAFCollectedAccount(Account IAFCollectedAccount) {
        this.IAFCollectedAccount = IAFCollectedAccount;
    }

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "collected_chart_id", nullable = false)
    public TxChart getIAFCollectedChart() {
        return IAFCollectedChart;
    }

    public void setIAFCollectedChart(TxChart IAFCollectedChart) {
        this.IAFCollectedChart = IAFCollectedChart;
    }

    @Column(name = "collected_descr")
    public String getIAFCollectedDescr() {
        return IAFCollectedDescr;
    }

    public void setIAFCollectedDescr(String IAFCollectedDescr) {
        this.IAFCollectedDescr = IAFCollectedDescr;
    }

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "bank_payment_account_id", nullable = false)
    public Account getBankPaymentAccount() {
        return BankPaymentAccount;
    }

    public void setBankPaymentAccount(Account bankPaymentAccount) {
        BankPaymentAccount = bankPaymentAccount;
    }

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "bank_payment_chart_id", nullable = false)
    public TxChart getBankPaymentChart() {
        return BankPaymentChart;
    }

    public void setBankPaymentChart(TxChart bankPaymentChart) {
        BankPaymentChart = bankPaymentChart;
    }

    @Column(name = "bank_payment_descr")
    public String getBankPaymentDescr() {
        return BankPaymentDescr;
    }

    public void setBankPaymentDescr(String bankPaymentDescr) {
        BankPaymentDescr = bankPaymentDescr;
    }

}
