/*
 * Works out which end-of-run events apply to a scheduler run date. generate is the only way to
 * build an instance, because the constructor is private: it takes the inherited DAO lookup, sets
 * the day, month and year end flags from the date, and asks the accounting period store whether a
 * period ends on the run date and whether the next day starts a different financial year. Callers
 * read the outcome through getSchedulerInfo.
 */
package com.evlelia.flexifin.accounting.helper;

import com.evlelia.flexifin.accounting.Utils;
import com.evlelia.flexifin.accounting.dao.DAOLookup;
import com.evlelia.flexifin.accounting.domain.AccountingPeriod;

import org.joda.time.DateTime;

public class SchedulerHelper extends AccountingContextHelper
{	
	/**
	 * Non-static inner class, so each instance is tied to the helper that created it; its public
	 * fields are filled once by generate.
	 */
	public class SchedulerInfo
	{
		public boolean				isDayEnd;
		public boolean				isMonthEnd;
		public boolean				isPeriodEnd;
		public boolean				isFinancialYearEnd;
		public boolean				isYearEnd;
		public DateTime				runDate;		
	}
	
	public SchedulerInfo		getSchedulerInfo() { return schedulerInfo; }
		
	public DateTime				getRunDate() { return runDate; }
	
	private DAOLookup			daoLookup;	
	private DateTime			runDate;
	private SchedulerInfo		schedulerInfo;
	
	private SchedulerHelper(	DAOLookup		daoLookup_, 
								DateTime		runDate_)
	{
		daoLookup = daoLookup_;
		runDate = runDate_;		
		schedulerInfo = new SchedulerInfo();
	}
	
	public static SchedulerHelper generate(		DateTime		runDate_)
	{
		SchedulerHelper		schedulerHelper = new SchedulerHelper(	getDAOLookup(), 
																	runDate_);
		
		// Every run counts as a day end.
		schedulerHelper.schedulerInfo.isDayEnd = true;
		schedulerHelper.schedulerInfo.isMonthEnd = Utils.isMonthEnd(runDate_);
		schedulerHelper.schedulerInfo.isYearEnd = Utils.isYearEnd(runDate_);
		
		AccountingPeriod accountingPeriod = getDAOLookup().getAccountingPeriodDAO().fetchByDateTo(runDate_.toLocalDate());
		// A period whose end date is exactly the run date marks a period end.
		schedulerHelper.schedulerInfo.isPeriodEnd = (accountingPeriod != null);
		
		// financial year ends when the period starting tomorrow belongs to another financial year
		schedulerHelper.schedulerInfo.isFinancialYearEnd = false;
		// When no period ends on the run date, or none starts the next day, the financial-year
		// flag stays false.
		if( accountingPeriod != null)
		{
			AccountingPeriod nextAccountingPeriod = getDAOLookup().getAccountingPeriodDAO().fetchByDateFrom(runDate_.plusDays(1).toLocalDate());
			if( nextAccountingPeriod != null )
			{
				if( accountingPeriod.getFinancialYear() != nextAccountingPeriod.getFinancialYear())
				{
					schedulerHelper.schedulerInfo.isFinancialYearEnd = true;					
				}				
			}
		}		
		
		// Truncated to midnight, so a run at 14:30 is recorded as 00:00 on the same day, while
		// getRunDate still returns the untruncated value.
		schedulerHelper.schedulerInfo.runDate = runDate_.withTime(0, 0, 0, 0); 
		
		return( schedulerHelper );
	}		
}
