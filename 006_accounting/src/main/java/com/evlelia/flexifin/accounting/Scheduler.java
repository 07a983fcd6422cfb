package com.evlelia.flexifin.accounting;

import com.evlelia.flexifin.accounting.dao.DAOLookup;
import com.evlelia.flexifin.accounting.domain.Agreement;
import com.evlelia.flexifin.accounting.domain.Configuration;
import com.evlelia.flexifin.accounting.helper.AccountingContextHelper;
import com.evlelia.flexifin.accounting.helper.SchedulerHelper;

import java.util.List;

import org.joda.time.DateTime;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.task.TaskExecutor;
import org.springframework.transaction.support.TransactionTemplate;

public class Scheduler {
    private final Logger LOGGER = LoggerFactory.getLogger(getClass());

    private DAOLookup daoLookup;
    private AccountProcess accountProcess;
    private TaskExecutor taskExecutor;

    public Scheduler(DAOLookup daoLookup, AccountProcess accountProcess,
                     TaskExecutor taskExecutor) {
        this.daoLookup = daoLookup;
        this.accountProcess = accountProcess;
        this.taskExecutor = taskExecutor;
    }

    /**
     * <p>Main entry point for daily batch process.</p>
     *
     * For each agreement found, an {@link AccountRunner} is created to handle the processing
     * of that agreement. It is then handed off to the {@link org.springframework.core.task.TaskExecutor} instance
     * to be executed.
     *
     * @param runDate date for which to run the batch
     */
    public void process(DateTime runDate) {
        System.out.println(String.format("Start: %d", System.currentTimeMillis()));

        int batch = 1;
        int loop = 1;
        int batchSize = 1000;

        Configuration configuration =
                daoLookup.getConfigurationDAO().fetchByName("trigger.batch.size");

        if (configuration != null) {
            batchSize = Integer.parseInt(configuration.getValue());
        }

        List<Agreement> agreementList =
                daoLookup.getAgreementDAO().fetchListNotClosedByBatch(batch, batchSize, runDate.plusDays(1));

        while (agreementList.size() > 0) {

            AccountRunner accountRunner = null;

            for (Agreement agreement : agreementList) {
                try {

                    taskExecutor.execute(new AccountRunner(batch, loop, runDate, agreement.getId()));
                } catch (Throwable exception) {
                    LOGGER.error("Error Occurred on daily processing, Account : " + agreement.getAccount().getId() + " Run Date: " + runDate, exception);
                }
                loop++;
            }
            batch++;
            agreementList = daoLookup.getAgreementDAO().fetchListNotClosedByBatch(batch, batchSize, runDate.plusDays(1));
        }
    }

    /**
     * Utility class inner class. This runnable
     * instance is handed off to the {@link TaskExecutor}
     * instance for multithreaded execution of
     * {@link AccountProcess#trigger}
     */
    public class AccountRunner implements Runnable {
        int batch;
        int loop;
        private DateTime runDate;
        private Long agreementId;

        /**
         * Constructor
         *
         * @param batch       the batch number
         * @param loop        the loop number
         * @param rundate     the run date
         * @param agreementId the agreement id
         */
        public AccountRunner(int batch, int loop, DateTime rundate, Long agreementId) {
            this.batch = batch;
            this.loop = loop;
            this.agreementId = agreementId;
            this.runDate = rundate;
        }

        @Override
        public void run() {

            long start = System.currentTimeMillis();

            try {
                // generate reads through the DAOs outside AccountProcess's transaction: its sessions need one started here
                new TransactionTemplate(AccountingContextHelper.getAccountingTransactionManager()).execute(status -> {
                    SchedulerHelper schedulerHelper = SchedulerHelper.generate(runDate);
                    accountProcess.trigger(schedulerHelper, agreementId);
                    return null;
                });
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            System.out.println(String.format("%s, %d, %d, %d, %d",
                    Thread.currentThread().getName(),
                    batch, loop, System.currentTimeMillis() - start,
                    System.currentTimeMillis()));
        }
    }

}
