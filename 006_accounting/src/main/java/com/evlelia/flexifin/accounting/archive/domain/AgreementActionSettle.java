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
 * When executed will transact a settlement/closure to the agreement at the time specified.
 * There is not a need for this action to be closure specific. It will determine the amount for settlement.
 */
@Entity
@Table(name = "agreement_action_settle")
public class AgreementActionSettle extends AgreementAction
{
	// The executer of the action can decide whether to include pending instalments
	private Boolean excludePendingInstalments;
	
	// Debtor Chart/Ledger 
	private TxChart debtorChart;
	private String debtorDescr;
	
	// Credit Chart/Ledger
	private Account sourceAccount;
	private TxChart sourceChart;
	private String sourceDescr;
	
	public AgreementActionSettle()
	{
	}

	public Boolean getExcludePendingInstalments()
	{
		return excludePendingInstalments;
	}

	public void setExcludePendingInstalments(Boolean excludePendingInstalments)
	{
		this.excludePendingInstalments = excludePendingInstalments;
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
	@JoinColumn(name = "source_account_id")
	public Account getSourceAccount()
	{
		return sourceAccount;
	}
	public void setSourceAccount(Account sourceAccount)
	{
		this.sourceAccount = sourceAccount;
	}
	
	@ManyToOne
	@JoinColumn(name = "source_chart_id")
	public TxChart getSourceChart()
	{
		return sourceChart;
	}
	public void setSourceChart(TxChart sourceChart)
	{
		this.sourceChart = sourceChart;
	}
	
	@Column(name = "source_descr")
	public String getSourceDescr()
	{
		return sourceDescr;
	}
	public void setSourceDescr(String sourceDescr)
	{
		this.sourceDescr = sourceDescr;
	}
	
	
}
