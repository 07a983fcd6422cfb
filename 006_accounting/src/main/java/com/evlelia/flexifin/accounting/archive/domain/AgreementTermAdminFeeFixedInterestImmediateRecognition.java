/*
 * Maps one audited admin-fee agreement term onto table
 * agreement_term_admin_fee_fixed_i_immediate_r. It adds a principal, interest settings, two
 * penalty day counts and two groups of account, chart and description fields to what
 * AgreementTermAdminFee supplies. The class has no logic: callers set values and the persistence
 * provider loads and writes them through the getters and setters. Mapping annotations sit on the
 * getters, so a new column needs its annotation on the getter as well.
 */
package com.evlelia.flexifin.accounting.archive.domain;

import com.evlelia.flexifin.accounting.domain.Account;
import com.evlelia.flexifin.accounting.domain.AgreementTermAdminFee;
import com.evlelia.flexifin.accounting.domain.TxChart;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import org.hibernate.envers.Audited;

@Entity
@Table(name = "agreement_term_admin_fee_fixed_i_immediate_r")
@Audited
public class AgreementTermAdminFeeFixedInterestImmediateRecognition extends AgreementTermAdminFee {

	private Long principal;

	/**
	 * Boxed types let each column be null when it is unset, so readers must handle null rather
	 * than false or zero.
	 */
	private Boolean interestApplicable;
	
	/**
	 * A Double holds the rate, so stored rates carry binary floating-point rounding.
	 */
	private Double interestRate;

	private Integer rateTermInMonths;
	
	private Integer settlementPenaltyDays;
	
	private Integer refinancePenaltyDays;
	
	/**
	 * The fields that follow form two groups of account, chart and description: one for fee
	 * interest and one for the fee itself.
	 */
	private Account recognisedFeeInterestAccount;

	private TxChart recognisedFeeInterestChart;

	private String recognisedFeeInterestDescr;

	private Account recognisedFeeAccount;

	private TxChart recognisedFeeChart;

	private String recognisedFeeDescr;
	
	public Long getPrincipal() {
		return principal;
	}

	public void setPrincipal(Long principal) {
		this.principal = principal;
	}

	@Column(name = "interest_applicable")
	public Boolean getInterestApplicable() {
		return interestApplicable;
	}

	public void setInterestApplicable(Boolean interestApplicable) {
		this.interestApplicable = interestApplicable;
	}

	@Column(name = "interest_rate")
	public Double getInterestRate() {
		return interestRate;
	}
	
	public void setInterestRate(Double interestRate) {
		this.interestRate = interestRate;
	}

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

	/**
	 * A lazy fetch may load the account only on first access, and that needs an open persistence
	 * context; reading it after the session closes can throw.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "recognised_fee_interest_account_id")
	public Account getRecognisedFeeInterestAccount() {
		return recognisedFeeInterestAccount;
	}

	public void setRecognisedFeeInterestAccount(Account recognisedFeeInterestAccount) {
		this.recognisedFeeInterestAccount = recognisedFeeInterestAccount;
	}

	/**
	 * None of these join columns has a nullable constraint, so a term can be saved without the
	 * interest or fee account and chart.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "recognised_fee_interest_chart_id")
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

	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "recognised_fee_account_id")
	public Account getRecognisedFeeAccount() {
		return recognisedFeeAccount;
	}

	public void setRecognisedFeeAccount(Account recognisedFeeAccount) {
		this.recognisedFeeAccount = recognisedFeeAccount;
	}

	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "recognised_fee_chart_id")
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

}
