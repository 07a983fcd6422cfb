/*
 * Persists and audits a payroll admin-fee agreement term in table
 * agreement_term_admin_fee_fixed_t_fixed_i_payroll. It extends AgreementTermAdminFeePayroll and
 * declares AgreementTermPayroll. Beside a principal, an interest flag and penalty day counts, it
 * holds two groups, unrecognised fee and recognised fee, each made of an account, a chart and a
 * description. Unlike the immediate-recognition entity, it has no interest rate or rate term
 * fields.
 */
package com.evlelia.flexifin.accounting.archive.domain;

import com.evlelia.flexifin.accounting.domain.Account;
import com.evlelia.flexifin.accounting.domain.AgreementTermAdminFeePayroll;
import com.evlelia.flexifin.accounting.domain.AgreementTermPayroll;
import com.evlelia.flexifin.accounting.domain.TxChart;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import org.hibernate.envers.Audited;

/**
 * Envers audits this entity, so a change to any mapped property also changes the shape of its
 * revision records.
 */
@Entity
@Table(name = "agreement_term_admin_fee_fixed_t_fixed_i_payroll")
@Audited
public class AgreementTermAdminFeeFixedTermFixedInterestPayroll extends AgreementTermAdminFeePayroll
		implements AgreementTermPayroll {

	private Long principal;

	/**
	 * Boxed wrappers allow null, so an unset flag or day count reads as null, not false or zero.
	 */
	private Boolean interestApplicable;

	private Integer settlementPenaltyDays;
	
	private Integer refinancePenaltyDays;

	/**
	 * The unrecognised-fee account, chart and description form one group, and the recognised-fee
	 * fields below form the other.
	 */
	private Account unrecognisedFeeAccount;

	private TxChart unrecognisedFeeChart;

	private String unrecognisedFeeDescr;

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
	 * nullable = false makes this join column NOT NULL where the schema follows these mappings, so
	 * the database rejects a row that has no unrecognised-fee account. The same holds for the
	 * three other references.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "unrecognised_fee_account_id", nullable = false)
	public Account getUnrecognisedFeeAccount() {
		return unrecognisedFeeAccount;
	}

	public void setUnrecognisedFeeAccount(Account unrecognisedFeeAccount) {
		this.unrecognisedFeeAccount = unrecognisedFeeAccount;
	}

	/**
	 * The lazy fetch defers loading the chart until first access, which must happen inside an open
	 * persistence context.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "unrecognised_fee_chart_id", nullable = false)
	public TxChart getUnrecognisedFeeChart() {
		return unrecognisedFeeChart;
	}

	public void setUnrecognisedFeeChart(TxChart unrecognisedFeeChart) {
		this.unrecognisedFeeChart = unrecognisedFeeChart;
	}

	/**
	 * The descriptions stay nullable even though the account and chart beside them are required.
	 */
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

}
