/*
 * Runs the accounting service and its jobs over the bus against PostgreSQL, as another process
 * would call them, and checks each result twice: once through the services and once by SQL on the
 * accounting DataSource. start builds the shared product context, accounting context, masterdata
 * services and AccountingClient once for the whole class, and stop closes them in reverse order.
 * Each test makes its own loan accounts with AccountingBus.createLoanAccount and a System.nanoTime
 * client id. simulateTriggerByDays moves those accounts forward in time without waiting. The two
 * background-job tests poll the accounting tables until the job's rows appear.
 */
package com.evlelia.flexifin.accounting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.evlelia.flexifin.accounting.client.AccountingClient;
import com.evlelia.flexifin.accounting.jobs.AccountsProcessingJob;
import com.evlelia.flexifin.accounting.jobs.InactiveAccountMarkerJob;
import com.evlelia.flexifin.accounting.jobs.ManuallyTriggeredAccountingJob;
import com.evlelia.flexifin.accounting.shared.dto.AccountDetailDTO;
import com.evlelia.flexifin.accounting.shared.dto.AccountRefinanceDetailDTO;
import com.evlelia.flexifin.accounting.shared.dto.AccountReasonCodeDTO;
import com.evlelia.flexifin.accounting.shared.dto.AccountingNoteDTO;
import com.evlelia.flexifin.accounting.shared.dto.AccountStatementDTO;
import com.evlelia.flexifin.accounting.shared.dto.EmployerPeriodDTO;
import com.evlelia.flexifin.accounting.shared.dto.RefinanceLineDTO;
import com.evlelia.flexifin.accounting.shared.dto.TxAccountDTO;
import com.evlelia.flexifin.accounting.shared.dto.TxLineDTO;
import com.evlelia.flexifin.accounting.shared.dto.quote.AccountQuoteDTO;
import com.evlelia.flexifin.accounting.shared.service.AccountingLookupService;
import com.evlelia.flexifin.accounting.shared.service.AccountingNoteService;
import com.evlelia.flexifin.accounting.shared.service.AccountingService;
import com.evlelia.flexifin.common.service.AbstractCoreService;
import com.evlelia.flexifin.dto.LookupValueDTO;
import com.evlelia.flexifin.exception.FlexiFinServiceException;
import com.evlelia.flexifin.masterdata.shared.dto.AccountApplicationDTO;
import com.evlelia.flexifin.masterdata.shared.dto.RefinanceBreakdownDTO;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.sql.DataSource;

import org.joda.time.DateTime;
import org.joda.time.Days;
import org.joda.time.LocalDate;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * The accounting services and jobs over the bus: the real accounting and product contexts on PostgreSQL, called as another process
 * would call them; masterdata's answers come from {@link AccountingBus}'s stand-in.
 */
@SuppressWarnings("unchecked")
public class AccountingServicesTest {

    /**
     * Started first and closed last, so the product context is up for the whole time the
     * accounting context runs.
     */
    private static ClassPathXmlApplicationContext product;
    private static ClassPathXmlApplicationContext accounting;
    /**
     * The services AccountingBus starts for masterdata; stop stops each one before it closes the
     * accounting context.
     */
    private static List<AbstractCoreService> masterdata;
    /**
     * Built with a random UUID string, so each run of the class gets a new client.
     */
    private static AccountingClient client;

    @BeforeClass
    public static void start() {
        // The order is product, then accounting, then masterdata, then the client; stop undoes
        // these steps in reverse.
        product = new ClassPathXmlApplicationContext("/appcontext-productservice.xml");
        accounting = new ClassPathXmlApplicationContext("/appContext-accountingService2.xml");
        masterdata = AccountingBus.startMasterdataStandIn();
        client = new AccountingClient(UUID.randomUUID().toString());
    }

    @AfterClass
    public static void stop() {
        // The client closes before the services it talks to, so no call is left pending while they
        // stop.
        client.close();
        for (AbstractCoreService core : masterdata) {
            core.stop();
        }
        accounting.close();
        product.close();
    }

    /**
     * Shorthand for a call to AccountingService over the bus; namesAndValues alternates parameter
     * name and value, as every call below passes them.
     */
    private static Object call(String function, Object... namesAndValues) {
        return AccountingBus.call(AccountingService.class, "AccountingService", function, namesAndValues);
    }

    @Test
    public void loanAccountIsCreatedActivatedAndReadBack() {
        // System.nanoTime gives every created account a new client id.
        Long accountId = AccountingBus.createLoanAccount(System.nanoTime(), 7001L);
        // Straight after creation, before any simulated day, the account is still Initialised.
        assertEquals("Initialised", client.getAccountDetail(accountId).getStatus());

        call("simulateTriggerByDays", "accountId", accountId, "numDays", 1); // disburses the cash, which activates it
        AccountDetailDTO detail = client.getAccountDetail(accountId);
        assertEquals("Active", detail.getStatus());
        assertEquals(1000000L, (long) detail.getLoanAmount());
        assertEquals(12, (int) detail.getLoanTermInMonths());
        // owed: the principal and the interest of 12 instalments of 2% a month on the declining balance (94 559.60 each)
        assertEquals(-1134715L, (long) detail.getOutstandingBalance());
        assertFalse(detail.getInArrears());
        // no submission date this month: the first instalment falls due at the end of the next
        assertEquals(new LocalDate().plusMonths(1).dayOfMonth().withMaximumValue().toDateTimeAtStartOfDay(),
                client.fetchAgreementByAccount(accountId).getFirstInstalmentDueDate());

        // A window of one day either side of now takes in the transactions posted on the
        // disbursement day.
        AccountStatementDTO statement = (AccountStatementDTO) call("fetchStatement", "account", accountId,
                "from", new DateTime().minusDays(1), "to", new DateTime().plusDays(1));
        assertEquals(2, statement.getTxAccountDTOs().size());
        TxAccountDTO interest = statement.getTxAccountDTOs().get(0);
        assertEquals("Unrecognised Interest", interest.getNarrative());
        // 134 715 is the total owed less the principal: 1 134 715 − 1 000 000.
        assertEquals(134715L, (long) interest.getDebit());
        assertEquals("E" + statement.getClient().getId(), statement.getEmployeeNumber());

        // The interest line's header id is read from tx_line by SQL, so that all lines of that
        // header can then be fetched over the bus.
        Long txHeaderId = new JdbcTemplate(accounting.getBean(DataSource.class)).queryForObject(
                "SELECT tx_header_id FROM tx_line WHERE id = ?", Long.class, interest.getTxLine().getId());
        List<TxLineDTO> lines = (List<TxLineDTO>) call("fetchListTxLine", "txHeaderId", txHeaderId);
        // Double entry: the debits and credits of one header must sum to the same total, across at
        // least two lines.
        long debits = 0, credits = 0;
        for (TxLineDTO line : lines) {
            debits += line.getDebit();
            credits += line.getCredit();
        }
        assertTrue(lines.size() >= 2);
        assertEquals(debits, credits);
    }

    @Test
    public void simulatedDaysBringInstalmentsDueThatStayUnpaidIntoArrears() {
        Long accountId = AccountingBus.createLoanAccount(System.nanoTime(), 7002L);
        // through this month's end and the next one's, whatever the day the test runs
        int days = Days.daysBetween(new LocalDate(), new LocalDate().plusMonths(1).dayOfMonth().withMaximumValue()).getDays() + 1;
        call("simulateTriggerByDays", "accountId", accountId, "numDays", days);

        // the payroll pays at the end of each month from the one after activation: two instalments fell due, none paid
        List<Map<String, Object>> instalments = new JdbcTemplate(accounting.getBean(DataSource.class)).queryForList(
                "SELECT i.amount, i.allocated, i.effective_date FROM tx_instalment i JOIN agreement g ON g.id = i.agreement_id"
                        + " WHERE g.account_id = ? ORDER BY i.effective_date", accountId);
        // Exactly two rows, one at each month end that was passed, in date order.
        assertEquals(2, instalments.size());
        for (Map<String, Object> instalment : instalments) {
            // 94 560 is the 94 559.60 instalment rounded up; a zero allocated amount means nothing
            // has been paid against it.
            assertEquals(94560L, ((Number) instalment.get("amount")).longValue());
            assertEquals(0L, ((Number) instalment.get("allocated")).longValue());
        }
        // Raising the instalments alone changes neither the status nor the balance, and the
        // account is not yet in arrears.
        assertEquals("Active", client.getAccountDetail(accountId).getStatus());
        assertEquals(-1134715L, (long) client.getAccountDetail(accountId).getOutstandingBalance());
        assertFalse(client.getAccountDetail(accountId).getInArrears());

        // the arrears run (the job that closing an employer period queues) over those days finds them missed
        call("runArrearsForAccount", "startDate", new LocalDate(), "runDateTime", new LocalDate().plusDays(days), "accountId", accountId);
        // The arrears run sets the flag only because its run date, today plus days, lies past both
        // due dates.
        assertTrue(client.getAccountDetail(accountId).getInArrears());
        // asked for each month from the one after the first instalment fell due, into the next year, the amount grows
        long previous = 0;
        // Twelve queries, from two months ahead to thirteen. Each must be strictly larger than the
        // one before, so a flat or falling amount fails with the months and both amounts in the
        // message.
        for (int months = 2; months <= 13; months++) {
            long amount = (Long) call("fetchArrearsAmountByAccountId", "accountId", accountId, "runDateTime", new LocalDate().plusMonths(months));
            assertTrue(months + " months on: " + amount + " after " + previous, amount > previous);
            previous = amount;
        }
    }

    @Test
    public void notesReasonCodesAndLookupsOverTheBus() {
        // Notes are keyed by a DTO class name and a resource id, here 4242.
        String account = AccountDetailDTO.class.getName();
        AccountingNoteDTO note = new AccountingNoteDTO();
        note.setResourceId(4242L);
        note.setNote("Client called about the first instalment");
        // saveNote returns the saved note, whose id is used to read it back with fetchNote.
        Long noteId = ((AccountingNoteDTO) AccountingBus.call(AccountingNoteService.class, "AccountingNoteService", "saveNote",
                "dtoClassName", account, "note", note)).getId();
        List<AccountingNoteDTO> notes = (List<AccountingNoteDTO>) AccountingBus.call(AccountingNoteService.class,
                "AccountingNoteService", "fetchNotes", "dtoClassName", account, "entityId", 4242L);
        // Only at least one note is required in the list; the exact check is on this note, read
        // back by its id.
        assertTrue(notes.size() >= 1);
        assertEquals("Client called about the first instalment", ((AccountingNoteDTO) AccountingBus.call(AccountingNoteService.class,
                "AccountingNoteService", "fetchNote", "noteId", noteId)).getNote());

        List<AccountReasonCodeDTO> codes = (List<AccountReasonCodeDTO>) AccountingBus.call(AccountingLookupService.class,
                "AccountingLookUpService", "fetchListAccountReasonCode");
        AccountReasonCodeDTO deceased = null;
        // Keeps the last code named Deceased. If no code has that name, deceased stays null and
        // the next line throws NullPointerException.
        for (AccountReasonCodeDTO code : codes) {
            deceased = "Deceased".equals(code.getName()) ? code : deceased;
        }
        assertTrue(deceased.isSuspendSubmissions());
        // The nanoTime suffix makes the description new on every run, so reading it back proves
        // this save took effect.
        String description = "Client deceased, estate notified " + System.nanoTime();
        deceased.setDescription(description);
        call("saveReasonCode", "accountReasonCode", deceased);
        assertEquals(description, ((AccountReasonCodeDTO) call("fetchReasonCode", "accountReasonCodeId", deceased.getId())).getDescription());
        try {
            // A null reason code must fail with a FlexiFinServiceException whose first error
            // variable names the missing parameter.
            call("saveReasonCode", "accountReasonCode", null);
            fail("a reason code of nothing was saved");
        } catch (FlexiFinServiceException e) { // the code AccountingValidationException carries
            assertEquals("validation.input.nullorempty", e.getErrorCode());
            assertEquals("accountReasonCode", e.getErrorVars()[0]);
        }

        // The lookup index of the reason code category entity is found by SQL, then its values are
        // fetched over the bus.
        Long categories = new JdbcTemplate(accounting.getBean(DataSource.class)).queryForObject("SELECT id FROM lookup_index"
                + " WHERE lookup_entity = 'com.evlelia.flexifin.accounting.domain.AccountReasonCodeCategory'", Long.class);
        List<LookupValueDTO> values = (List<LookupValueDTO>) AccountingBus.call(AccountingLookupService.class,
                "AccountingLookUpService", "fetchLookUpValues", "lookUpIndexId", categories);
        boolean found = false;
        for (LookupValueDTO value : values) {
            // The |= keeps found true once any value matches.
            found |= "Account status".equals(value.getName());
        }
        assertTrue(found);
    }

    /**
     * The timeout bounds the polling below, so a job that never writes fails the test instead of
     * hanging it.
     */
    @Test(timeout = 120000)
    public void dailyAccountsProcessingJobRaisesTheNextInstalmentOfAnActiveAccount() throws InterruptedException {
        Long accountId = AccountingBus.createLoanAccount(System.nanoTime(), 7002L);
        // Zero days is enough to disburse, and so to activate, the account on today's date.
        call("simulateTriggerByDays", "accountId", accountId, "numDays", 0);
        assertEquals("Active", client.getAccountDetail(accountId).getStatus());

        // the job's run at this month's end raises the instalment due at the next; its runners work on the task executor
        accounting.getBean(AccountsProcessingJob.class).manualExecute(new LocalDate().dayOfMonth().withMaximumValue().toDateTimeAtStartOfDay());
        // Polls every 500 ms, at most 120 times (about 60 s), and stops as soon as any instalment
        // row appears.
        List<Map<String, Object>> instalments = Collections.emptyList();
        for (int wait = 0; wait < 120 && instalments.isEmpty(); wait++) {
            Thread.sleep(500);
            instalments = new JdbcTemplate(accounting.getBean(DataSource.class)).queryForList("SELECT i.amount, i.effective_date FROM tx_instalment i"
                    + " JOIN agreement g ON g.id = i.agreement_id WHERE g.account_id = ?", accountId);
        }
        assertEquals(1, instalments.size());
        assertEquals(94560L, ((Number) instalments.get(0).get("amount")).longValue());
        // toDate gives a java.util.Date at midnight, to compare with the effective_date column
        // value.
        assertEquals(new LocalDate().plusMonths(1).dayOfMonth().withMaximumValue().toDate(), instalments.get(0).get("effective_date"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void activeAccountsOfAClientAreQuotedForRefinanceLineByLine() {
        // The client id doubles as the partyRoleId the refinance queries are keyed by.
        long clientId = System.nanoTime();
        Long accountId = AccountingBus.createLoanAccount(clientId, 7004L);
        assertTrue(((List<?>) call("getAccountRefinanceDetailList", "partyRoleId", clientId)).isEmpty()); // not active yet
        call("simulateTriggerByDays", "accountId", accountId, "numDays", 0);

        // on the day it is disbursed the account is refinanced at its principal, all of it balance that cannot be waived
        List<AccountRefinanceDetailDTO> details = (List<AccountRefinanceDetailDTO>) call("getAccountRefinanceDetailList", "partyRoleId", clientId);
        assertEquals(1, details.size());
        assertEquals(accountId, details.get(0).getId());
        assertEquals(1000000L, details.get(0).getRefinanceBalance());
        // The amounts of the breakdown lines must add up to the whole refinance balance.
        long lines = 0;
        for (RefinanceBreakdownDTO breakdown : details.get(0).getRefinanceBreakdownDTOs()) {
            assertEquals("Balance", breakdown.getType().getName());
            assertFalse(breakdown.getCanWaive());
            lines += breakdown.getAmount();
        }
        assertEquals(1000000L, lines);
        // the loan application reads the lines back by one of them, each described by its type
        for (RefinanceLineDTO line : (List<RefinanceLineDTO>) call("fetchRefinanceLineSiblings", "refinanceLineId",
                details.get(0).getRefinanceBreakdownDTOs().get(0).getRefinanceLineId())) {
            assertEquals("Balance", line.getDescription());
        }
    }

    @Test
    public void adminFeeWaiveOffUpdatesTheQuoteOfTheAccountItNames() {
        AccountApplicationDTO application = AccountingBus.application(1000000L, 12, System.nanoTime(), 7006L);
        Long accountId = AccountingBus.createLoanAccount(application);
        // The account id differs from the application id, so the checks below show that the quote
        // is reached through the account's application.
        assertFalse(accountId.equals(application.getId()));

        // After the call the quote's principal is 950 000. This holds both in the returned DTO and
        // in the account_quote row of the application.
        AccountQuoteDTO quote = client.fetchandUpdateAccountQuoteforAdminFeeWaiveoff(accountId, false, 950000L);
        assertEquals(application.getId(), quote.getAccountApplicationId());
        assertEquals(950000L, (long) quote.getPrincipalAmount());
        assertEquals(950000L, (long) new JdbcTemplate(accounting.getBean(DataSource.class)).queryForObject(
                "SELECT principal_amount FROM account_quote WHERE account_application_id = ?", Long.class, application.getId()));
    }

    @Test
    public void inactiveAccountMarkerJobMarksStaleSettledAccountsOnly() {
        JdbcTemplate db = new JdbcTemplate(accounting.getBean(DataSource.class));
        Long settled = AccountingBus.createLoanAccount(System.nanoTime(), 7005L);
        Long owing = AccountingBus.createLoanAccount(System.nanoTime(), 7005L);
        // Both accounts are activated, then every transaction of each is moved 200 days into the
        // past.
        for (Long accountId : new Long[] {settled, owing}) {
            call("simulateTriggerByDays", "accountId", accountId, "numDays", 0);
            // its transactions older than the inactivity period of 90 days
            db.update("UPDATE tx_account SET transaction_date = transaction_date - interval '200 days' WHERE account_id = ?", accountId);
        }
        // the settled account's last transaction leaves it owing nothing
        db.update("UPDATE tx_account SET balance = 0 WHERE id = (SELECT max(id) FROM tx_account WHERE account_id = ?)", settled);

        // The statuses are read right after execute returns, with no polling. The owing account
        // must stay Active although its transactions are just as old.
        accounting.getBean(InactiveAccountMarkerJob.class).execute();
        assertEquals("Inactive", client.getAccountDetail(settled).getStatus());
        assertEquals("Active", client.getAccountDetail(owing).getStatus());
    }

    @Test(timeout = 90000)
    public void closingAnEmployerPeriodQueuesItsArrearsJobThatTheAccountingProcessRuns() throws InterruptedException {
        long employerId = System.nanoTime();
        // The period opens with yesterday's run date and closes now; the period id becomes the
        // detail of its ARREARS job.
        EmployerPeriodDTO period = (EmployerPeriodDTO) call("openNewPeriod", "employerID", employerId, "runDate", new DateTime().minusDays(1));
        call("markEmployerPeriodClosed", "employerPeriodID", period.getId(), "closingDate", new DateTime());

        // the scheduled ManuallyTriggeredAccountingJob runs it, and the recency and collections jobs it queues, within a minute
        JdbcTemplate db = new JdbcTemplate(accounting.getBean(DataSource.class));
        // Jobs are found by type and detail. For COLLECTIONS the detail is the employer id; for
        // ARREARS it is the period id.
        String status = "SELECT job_status FROM accounting_job WHERE job_type = ? AND job_detail = ?";
        // Waits with no bound of its own until a COLLECTIONS row reads COMPLETE; the 90 s timeout
        // ends the test if none does.
        while (!db.queryForList(status, String.class, "COLLECTIONS", String.valueOf(employerId)).contains("COMPLETE")) {
            Thread.sleep(1000);
        }
        assertEquals("COMPLETE", db.queryForObject(status, String.class, "ARREARS", String.valueOf(period.getId())));
    }

    @Test(timeout = 90000)
    public void queuedJobsRunInTransactionsOfTheirOwnSoTheProcessKeepsAnswering() throws InterruptedException {
        JdbcTemplate db = new JdbcTemplate(accounting.getBean(DataSource.class));
        // a job whose command fails in the service's transaction (no such period); kept clear of the scheduled run at each minute's start
        while (new DateTime().getSecondOfMinute() > 50 || new DateTime().getSecondOfMinute() < 5) {
            Thread.sleep(1000);
        }
        // RETURNING id hands back the id of the inserted READY job; its detail '-1' names no
        // period.
        Long jobId = db.queryForObject("INSERT INTO accounting_job (id, version, job_type, job_status, job_detail)"
                + " VALUES (nextval('hibernate_sequence'), 0, 'ARREARS', 'READY', '-1') RETURNING id", Long.class);

        // more runs than the pool (20) has connections: without their transactions, their sessions keep them all
        for (int run = 0; run < 25; run++) {
            // Each execute runs in the test thread, one after another.
            accounting.getBean(ManuallyTriggeredAccountingJob.class).execute();
        }
        // The job is IN_ERROR, and a lookup call still gets an answer after 25 runs.
        assertEquals("IN_ERROR", db.queryForObject("SELECT job_status FROM accounting_job WHERE id = ?", String.class, jobId));
        assertFalse(((List<?>) AccountingBus.call(AccountingLookupService.class, "AccountingLookUpService", "fetchListAccountReasonCode")).isEmpty());
    }
}
