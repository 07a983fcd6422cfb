/*
 * JPA entity for a cool-off action on an agreement, stored in its own table and inheriting the
 * common action columns from AgreementAction. It holds a time-period switch and day count, plus
 * three chart/narrative groups for debtor, source and cool-off posting. The source and cool-off
 * groups each also carry an account. Mapping annotations sit on the getters rather than the
 * fields.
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
 * Represents the Cool Off process terms
 */
@Entity
@Table(name = "agreement_action_cool_off")
public class AgreementActionCoolOff extends AgreementAction
{
	/**
	 * A Boolean wrapper, so an empty time_period_applicable column reads as null; code that
	 * unboxes it must guard against null.
	 */
	private Boolean timePeriodApplicable;
	/**
	 * Day count stored in time_period_in_days; being an Integer it may be null when no period is
	 * configured.
	 */
	private Integer timePeriodInDays;
	
	// Debtor Chart/Ledger 
	private TxChart debtorChart;
	/**
	 * Narrative text in debtor_descr that accompanies debtorChart.
	 */
	private String debtorDescr;
	
	// Source account
	private Account sourceAccount;
	
	// Credit Chart/Ledger
	private TxChart sourceChart;
	/**
	 * Narrative text in source_descr that accompanies sourceChart.
	 */
	private String sourceDescr;
	
	// CoolOff bank account
	private Account coolOffAccount;
	
	// Credit Chart/Ledger
	private TxChart coolOffChart;
	/**
	 * Narrative text in cool_off_descr that accompanies coolOffChart.
	 */
	private String coolOffDescr;
	
	/**
	 * A public no-argument constructor is required so JPA can instantiate the entity when loading
	 * rows.
	 */
	public AgreementActionCoolOff()
	{
		
	}
	
	@Column(name = "time_period_applicable")
	public Boolean getTimePeriodApplicable()
	{
		return timePeriodApplicable;
	}
	public void setTimePeriodApplicable(Boolean timePeriodApplicable)
	{
		this.timePeriodApplicable = timePeriodApplicable;
	}
	
	@Column(name = "time_period_in_days")
	public Integer getTimePeriodInDays()
	{
		return timePeriodInDays;
	}
	public void setTimePeriodInDays(Integer timePeriodInDays)
	{
		this.timePeriodInDays = timePeriodInDays;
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
	
	/**
	 * Foreign key source_account_id; also eagerly fetched under the JPA default.
	 */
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
	
	/**
	 * Foreign key cool_off_account_id, mapped the same way as the source account.
	 */
	@ManyToOne
	@JoinColumn(name = "cool_off_account_id")
	public Account getCoolOffAccount()
	{
		return coolOffAccount;
	}
	public void setCoolOffAccount(Account coolOffAccount)
	{
		this.coolOffAccount = coolOffAccount;
	}
	
	@ManyToOne
	@JoinColumn(name = "cool_off_chart_id")
	public TxChart getCoolOffChart()
	{
		return coolOffChart;
	}
	public void setCoolOffChart(TxChart coolOffChart)
	{
		this.coolOffChart = coolOffChart;
	}
	
	@Column(name = "cool_off_descr")
	public String getCoolOffDescr()
	{
		return coolOffDescr;
	}
	public void setCoolOffDescr(String coolOffDescr)
	{
		this.coolOffDescr = coolOffDescr;
	}
	
	
}
