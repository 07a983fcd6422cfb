/*
 * Envers-audited JPA entity for an ad hoc fee term that extends AgreementTerm with an interest
 * switch and three posting groups. The groups cover the debtor side, fee recognition and
 * fee-interest recognition, each holding a chart and narrative, and the recognition groups also an
 * account. These mirror the properties the transactor above reads from its service fee term to
 * build balanced debit and credit lines. Every reference is lazily fetched.
 */
package com.evlelia.flexifin.accounting.archive.domain;

import com.evlelia.flexifin.accounting.domain.Account;
import com.evlelia.flexifin.accounting.domain.AgreementTerm;
import com.evlelia.flexifin.accounting.domain.TxChart;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import org.hibernate.envers.Audited;

@Entity
@Table(name = "agreement_term_adhoc_fee")
@Audited
public class AgreementTermAdhocFee extends AgreementTerm
{
	/**
	 * A Boolean wrapper, so a null interest_applicable column stays null and must be handled
	 * before unboxing in a condition.
	 */
	private Boolean interestApplicable;
	
	// Debtor Chart/Ledger 
	private TxChart debtorChart;
	/**
	 * Narrative text in debtor_descr that goes with debtorChart on the debit line.
	 */
	private String debtorDescr;
	
	// Credit Chart/Ledger
	private Account recognisedFeeAccount;
	private TxChart recognisedFeeChart;
	/**
	 * Narrative text in recognised_fee_descr for the fee credit line.
	 */
	private String recognisedFeeDescr;
	
	// Interest
	private Account recognisedFeeInterestAccount;
	private TxChart recognisedFeeInterestChart;
	/**
	 * Narrative text in recognised_fee_interest_descr for the interest credit line.
	 */
	private String recognisedFeeInterestDescr;
	
	@Column(name = "interest_applicable")
	public Boolean getInterestApplicable()
	{
		return interestApplicable;
	}
	public void setInterestApplicable(Boolean interestApplicable)
	{
		this.interestApplicable = interestApplicable;
	}
	
	/**
	 * LAZY fetch loads the chart only on first access, which needs an open Hibernate session;
	 * reading it on a detached entity can fail.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "debtor_chart_id")
	public TxChart getDebtorChart()
	{
		return debtorChart;
	}
	public void setDebtorChart(TxChart debtorChart)
	{
		this.debtorChart = debtorChart;
	}
	
	@Column(name = "debtor_descr")
	public String getDebtorDescr()
	{
		return debtorDescr;
	}
	public void setDebtorDescr(String debtorDescr)
	{
		this.debtorDescr = debtorDescr;
	}
	
	/**
	 * Lazily loaded account receiving the fee credit, joined through recognised_fee_account_id.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "recognised_fee_account_id")
	public Account getRecognisedFeeAccount()
	{
		return recognisedFeeAccount;
	}
	public void setRecognisedFeeAccount(Account recognisedFeeAccount)
	{
		this.recognisedFeeAccount = recognisedFeeAccount;
	}
	
	/**
	 * Lazily loaded chart for the fee credit line.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "recognised_fee_chart_id")
	public TxChart getRecognisedFeeChart()
	{
		return recognisedFeeChart;
	}
	public void setRecognisedFeeChart(TxChart recognisedFeeChart)
	{
		this.recognisedFeeChart = recognisedFeeChart;
	}
	
	@Column(name = "recognised_fee_descr")
	public String getRecognisedFeeDescr()
	{
		return recognisedFeeDescr;
	}
	public void setRecognisedFeeDescr(String recognisedFeeDescr)
	{
		this.recognisedFeeDescr = recognisedFeeDescr;
	}
	
	/**
	 * Lazily loaded account receiving the fee-interest credit, kept separate from the fee account.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "recognised_fee_interest_account_id")
	public Account getRecognisedFeeInterestAccount()
	{
		return recognisedFeeInterestAccount;
	}
	public void setRecognisedFeeInterestAccount(Account recognisedFeeInterestAccount)
	{
		this.recognisedFeeInterestAccount = recognisedFeeInterestAccount;
	}
	
	/**
	 * Lazily loaded chart for the fee-interest credit line.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "recognised_fee_interest_chart_id")
	public TxChart getRecognisedFeeInterestChart()
	{
		return recognisedFeeInterestChart;
	}
	public void setRecognisedFeeInterestChart(TxChart recognisedFeeInterestChart)
	{
		this.recognisedFeeInterestChart = recognisedFeeInterestChart;
	}
	
	@Column(name = "recognised_fee_interest_descr")
	public String getRecognisedFeeInterestDescr()
	{
		return recognisedFeeInterestDescr;
	}
	public void setRecognisedFeeInterestDescr(String recognisedFeeInterestDescr)
	{
		this.recognisedFeeInterestDescr = recognisedFeeInterestDescr;
	}

}
