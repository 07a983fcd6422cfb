/*
 * JPA entity for a write-off action, holding the account, chart and narrative for its write-off
 * posting. Mapping annotations sit on the getters, and the two references use fully qualified
 * JoinColumn annotations.
 */
package com.evlelia.flexifin.accounting.archive.domain;

import com.evlelia.flexifin.accounting.domain.Account;
import com.evlelia.flexifin.accounting.domain.AgreementAction;
import com.evlelia.flexifin.accounting.domain.TxChart;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

/**
 * Represents the Write Off action
 */
@Entity
@Table(name = "agreement_action_write_off")
public class AgreementActionWriteOff extends AgreementAction
{
	// Credit Chart/Ledger
	private Account writeOffAccount;
	private TxChart writeOffChart;
	private String writeOffDescr;
	
	public AgreementActionWriteOff()
	{
		
	}

	@ManyToOne
	@javax.persistence.JoinColumn(name = "write_off_account_id")
	public Account getWriteOffAccount()
	{
		return writeOffAccount;
	}
	public void setWriteOffAccount(Account writeOffAccount)
	{
		this.writeOffAccount = writeOffAccount;
	}

	@ManyToOne
	@javax.persistence.JoinColumn(name = "write_off_chart_id")
	public TxChart getWriteOffChart()
	{
		return writeOffChart;
	}
	public void setWriteOffChart(TxChart writeOffChart)
	{
		this.writeOffChart = writeOffChart;
	}

	/**
	 * Carries no mapping annotation, so JPA still persists it as a basic property under its
	 * default column name.
	 */
	public String getWriteOffDescr()
	{
		return writeOffDescr;
	}
	public void setWriteOffDescr(String writeOffDescr)
	{
		this.writeOffDescr = writeOffDescr;
	}
	
	
}
