/*
 * Concrete audited entity for a fixed-term, partial-interest payroll agreement term, stored in its
 * own table and inheriting the principal fields and posting slots of AgreementTermPrincipal. It
 * adds an interest rate, a total interest rate and a rate term. It also adds three more account,
 * chart and description slots, for unrecognised interest, unrecognised principal and bank.
 * Together with the inherited getters, these accessors satisfy AgreementTermPrincipalPayroll.
 * isCompatible reports this class, its parent and its three interfaces as compatible.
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
@Table(name = "agreement_term_principal_fixed_t_partial_i_payroll")
@Audited
public class AgreementTermPrincipalFixedTermPartialInterestPayroll extends AgreementTermPrincipal
        implements AgreementTermPrincipalPayroll, AgreementTermPartial, AgreementTermPayroll {

    /**
     * Rates are boxed Doubles, so an unset value is null rather than 0.0. interestRate and
     * rateTermInMonths are declared non-nullable in their column mappings, while totalInterestRate
     * is not.
     */
    private Double interestRate;
    private Double totalInterestRate;
    private Integer rateTermInMonths;

    private Account unrecognisedInterestAccount;
    private TxChart unrecognisedInterestChart;
    private String unrecognisedInterestDescr;
    private Account unrecognisedPrincipalAccount;
    private TxChart unrecognisedPrincipalChart;
    private String unrecognisedPrincipalDescr;
    private Account bankAccount;
    private TxChart bankChart;
    private String bankDescr;

    /**
     * Exact-type test by ==: it returns true for this class, for AgreementTermPrincipal via super,
     * and for the three implemented interfaces. For example,
     * isCompatible(AgreementTermPartial.class) is true. AgreementTerm.class returns false, as does
     * any subtype of these interfaces, since no assignability check is made.
     */
    @Override
    public boolean isCompatible(Class clazz) {
        if (super.isCompatible(clazz)
                || clazz == AgreementTermPrincipalFixedTermPartialInterestPayroll.class
                || clazz == AgreementTermPrincipalPayroll.class
                || clazz == AgreementTermPartial.class
                || clazz == AgreementTermPayroll.class) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    @Column(name = "interest_rate", nullable = false)
    public Double getInterestRate() {
        return interestRate;
    }

    public void setInterestRate(Double interestRate) {
        this.interestRate = interestRate;
    }

    /**
     * This is the only rate-related column that may be null. Its value comes solely from the
     * setter; nothing here derives it from interestRate and rateTermInMonths.
     */
    @Override
    @Column(name = "total_interest_rate")
    public Double getTotalInterestRate() {
        return totalInterestRate;
    }

    public void setTotalInterestRate(Double totalInterestRate) {
        this.totalInterestRate = totalInterestRate;
    }

    @Override
    @Column(name = "rate_term_in_months", nullable = false)
    public Integer getRateTermInMonths() {
        return rateTermInMonths;
    }

    public void setRateTermInMonths(Integer rateTermInMonths) {
        this.rateTermInMonths = rateTermInMonths;
    }

    /**
     * Unrecognised interest slot: the account, chart and description columns are all marked
     * non-nullable. These getters implement the matching methods of AgreementTermPrincipalPayroll,
     * and the lazy fetch loads the Account only on first access.
     */
    @Override
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "unrecognised_interest_account_id", nullable = false)
    public Account getUnrecognisedInterestAccount() {
        return unrecognisedInterestAccount;
    }

    public void setUnrecognisedInterestAccount(Account unrecognisedInterestAccount) {
        this.unrecognisedInterestAccount = unrecognisedInterestAccount;
    }

    @Override
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "unrecognised_interest_chart_id", nullable = false)
    public TxChart getUnrecognisedInterestChart() {
        return unrecognisedInterestChart;
    }

    public void setUnrecognisedInterestChart(TxChart unrecognisedInterestChart) {
        this.unrecognisedInterestChart = unrecognisedInterestChart;
    }

    @Override
    @Column(name = "unrecognised_interest_descr", nullable = false)
    public String getUnrecognisedInterestDescr() {
        return unrecognisedInterestDescr;
    }

    public void setUnrecognisedInterestDescr(String unrecognisedInterestDescr) {
        this.unrecognisedInterestDescr = unrecognisedInterestDescr;
    }

    /**
     * The unrecognised principal slot is likewise non-nullable in all three columns.
     */
    @Override
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "unrecognised_principal_account_id", nullable = false)
    public Account getUnrecognisedPrincipalAccount() {
        return unrecognisedPrincipalAccount;
    }

    public void setUnrecognisedPrincipalAccount(Account unrecognisedPrincipalAccount) {
        this.unrecognisedPrincipalAccount = unrecognisedPrincipalAccount;
    }

    @Override
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "unrecognised_principal_chart_id", nullable = false)
    public TxChart getUnrecognisedPrincipalChart() {
        return unrecognisedPrincipalChart;
    }

    public void setUnrecognisedPrincipalChart(TxChart unrecognisedPrincipalChart) {
        this.unrecognisedPrincipalChart = unrecognisedPrincipalChart;
    }

    @Override
    @Column(name = "unrecognised_principal_descr", nullable = false)
    public String getUnrecognisedPrincipalDescr() {
        return unrecognisedPrincipalDescr;
    }

    public void setUnrecognisedPrincipalDescr(String unrecognisedPrincipalDescr) {
        this.unrecognisedPrincipalDescr = unrecognisedPrincipalDescr;
    }

    @Override
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "bank_account_id", nullable = false)
    public Account getBankAccount() {
        return bankAccount;
    }

    public void setBankAccount(Account bankAccount) {
        this.bankAccount = bankAccount;
    }

    @Override
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "bank_chart_id", nullable = false)
    public TxChart getBankChart() {
        return bankChart;
    }

    public void setBankChart(TxChart bankChart) {
        this.bankChart = bankChart;
    }

    /**
     * The bank description is the only column of the bank slot left nullable; the bank account and
     * chart join columns are required.
     */
    @Override
    @Column(name = "bank_descr")
    public String getBankDescr() {
        return bankDescr;
    }

    public void setBankDescr(String bankDescr) {
        this.bankDescr = bankDescr;
    }
}
