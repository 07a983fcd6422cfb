/*
 * Persists, as an audited JPA entity, the settings of a payroll principal agreement term,
 * extending AgreementTermPrincipal with an interest rate, a rate term in months, penalty settings
 * and three account, chart and description groups. Every getter in those groups carries @Override.
 * Code typed against AgreementTermPrincipalPayroll, AgreementTermPayroll or the superclass can
 * therefore read these values without knowing the concrete class. Mapping annotations sit on the
 * getters, and the setters store values without any check.
 */
package com.evlelia.flexifin.accounting.archive.domain;

import com.evlelia.flexifin.accounting.domain.Account;
import com.evlelia.flexifin.accounting.domain.AgreementTermPayroll;
import com.evlelia.flexifin.accounting.domain.AgreementTermPrincipal;
import com.evlelia.flexifin.accounting.domain.AgreementTermPrincipalPayroll;
import com.evlelia.flexifin.accounting.domain.TxChart;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import org.hibernate.envers.Audited;

@Entity
@Table(name = "agreement_term_principal_fixed_t_fixed_i_payroll")
@Audited
public class AgreementTermPrincipalFixedTermFixedInterestPayroll extends AgreementTermPrincipal
						implements AgreementTermPrincipalPayroll, AgreementTermPayroll {

    private Double interestRate;
    private Integer rateTermInMonths;

    private Integer settlementPenaltyDays;
    private Integer refinancePenaltyDays;
    /**
     * penaltyCapped starts as false rather than null, so a new term that never calls the setter is
     * persisted as false. A null passed to the setter or loaded from the column can still replace
     * it.
     */
    private Boolean penaltyCapped = false;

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
     * JPA needs this no-argument constructor to create the entity when it loads rows.
     */
    public AgreementTermPrincipalFixedTermFixedInterestPayroll() {
    	super();
    	
    }

	@Column(name = "interest_rate")
	public Double getInterestRate() {
		return interestRate;
	}

	public void setInterestRate(Double interestRate) {
		this.interestRate = interestRate;
	}

	/**
	 * The rate term and penalty day counts are boxed Integers that may be null. Nothing here
	 * bounds them, so zero, negative or null values are stored as given.
	 */
	@Column(name = "rate_term_in_months")
	public Integer getRateTermInMonths() {
		return rateTermInMonths;
	}

	public void setRateTermInMonths(Integer rateTermInMonths) {
		this.rateTermInMonths = rateTermInMonths;
	}

	@Column(name = "settlement_penalty_days")
	public Integer getSettlementPenaltyDays() {
		return settlementPenaltyDays;
	}

	public void setSettlementPenaltyDays(Integer settlementPenaltyDays) {
		this.settlementPenaltyDays = settlementPenaltyDays;
	}

	@Column(name = "refinance_penalty_days")
	public Integer getRefinancePenaltyDays() {
		return refinancePenaltyDays;
	}

	public void setRefinancePenaltyDays(Integer refinancePenaltyDays) {
		this.refinancePenaltyDays = refinancePenaltyDays;
	}

	@Column(name = "penalty_capped")
	public Boolean getPenaltyCapped() {
		return penaltyCapped;
	}

	public void setPenaltyCapped(Boolean penaltyCapped) {
		this.penaltyCapped = penaltyCapped;
	}

	/**
	 * This is a lazy many-to-one, so the getter may return an uninitialised proxy. Reading the
	 * proxy's fields after the session closes fails, so fetch the account while the transaction is
	 * open.
	 */
	@Override
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "unrecognised_interest_account_id")
	public Account getUnrecognisedInterestAccount() {
		return unrecognisedInterestAccount;
	}

	public void setUnrecognisedInterestAccount(Account unrecognisedInterestAccount) {
		this.unrecognisedInterestAccount = unrecognisedInterestAccount;
	}

	@Override
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "unrecognised_interest_chart_id")
	public TxChart getUnrecognisedInterestChart() {
		return unrecognisedInterestChart;
	}

	public void setUnrecognisedInterestChart(TxChart unrecognisedInterestChart) {
		this.unrecognisedInterestChart = unrecognisedInterestChart;
	}

	@Override
	@Column(name = "unrecognised_interest_descr")
	public String getUnrecognisedInterestDescr() {
		return unrecognisedInterestDescr;
	}

	public void setUnrecognisedInterestDescr(String unrecognisedInterestDescr) {
		this.unrecognisedInterestDescr = unrecognisedInterestDescr;
	}

	/**
	 * nullable = false on this join column and on the other unrecognised-principal and bank
	 * relations makes those columns NOT NULL in a generated schema, so persisting the term without
	 * them fails. The unrecognised-interest group and bankDescr may stay empty.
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

	@Override
	@Column(name = "bank_descr")
	public String getBankDescr() {
		return bankDescr;
	}

	public void setBankDescr(String bankDescr) {
		this.bankDescr = bankDescr;
	}    
}
