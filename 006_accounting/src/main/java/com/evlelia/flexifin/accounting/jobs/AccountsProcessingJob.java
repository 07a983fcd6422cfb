/*
 * Runs the daily accounts processing for one run date inside a transaction on the accounting
 * transaction manager. Each entry point builds a fresh Scheduler from the three injected
 * collaborators and calls process once. The scheduled entry works out its own run date, while the
 * manual one takes the caller's date.
 */
package com.evlelia.flexifin.accounting.jobs;

import com.evlelia.flexifin.accounting.AccountProcess;
import com.evlelia.flexifin.accounting.Scheduler;
import com.evlelia.flexifin.accounting.dao.DAOLookup;

import org.joda.time.DateTime;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.task.TaskExecutor;
import org.springframework.transaction.annotation.Transactional;

@Transactional("accountingTransactionManager")
public class AccountsProcessingJob
{
	@Autowired
	DAOLookup daoLookup;

	@Autowired
	private AccountProcess accountProcess;

	@Autowired
	TaskExecutor taskExecutor;

	private final Logger LOGGER = LoggerFactory.getLogger(getClass());

	public void execute()
	{
		DateTime runDate = new DateTime();
		// The time is cut to midnight and moved back one day, in the default zone. A run on the
		// 10th at 02:30 therefore processes the 9th at 00:00.
		runDate = new DateTime(runDate.toDateMidnight().minusDays(1));

		LOGGER.info("Starting daily Accounts Processing with run date" + runDate);

		Scheduler scheduler = new Scheduler(daoLookup, accountProcess, taskExecutor);
		scheduler.process(runDate);

		LOGGER.info("Completed daily Accounts Processing");
	}

	/**
	 * The caller's date goes through unchanged, not moved to midnight or to the day before as in
	 * execute.
	 */
	public void manualExecute(DateTime runDate)
	{
		Scheduler scheduler = new Scheduler(daoLookup, accountProcess, taskExecutor);
		scheduler.process(runDate);
	}
}
