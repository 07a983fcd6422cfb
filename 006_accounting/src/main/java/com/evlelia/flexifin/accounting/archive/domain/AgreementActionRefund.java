/*
 * JPA entity for a refund action, holding a debtor chart and narrative plus a bank account, chart
 * and narrative for the other side of the posting. Mapping annotations sit on the getters, and all
 * the many-to-one links use the default eager fetch.
 */
package com.evlelia.flexifin.accounting.archive.domain;

import com.evlelia.flexifin.accounting.domain.Account;
import com.evlelia.flexifin.accounting.domain.AgreementAction;
import com.evlelia.flexifin.accounting.domain.TxChart;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

/**
 * Represents a refund action on an Agreement
 */
@Entity
@Table(name = "agreement_action_refund")
public class AgreementActionRefund extends AgreementAction
{
	// Debtor Chart/Ledger 
	private TxChart debtorChart;
	private String debtorDescr;
	
	// Credit Chart/Ledger
	private Account bankAccount;
	private TxChart bankChart;
	private String bankDescr;
	
	public AgreementActionRefund()
	{
		
	}
	
	@ManyToOne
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
	
	@ManyToOne
	@JoinColumn(name = "bank_account_id")
	public Account getBankAccount()
	{
		return bankAccount;
	}
	public void setBankAccount(Account bankAccount)
	{
		this.bankAccount = bankAccount;
	}
	
	@ManyToOne
	public TxChart getBankChart()
	{
		return bankChart;
	}
	public void setBankChart(TxChart bankChart)
	{
		this.bankChart = bankChart;
	}
	
	/**
	 * Narrative text in bank_descr that pairs with the bank account and chart.
	 */
	@Column(name = "bank_descr")
	public String getBankDescr()
	{
		return bankDescr;
	}
	public void setBankDescr(String bankDescr)
	{
		this.bankDescr = bankDescr;
	}
}
