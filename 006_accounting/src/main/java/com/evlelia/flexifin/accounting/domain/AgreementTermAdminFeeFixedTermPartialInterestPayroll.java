/*
 * Maps one kind of administration-fee agreement term as an audited JPA entity with its own table.
 * It adds a link to a principal term, a total interest rate and two optional posting targets, one
 * for unrecognised and one for recognised fee interest, each made of an account, a transaction
 * chart and a description. The mapping annotations sit on the getters, so column and join changes
 * belong there. isCompatible widens the parent's answer by this class and the two interfaces it
 * implements.
 */
package com.evlelia.flexifin.accounting.domain;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import org.hibernate.envers.Audited;

@Entity
@Table(name = "agreement_term_admin_fee_fixed_t_partial_i_payroll")
@Audited
public class AgreementTermAdminFeeFixedTermPartialInterestPayroll extends AgreementTermAdminFeePayroll implements AgreementTermPartial, AgreementTermPayroll {

    /**
     * Required: the join column is declared non-null. As a plain ManyToOne it is fetched eagerly
     * with this term, unlike the lazily fetched accounts and charts below.
     */
    private AgreementTermPrincipal principalTerm;

    private Double totalInterestRate;

    /**
     * The unrecognised and recognised groups have nullable join columns and plain text columns.
     * Code that posts fee interest must handle a term where any of these six values is missing.
     */
    private Account unrecognisedFeeInterestAccount;

    private TxChart unrecognisedFeeInterestChart;

    private String unrecognisedFeeInterestDescr;

    private Account recognisedFeeInterestAccount;

    private TxChart recognisedFeeInterestChart;

    private String recognisedFeeInterestDescr;

    @Override
    public boolean isCompatible(Class clazz) {
        // Matches by exact class identity, not by assignability, after deferring to the parent.
        // For example, AgreementTermPartial.class gives true here, while a class not listed gives
        // false unless super accepts it.
        if (super.isCompatible(clazz)
                || AgreementTermAdminFeeFixedTermPartialInterestPayroll.class == clazz
                || AgreementTermPartial.class == clazz
                || AgreementTermPayroll.class == clazz) {
            return true;
        }
        return false;
    }

    @ManyToOne
    @JoinColumn(name = "principal_term_id", nullable = false)
    public AgreementTermPrincipal getPrincipalTerm() {
        return principalTerm;
    }

    public void setPrincipalTerm(AgreementTermPrincipal principalTerm) {
        this.principalTerm = principalTerm;
    }

    @Column(name = "total_interest_rate", nullable = false)
    @Override
    public Double getTotalInterestRate() {
        return totalInterestRate;
    }

    public void setTotalInterestRate(Double totalInterestRate) {
        this.totalInterestRate = totalInterestRate;
    }

    /**
     * Lazy fetch means the value may be an uninitialised proxy until first used. Reading it needs
     * an open persistence session.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "unrecognised_fee_interest_account_id", nullable = true)
    public Account getUnrecognisedFeeInterestAccount() {
        return unrecognisedFeeInterestAccount;
    }

    public void setUnrecognisedFeeInterestAccount(Account unrecognisedFeeInterestAccount) {
        this.unrecognisedFeeInterestAccount = unrecognisedFeeInterestAccount;
    }

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "unrecognised_fee_interest_chart_id", nullable = true)
    public TxChart getUnrecognisedFeeInterestChart() {
        return unrecognisedFeeInterestChart;
    }

    public void setUnrecognisedFeeInterestChart(TxChart unrecognisedFeeInterestChart) {
        this.unrecognisedFeeInterestChart = unrecognisedFeeInterestChart;
    }

    @Column(name = "unrecognised_fee_interest_descr")
    public String getUnrecognisedFeeInterestDescr() {
        return unrecognisedFeeInterestDescr;
    }

    public void setUnrecognisedFeeInterestDescr(String unrecognisedFeeInterestDescr) {
        this.unrecognisedFeeInterestDescr = unrecognisedFeeInterestDescr;
    }

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "recognised_fee_interest_account_id", nullable = true)
    public Account getRecognisedFeeInterestAccount() {
        return recognisedFeeInterestAccount;
    }

    public void setRecognisedFeeInterestAccount(Account recognisedFeeInterestAccount) {
        this.recognisedFeeInterestAccount = recognisedFeeInterestAccount;
    }

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "recognised_fee_interest_chart_id", nullable = true)
    public TxChart getRecognisedFeeInterestChart() {
        return recognisedFeeInterestChart;
    }

    public void setRecognisedFeeInterestChart(TxChart recognisedFeeInterestChart) {
        this.recognisedFeeInterestChart = recognisedFeeInterestChart;
    }

    @Column(name = "recognised_fee_interest_descr")
    public String getRecognisedFeeInterestDescr() {
        return recognisedFeeInterestDescr;
    }

    public void setRecognisedFeeInterestDescr(String recognisedFeeInterestDescr) {
        this.recognisedFeeInterestDescr = recognisedFeeInterestDescr;
    }

}
