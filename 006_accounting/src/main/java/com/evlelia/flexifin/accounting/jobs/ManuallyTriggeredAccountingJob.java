/*
 * Drains the accounting jobs that are ready to run. It fetches a batch, runs each job through a
 * command chosen by its type, and fetches again until a fetch comes back empty. A job moves to
 * RUNNING, then to COMPLETE with a completion date, or to IN_ERROR if anything throws. Each fetch
 * and status write runs in its own short transaction through inTransaction. A failing job does not
 * stop the rest of its batch.
 */
package com.evlelia.flexifin.accounting.jobs;

import com.evlelia.flexifin.accounting.dao.DAOLookup;
import com.evlelia.flexifin.accounting.domain.AccountingJob;
import com.evlelia.flexifin.accounting.enums.JobStatus;
import com.evlelia.flexifin.accounting.enums.JobType;
import com.evlelia.flexifin.accounting.exception.AccountingSystemException;
import com.evlelia.flexifin.accounting.shared.service.AccountingService;

import java.util.List;

import org.joda.time.DateTime;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.support.TransactionCallback;
import org.springframework.transaction.support.TransactionTemplate;

public class ManuallyTriggeredAccountingJob 
{	
	private final Logger LOGGER = LoggerFactory.getLogger(getClass());
	
	@Qualifier("daoLookup")
	@Autowired
	DAOLookup daoLookup;
	
	@Autowired
	AccountingService accountingService;
	
	@Qualifier("accountingTransactionManager")
	@Autowired
	PlatformTransactionManager transactionManager;
	
	public void execute()
	{
		LOGGER.info("Starting execution of system generated Jobs");
		
		List<AccountingJob> jobs = inTransaction(status -> daoLookup.getAccountingJobDAO().fetchJobsReadyForExecution());
		// The loop ends only when fetchJobsReadyForExecution returns an empty list. So it depends
		// on jobs that are RUNNING, COMPLETE or IN_ERROR no longer being returned.
		while(!jobs.isEmpty())
		{
			triggerJobs(jobs);
			jobs = inTransaction(status -> daoLookup.getAccountingJobDAO().fetchJobsReadyForExecution());
		}
		
		LOGGER.info("Starting execution of system generated Jobs");
	}
	
	private void triggerJobs(List<AccountingJob> jobs)
	{
		for (AccountingJob job : jobs)
		{
			try
			{
				LOGGER.info("Starting execution of JOB : " + job.getId());
				//mark job as running
				job.setJobStatus(JobStatus.RUNNING);
				// RUNNING is committed in its own transaction before the command starts, so other
				// readers see the status while the work is still in progress.
				inTransaction(status -> daoLookup.getAccountingJobDAO().saveOrUpdate(job));
				
				//execute job function
				CommandFactory.generateCommand(job, accountingService).execute(job);
				
				//mark job as complete
				job.setJobStatus(JobStatus.COMPLETE);
				// The date is taken after the command returns, so it records when the work
				// finished.
				job.setCompletionDate(new DateTime());
				inTransaction(status -> daoLookup.getAccountingJobDAO().merge(job));
				
				LOGGER.info("Completed execution of JOB : " + job.getId());
			}
			catch (Exception exception)
			{
				//mark job in error
				job.setJobStatus(JobStatus.IN_ERROR);
				// Any Exception lands here, such as a NumberFormatException from a non-numeric job
				// detail or the AccountingSystemException for an unknown type. The job was already
				// saved as RUNNING, and it now becomes IN_ERROR without a completion date before
				// the loop moves on.
				inTransaction(status -> daoLookup.getAccountingJobDAO().merge(job));
				LOGGER.error("JOB : " + job.getId() + "FAILED.", exception);
			}
		}
	}

	// the DAO's sessions are closed only with a transaction: each read and write of the jobs runs in one of its own
	private <T> T inTransaction(TransactionCallback<T> work)
	{
		// A new TransactionTemplate is built on each call, and the callback's return value is
		// passed back to the caller.
		return new TransactionTemplate(transactionManager).execute(work);
	}
	
	/**
	 * Maps a job type to a command; each command parses the job detail as a numeric id and calls
	 * one AccountingService method.
	 */
	static class CommandFactory
	{
		public static Command generateCommand(AccountingJob job, AccountingService accountingService)
		{
			Command command = null;
			
			// For example, an ARREARS job with detail "42" produces a command that calls
			// runArrearsForEmployerPeriod(42L).
			if (job.getJobType() == JobType.ARREARS)
			{
				command = new Command()
				{
					@Override
					public void execute(AccountingJob job)
					{
						// Long.parseLong throws NumberFormatException on a null, empty or
						// non-numeric detail, and triggerJobs catches it.
						Long employerPeriodID = Long.parseLong(job.getJobDetail());
						accountingService.runArrearsForEmployerPeriod(employerPeriodID);
					}
				};
				
			}
			else if (job.getJobType() == JobType.COLLECTIONS)
			{
				command = new Command()
				{
					@Override
					public void execute(AccountingJob job)
					{
						// For COLLECTIONS the detail holds an employer id, not an employer-period
						// id as in the other two types.
						Long employerId = Long.parseLong(job.getJobDetail());
						accountingService.sendAccountsInArrearsToCollectionsForEmployer(employerId);
					}
				};
			}
			else if (job.getJobType() == JobType.RECENCY)
			{
				command = new Command()
				{
					@Override
					public void execute(AccountingJob job)
					{
						Long employerPeriodID = Long.parseLong(job.getJobDetail());
						accountingService.updateAccountsRecencyForEmployerPeriod(employerPeriodID);
					}
				};
			}
			else
			{
				// Any other type, null included, ends up here before a command exists. The caller
				// then marks the job IN_ERROR.
				throw new AccountingSystemException("Unexpected Job Type");
			}
			
			return command;
		}
	}
	
	interface Command 
	{ 
		void execute(AccountingJob job);
	};
}
