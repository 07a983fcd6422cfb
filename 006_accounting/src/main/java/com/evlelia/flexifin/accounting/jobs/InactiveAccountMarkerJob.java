/*
 * Marks inactive accounts by handing the current moment to the injected AccountProcess, logging
 * before and after.
 */
package com.evlelia.flexifin.accounting.jobs;

import com.evlelia.flexifin.accounting.AccountProcess;

import org.joda.time.DateTime;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class InactiveAccountMarkerJob
{
	@Autowired
	AccountProcess accountProcess;

	private final Logger LOGGER = LoggerFactory.getLogger(getClass());

	public void execute()
	{
		LOGGER.info("Starting the inactive account marker");
		// The current instant is passed with its time of day, unlike the midnight-based date of
		// the accounts processing job.
		accountProcess.markInactiveAccounts(new DateTime());
		LOGGER.info("Account marker complete");
	}
}
