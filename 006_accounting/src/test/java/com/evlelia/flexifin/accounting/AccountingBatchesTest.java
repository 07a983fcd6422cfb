/*
 * Exercises the accounting batch functions over the service bus. The product and accounting Spring
 * contexts run for real, loan accounts are made through AccountingBus, and functions are called by
 * name with alternating parameter names and values. Every masterdata and workflow service that
 * accounting calls is a bus proxy sharing one answering switch. That switch keeps process contexts
 * in CONTEXTS and reads loan applications from AccountingBus.APPLICATIONS. Workflow-driven
 * functions get a process instance id from process, and whatever accounting writes to that
 * context, such as detail text or object references, lands in CONTEXTS for the test to read. Each
 * test works on its own employer number, from EMPLOYER + 1 to EMPLOYER + 7.
 */
package com.evlelia.flexifin.accounting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.evlelia.flexifin.accounting.client.AccountingClient;
import com.evlelia.flexifin.accounting.shared.dto.*;
import com.evlelia.flexifin.accounting.shared.dto.quote.AccountQuoteDTO;
import com.evlelia.flexifin.accounting.shared.enums.*;
import com.evlelia.flexifin.accounting.shared.service.AccountingService;
import com.evlelia.flexifin.accounting.shared.service.EmployerResponseService;
import com.evlelia.flexifin.accounting.shared.service.LoanAnalysisService;
import com.evlelia.flexifin.accounting.shared.service.ReceiptingService;
import com.evlelia.flexifin.common.service.AbstractCoreService;
import com.evlelia.flexifin.common.service.GeneralCoreService;
import com.evlelia.flexifin.dto.ClientTO;
import com.evlelia.flexifin.dto.DeductionBatchTO;
import com.evlelia.flexifin.masterdata.shared.dto.AccountApplicationDTO;
import com.evlelia.flexifin.masterdata.shared.dto.CountryDTO;
import com.evlelia.flexifin.masterdata.shared.dto.CurrencyDTO;
import com.evlelia.flexifin.masterdata.shared.dto.DeductionArrangementDTO;
import com.evlelia.flexifin.masterdata.shared.dto.EmployerResponseBatchLineTO;
import com.evlelia.flexifin.masterdata.shared.dto.SubmissionDateDTO;
import com.evlelia.flexifin.masterdata.shared.dto.SystemSettingsDTO;
import com.evlelia.flexifin.masterdata.shared.service.EmployerService;
import com.evlelia.flexifin.masterdata.shared.service.LoanApplicationService;
import com.evlelia.flexifin.masterdata.shared.service.MasterdataService;
import com.evlelia.flexifin.masterdata.shared.service.PayrollDeductionClientService;
import com.evlelia.flexifin.workflow.shared.dto.ObjectReferenceDTO;
import com.evlelia.flexifin.workflow.shared.dto.ProcessContextDTO;
import com.evlelia.flexifin.workflow.shared.service.WorkflowService;

import java.lang.reflect.Proxy;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;

import javax.sql.DataSource;

import org.joda.time.LocalDate;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * The accounting batch jobs over the bus: the real accounting and product contexts on PostgreSQL, called by service name as another
 * process would call them, on loan accounts made as AccountingBus makes them. Masterdata's and workflow's answers come from the
 * stand-in below (process contexts by process instance; clients, employers and submission dates by id).
 */
@SuppressWarnings("unchecked")
public class AccountingBatchesTest {

    /**
     * Process contexts keyed by process instance id. process writes them,
     * fetchProcessContextByProcessInstance reads them, and updateProcessContext and
     * addObjectReference change them.
     */
    private static final Map<String, ProcessContextDTO> CONTEXTS = new ConcurrentHashMap<String, ProcessContextDTO>();
    /** Clients whose names masterdata does not return. */
    private static final Set<Long> UNKNOWN_CLIENTS = ConcurrentHashMap.newKeySet();
    private static ClassPathXmlApplicationContext product;
    private static ClassPathXmlApplicationContext accounting;
    /**
     * Every proxy service registered in start. stop stops each one, in list order, before closing
     * the two contexts.
     */
    private static List<AbstractCoreService> standIns = new ArrayList<AbstractCoreService>();
    /**
     * Plain JDBC on the accounting data source, used to insert a column source property and to
     * read an account's submission_status column.
     */
    private static JdbcTemplate db;
    /** Employers of this run (their batches hold only this run's accounts). */
    private static final long EMPLOYER = System.currentTimeMillis() % 100000000L * 10;

    @BeforeClass
    public static void start() {
        // The product context comes up before the accounting context and is closed after it.
        product = new ClassPathXmlApplicationContext("/appcontext-productservice.xml");
        accounting = new ClassPathXmlApplicationContext("/appContext-accountingService2.xml");
        db = new JdbcTemplate(accounting.getBean(DataSource.class));
        // All six services share one answering switch. The empty braces subclass
        // GeneralCoreService with the service interface as its type argument.
        standIns.add(new GeneralCoreService<LoanApplicationService>(answers(LoanApplicationService.class), "masterDataLoanApplicationService", 2) {});
        standIns.add(new GeneralCoreService<EmployerService>(answers(EmployerService.class), "masterDataEmployerService", 2) {});
        standIns.add(new GeneralCoreService<PayrollDeductionClientService>(answers(PayrollDeductionClientService.class), "masterDataPayrollClientService", 2) {});
        standIns.add(new GeneralCoreService<MasterdataService>(answers(MasterdataService.class), "masterDataService", 2) {});
        standIns.add(new GeneralCoreService<com.evlelia.flexifin.masterdata.shared.service.TradingEntityService>(
                answers(com.evlelia.flexifin.masterdata.shared.service.TradingEntityService.class), "TradingEntityService", 2) {});
        standIns.add(new GeneralCoreService<WorkflowService>(answers(WorkflowService.class), "GenericWorkflowService", 2) {});
        // The services start only after both contexts are up, so they are on the bus before any
        // test calls accounting.
        for (AbstractCoreService core : standIns) {
            core.start();
        }
    }

    @AfterClass
    public static void stop() {
        // Bus services stop before the contexts close; accounting closes first and product last.
        for (AbstractCoreService core : standIns) {
            core.stop();
        }
        accounting.close();
        product.close();
    }

    private static Object call(String function, Object... namesAndValues) {
        // Every AccountingService function goes through AccountingBus.call under the bus name
        // AccountingService. Receipting, employer response and loan analysis functions call
        // AccountingBus.call directly with their own names.
        return AccountingBus.call(AccountingService.class, "AccountingService", function, namesAndValues);
    }

    /** A process instance whose context holds the named reference, as the workflow would keep it. */
    private static String process(String name, Long objectId) {
        // Context ids count up from 1 using the map's size, so the n-th context gets id n, and
        // addObjectReference finds a context by this id. A null name makes a context with no
        // reference, for functions that add their own reference.
        ProcessContextDTO ctx = new ProcessContextDTO();
        ctx.setId((long) CONTEXTS.size() + 1);
        ctx.setProcessInstanceId(UUID.randomUUID().toString());
        if (name != null) {
            ctx.addObjectReference(new ObjectReferenceDTO("test", objectId, name));
        }
        // Stored before the id is returned, so the accounting side can look the context up by that
        // instance id.
        CONTEXTS.put(ctx.getProcessInstanceId(), ctx);
        return ctx.getProcessInstanceId();
    }

    private static Map<String, Object> params(Object... namesAndValues) {
        Map<String, Object> params = new HashMap<String, Object>();
        // Names and values alternate. A repeated name keeps its last value, and an odd count
        // throws on the last name.
        for (int i = 0; i < namesAndValues.length; i += 2) {
            params.put((String) namesAndValues[i], namesAndValues[i + 1]);
        }
        return params;
    }

    @Test
    public void disbursementsAreBatchedApprovedAndPosted() {
        long clientId = System.nanoTime();
        // EMPLOYER + 1 is shared by both disbursement tests, each with its own nanoTime client.
        Long accountId = AccountingBus.createLoanAccount(clientId, (EMPLOYER + 1));
        List<DisbursementDTO> disbursements = (List<DisbursementDTO>) call("fetchDisbursementsByAccount", "accountId", accountId);
        // A new account has exactly one disbursement, a Cash one that is still Available.
        assertEquals(1, disbursements.size());
        DisbursementDTO cash = disbursements.get(0);
        assertEquals(DisbursementTypeEnum.Cash, cash.getDisbursementType());
        assertEquals(DisbursementStatusEnum.Available, cash.getDisbursementStatus());

        // Slips and batches use the account quote's view of the disbursement. Its id equals the
        // disbursement id, which the authorisation test checks.
        QuoteDisbursementDTO quoted = ((AccountQuoteDTO) call("fetchQuoteDisbursementsByAccount", "accountId", accountId)).getQuoteDisbursements().get(0);
        DepositSlipReferenceDTO slip = new DepositSlipReferenceDTO();
        slip.setDocumentReference("DS-" + clientId);
        call("createDepositSlipReference", "disbursementId", quoted.getId(), "depositSlipReference", slip);
        assertEquals("DS-" + clientId, ((DepositSlipReferenceDTO) call("fetchDepositSlipReference", "disbursementId", quoted.getId())).getDocumentReference());

        // Batching claims the disbursement: the batch is Created with one line, and the
        // disbursement becomes Claimed.
        DisbursementBatchDTO batch = (DisbursementBatchDTO) call("createBatch", "username", "alice", "thirdPartyId", null,
                "batchType", DisbursementTypeEnum.Cash, "paymentMethodType", PaymentMethodTypeEnum.Cash, "disbursements", Arrays.asList(quoted));
        assertEquals(1, batch.getTransactions().size());
        assertEquals(DisbursementBatchStatusEnum.Created, batch.getBatchStatus());
        assertEquals(DisbursementStatusEnum.Claimed, ((DisbursementDTO) call("fetchDisbursementById", "disbursementId", cash.getId())).getDisbursementStatus());
        long lineId = batch.getTransactions().get(0).getId();
        // Removing a line marks it Removed instead of dropping it, so fetchBatch still returns it;
        // addTransactionToBatch puts it back before approval.
        call("removeTransactionFromBatch", "transactionId", lineId);
        assertEquals(DisbursementBatchLineStatusEnum.Removed, ((DisbursementBatchDTO) call("fetchBatch", "batchId", batch.getId())).getTransactions().get(0).getTransactionStatus());
        call("addTransactionToBatch", "transactionId", lineId);
        call("setSystemBankAccount", "batchId", batch.getId(), "systemBankAccountId", 1L);

        // the batch joins its process: the context gets its reference and, for a single disbursement, the client and amount
        String process = process(null, null);
        // With quantity single, the service writes a detail line into the context. The line is
        // built from the client id and name in fetchProcessDetailsIncludingWorkItem, the batch
        // total formatted with the en locale and the ZAR currency from fetchSystemSettings, and
        // the payment method. 1000000 cents shows as 10,000.00 ZAR.
        call("populateDisbursementBatchProcessDetails", "processInstanceId", process, "eventName", "populate", "params", params("batchId",
                batch.getId(), "quantity", "single"));
        assertEquals("8501015800087, Thandi Mokoena, 10,000.00 ZAR, Cash,", CONTEXTS.get(process).getDetail());
        // Workflow functions return a map of results, and approveBatch and postBatch each report
        // success under their own result key.
        assertEquals("success", ((Map<String, Object>) call("approveBatch", "processInstanceId", process, "eventName", "approve", "params", params())).get("approveBatchResult"));
        assertEquals(DisbursementBatchStatusEnum.Approved, ((DisbursementBatchDTO) call("fetchBatch", "batchId", batch.getId())).getBatchStatus());
        assertEquals("success", ((Map<String, Object>) call("postBatch", "processInstanceId", process, "eventName", "post", "params", params())).get("postBatchResult"));
        DisbursementBatchDTO posted = (DisbursementBatchDTO) call("fetchBatch", "batchId", batch.getId());
        assertEquals(DisbursementBatchLineStatusEnum.Paid, posted.getTransactions().get(0).getTransactionStatus());
        // Posting pays the line and activates the account. The batch total is 1000000 cents, the
        // whole amount this account disburses.
        assertEquals(1000000L, (long) posted.getBatchTotalCents());
        assertEquals("Active", new AccountingClient(UUID.randomUUID().toString()).getAccountDetail(accountId).getStatus());
        assertEquals(DisbursementStatusEnum.Processed, ((DisbursementDTO) call("fetchDisbursementById", "disbursementId", cash.getId())).getDisbursementStatus());
        // Reversing the posted batch returns the disbursement to Available.
        call("reverseBatch", "batch", posted, "runDate", new org.joda.time.DateTime());
        assertEquals(DisbursementStatusEnum.Available, ((DisbursementDTO) call("fetchDisbursementById", "disbursementId", cash.getId())).getDisbursementStatus());
    }

    @Test
    public void disbursementsAreFailedReleasedAndAuthorisedForThirdParties() {
        long clientId = System.nanoTime();
        Long accountId = AccountingBus.createLoanAccount(clientId, (EMPLOYER + 1));
        DisbursementDTO cash = ((List<DisbursementDTO>) call("fetchDisbursementsByAccount", "accountId", accountId)).get(0);
        // The listing by type and status covers every Available cash disbursement in the database
        // and must include this account's.
        List<DisbursementDTO> available = (List<DisbursementDTO>) call("fetchDisbursementsByTypeAndStatus", "disbursementType", DisbursementTypeEnum.Cash,
                "disbursementStatus", DisbursementStatusEnum.Available);
        assertTrue(ids(available).contains(cash.getId()));

        List<DisbursementReasonCodeDTO> reasons = (List<DisbursementReasonCodeDTO>) call("fetchDisbursementReasonCodeLookup");
        // The first reason code from the lookup is used, and the free-text reason is stored on the
        // disbursement.
        call("markDisbursementFailed", "disbursementId", cash.getId(), "disbursementReasonCodeId", reasons.get(0).getId(), "reason", "Client absent");
        DisbursementDTO failed = (DisbursementDTO) call("fetchDisbursementById", "disbursementId", cash.getId());
        assertEquals(DisbursementStatusEnum.Failed, failed.getDisbursementStatus());
        assertEquals("Client absent", failed.getReason());
        // Setting the status back to Available makes the disbursement batchable again for the rest
        // of the test.
        call("updateDisbursementsStatus", "disbursementIds", Arrays.asList(cash.getId()), "disbursementStatus", DisbursementStatusEnum.Available);

        QuoteDisbursementDTO quoted = ((AccountQuoteDTO) call("fetchQuoteDisbursementsByAccount", "accountId", accountId)).getQuoteDisbursements().get(0);
        SettlementQuoteConfirmationDTO quote = new SettlementQuoteConfirmationDTO();
        quote.setDocumentReference("SQ-" + clientId);
        quote.setSettlementAmount(400000L);
        quote.setExpiryDate(new LocalDate().plusDays(10));
        // createSettlementQuoteConfirmation returns only the new id; the fetched authorisation
        // later reports this quote as its current one.
        Long quoteId = (Long) call("createSettlementQuoteConfirmation", "disbursementId", quoted.getId(), "settlementQuoteConfirmation", quote);
        ThirdPartyDisbursementAuthorisationDTO authorisation = new ThirdPartyDisbursementAuthorisationDTO();
        // The authorisation names the disbursement by id only. When it is fetched, the service
        // fills in the account id and the current settlement quote.
        DisbursementDTO byQuote = new DisbursementDTO();
        byQuote.setId(quoted.getId());
        authorisation.setDisbursement(byQuote);
        authorisation = (ThirdPartyDisbursementAuthorisationDTO) call("createThirdPartyDisbursementAuthorisation", "thirdPartyDisbursementAuthorisation", authorisation);
        ThirdPartyDisbursementAuthorisationDTO fetched = (ThirdPartyDisbursementAuthorisationDTO) call("fetchThirdPartyDisbursementAuthorisation",
                "thirdPartyDisbursementAuthorisationId", authorisation.getId());
        assertEquals(cash.getId(), fetched.getDisbursement().getId());
        assertEquals(accountId, fetched.getAccountId());
        assertEquals(quoteId, fetched.getCurrentSettlementQuoteConfirmation().getId());
        call("deleteThirdPartyDisbursementAuthorisation", "thirdPartyDisbursementAuthorisationId", authorisation.getId());
        // After deletion, the fetch returns null rather than throwing.
        assertEquals(null, call("fetchThirdPartyDisbursementAuthorisation", "thirdPartyDisbursementAuthorisationId", authorisation.getId()));

        DisbursementBatchDTO batch = (DisbursementBatchDTO) call("createBatch", "username", "alice", "thirdPartyId", null,
                "batchType", DisbursementTypeEnum.Cash, "paymentMethodType", PaymentMethodTypeEnum.Cash, "disbursements", Arrays.asList(quoted));
        // Releasing the Created batch frees its disbursement back to Available. deleteBatch then
        // marks the batch Deleted, and fetchBatch still finds it.
        call("releaseBatch", "batch", batch);
        assertEquals(DisbursementStatusEnum.Available, ((DisbursementDTO) call("fetchDisbursementById", "disbursementId", cash.getId())).getDisbursementStatus());
        call("deleteBatch", "batchId", batch.getId());
        assertEquals(DisbursementBatchStatusEnum.Deleted, ((DisbursementBatchDTO) call("fetchBatch", "batchId", batch.getId())).getBatchStatus());
    }

    @Test
    public void deductionBatchIsCreatedForTheEmployersAccountsAndFinalised() {
        // A filter template tied to EMPLOYER + 2 and not global, so it must appear in that
        // employer's list.
        DeductionFilterTemplateDTO filter = new DeductionFilterTemplateDTO();
        filter.setName("Employer filter");
        filter.setGlobal(false);
        filter.setEmployerId((EMPLOYER + 2));
        filter = (DeductionFilterTemplateDTO) call("saveDeductionFilterTemplate", "filterTemplate", filter);
        assertTrue(ids((List<DeductionFilterTemplateDTO>) call("fetchListDeductionFilterTemplateByEmployerId", "employerId", (EMPLOYER + 2))).contains(filter.getId()));
        DeductionColumnTemplateDTO columns = new DeductionColumnTemplateDTO();
        columns.setName("Payroll columns");
        columns.setGlobal(true);
        DeductionColumnDescriptorDTO column = new DeductionColumnDescriptorDTO();
        column.setFileColumnName("EMP NO");
        column.setIgnored(false);
        column.setDeductionColumnSourceProperty(new DeductionColumnTemplateSourcePropertyDTO());
        // The source property row is inserted straight into its table with an id from
        // hibernate_sequence. PostgreSQL's RETURNING hands back that id for the column to
        // reference.
        column.getDeductionColumnSourceProperty().setId(db.queryForObject("INSERT INTO deduct_column_template_source_property (id, version,"
                + " name, description, enabled) VALUES (nextval('hibernate_sequence'), 0, 'employeeNumber', 'Employee number', true) RETURNING id", Long.class));
        columns.setColumns(new ArrayList<DeductionColumnDescriptorDTO>(Arrays.asList(column)));
        // A global template saved with a null employerId; its id must show up in the full template
        // list.
        columns = (DeductionColumnTemplateDTO) call("createDeductionColumnTemplate", "deductionColumnTemplate", columns, "employerId", null);
        assertTrue(ids((List<DeductionColumnTemplateDTO>) call("fetchListDeductionColumnTemplate")).contains(columns.getId()));
        // the column names its source property by id: read back, it gives the property's data field
        assertEquals("employeeNumber", ((DeductionColumnTemplateDTO) call("fetchDeductionColumnTemplate", "deductionColumnTemplateId",
                columns.getId())).getColumns().get(0).getDataFieldName());

        Long accountId = AccountingBus.createLoanAccount(System.nanoTime(), (EMPLOYER + 2));
        // Moving the account one day on and running SubmissionsDueJob creates Ready dues. The
        // answer to fetchEmployerForNextCycle gives the job EMPLOYER + 2 with a due date three
        // days ahead, inside the zero-to-five-day window searched.
        call("simulateTriggerByDays", "accountId", accountId, "numDays", 1);
        accounting.getBean(com.evlelia.flexifin.accounting.jobs.SubmissionsDueJob.class).execute();
        List<SubmissionDueDTO> dues = (List<SubmissionDueDTO>) call("fetchSubmissions", "employerId", (EMPLOYER + 2), "from", new LocalDate(),
                "to", new LocalDate().plusDays(5), "status", SubmissionStatusEnum.Ready);
        // The last due in the list is the one used for the batch.
        SubmissionDueDTO due = dues.get(dues.size() - 1);
        // The process context refers to the due by the name submissionId.
        String process = process("submissionId", due.getId());
        // Employer and trading entity ids are passed as strings in the event parameters. The
        // decision hasLoans and the new batch id come back in the result map.
        Map<String, Object> created = (Map<String, Object>) call("createDeductionBatch", "processInstanceId", process, "eventName", "create",
                "params", params("employerId", String.valueOf(EMPLOYER + 2), "tradingEntityId", "1"));
        assertEquals("hasLoans", created.get("decision"));
        Long batchId = (Long) created.get("deductionBatchId");
        List<DeductionBatchLineDTO> lines = (List<DeductionBatchLineDTO>) call("fetchDeductionBatchLines", "deductionBatchId", batchId, "applyExclusions", false);
        DeductionBatchLineDTO line = null;
        for (DeductionBatchLineDTO each : lines) {
            // Picks this account's line. If the account is missing, line stays null and the next
            // assertion throws.
            line = accountId.equals(each.getLoanAccountId()) ? each : line;
        }
        // 94560 cents, or 945.60, is this account's instalment; the employer response and loan
        // analysis tests expect the same figure.
        assertEquals(94560L, (long) line.getInstalmentAmount());
        assertEquals(DeductionBatchLineStatusEnum.Batched, line.getStatus());

        // Finalising moves the line to Submitted and the due to Complete, leaving exactly one
        // Complete due in the window for this employer.
        call("finaliseDeductionBatch", "processInstanceId", process, "eventName", "finalise", "params", params());
        assertEquals(DeductionBatchLineStatusEnum.Submitted, ((DeductionBatchLineDTO) call("fetchDeductionBatchLine", "deductionBatchLineId", line.getId())).getStatus());
        assertEquals(1, ((List<SubmissionDueDTO>) call("fetchSubmissions", "employerId", (EMPLOYER + 2), "from", new LocalDate(),
                "to", new LocalDate().plusDays(5), "status", SubmissionStatusEnum.Complete)).size());

        // A result is attached to the batch header, then one result line for the account with the
        // instalment as text. That text is stored and read back unchanged as 945.60.
        DeductionBatchResultDTO result = new DeductionBatchResultDTO();
        result.setDeductionBatch((DeductionBatchDTO) call("fetchDeductionBatchHeaderOnly", "deductionBatchId", batchId));
        result = (DeductionBatchResultDTO) call("createDeductionBatchResult", "deductionBatchResultDTO", result);
        DeductionBatchResultLineDTO resultLine = new DeductionBatchResultLineDTO();
        resultLine.setAccountId(accountId.toString());
        resultLine.setInstallmentAmount("945.60");
        call("createDeductionBatchResultLines", "deductionBatchResultId", result.getId(), "lineDTOs", Arrays.asList(resultLine));
        assertEquals("945.60", ((List<DeductionBatchResultLineDTO>) call("fetchListDeductionBatchResultLine", "deductionBatchResultId", result.getId())).get(0).getInstallmentAmount());
        assertEquals(result.getId(), ((DeductionBatchResultDTO) call("fetchDeductionBatchResultByDeductionBatch", "deductionBatchId", batchId)).getId());
    }

    @Test
    public void receiptsAreMatchedAutoAllocatedAndPostedInPaymentPriority() {
        // The template name carries nanoTime, so each run creates a distinct template; a global
        // template with no columns is enough to save and fetch it.
        ReceiptingBatchColumnTemplateDTO template = new ReceiptingBatchColumnTemplateDTO();
        template.setName("Receipt columns " + System.nanoTime());
        template.setGlobal(true);
        template.setColumns(new ArrayList<ReceiptingBatchColumnDescriptorDTO>());
        template = (ReceiptingBatchColumnTemplateDTO) AccountingBus.call(ReceiptingService.class, "ReceiptingService",
                "createReceiptingBatchColumnTemplate", "columnTemplateDTO", template);
        assertEquals(template.getName(), ((ReceiptingBatchColumnTemplateDTO) AccountingBus.call(ReceiptingService.class, "ReceiptingService",
                "fetchReceiptingBatchColumnTemplate", "columnTemplateId", template.getId())).getName());

        long clientId = System.nanoTime();
        Long accountId = AccountingBus.createLoanAccount(clientId, (EMPLOYER + 3));
        call("simulateTriggerByDays", "accountId", accountId, "numDays", 1);
        call("openNewPeriod", "employerID", (EMPLOYER + 3), "runDate", new org.joda.time.DateTime().minusDays(1));
        ReceiptingBatchDTO batch = new ReceiptingBatchDTO();
        batch.setAdhocBatch(true);
        batch = (ReceiptingBatchDTO) AccountingBus.call(ReceiptingService.class, "ReceiptingService", "createBatch", "receiptingBatchDTO", batch);
        // Three lines: one naming the account and client for 50000 cents, and two naming nothing,
        // for 1000 and 2000 cents.
        ReceiptingBatchLineDTO receipt = new ReceiptingBatchLineDTO();
        receipt.setAccountId(accountId.toString());
        receipt.setClientId(String.valueOf(clientId));
        receipt.setAmount(50000L);
        ReceiptingBatchLineDTO unknown = new ReceiptingBatchLineDTO();
        unknown.setAmount(1000L);
        ReceiptingBatchLineDTO unnamed = new ReceiptingBatchLineDTO(); // allocated to the account by hand
        unnamed.setAmount(2000L);
        AccountingBus.call(ReceiptingService.class, "ReceiptingService", "createReceiptingBatchItems", "receiptingBatchId", batch.getId(),
                "itemDTOs", Arrays.asList(receipt, unknown, unnamed));
        String process = process("receiptingBatchId", batch.getId());
        assertEquals("OK", ((Map<String, Object>) AccountingBus.call(ReceiptingService.class, "ReceiptingService", "createReceiptingBatch",
                "processInstanceId", process, "eventName", "create", "params", params())).get("outcome"));
        // Auto-allocation matches the line that names the account, while the 1000-cent line with
        // nothing on it stays Unallocated.
        AccountingBus.call(ReceiptingService.class, "ReceiptingService", "autoAllocateBatch", "processInstanceId", process, "eventName", "allocate", "params", params());
        ReceiptingBatchLineDTO matched = null, suspense = null, byHand = null;
        for (ReceiptingBatchLineDTO line : (List<ReceiptingBatchLineDTO>) AccountingBus.call(ReceiptingService.class, "ReceiptingService",
                "fetchReceiptingBatchLines", "receiptingBatchId", batch.getId(), "returnLevel", 2)) {
            // Lines are told apart by amount, since all three amounts differ.
            if (line.getAmount() == 50000L) {
                matched = line;
            } else if (line.getAmount() == 1000L) {
                suspense = line;
            } else {
                byHand = line;
            }
        }
        assertEquals(ReceiptingAllocationStatusEnum.Allocated, matched.getAllocatedStatus());
        assertEquals(ReceiptingMatchStatusEnum.AutoMatched, matched.getMatchedStatus());
        assertEquals(ReceiptingAllocationStatusEnum.Unallocated, suspense.getAllocatedStatus());
        // a manual allocation of the unknown receipt, taken back before it goes to suspense
        ReceiptingAllocationDTO manual = new ReceiptingAllocationDTO();
        // A 600-cent allocation of the unmatched line is created and then deleted. The empty fetch
        // confirms the line has no allocations before it goes to suspense.
        manual.setReceiptingBatchLineDTO(suspense);
        manual.setAccountId(accountId);
        manual.setAllocationAmount(600L);
        manual = (ReceiptingAllocationDTO) AccountingBus.call(ReceiptingService.class, "ReceiptingService", "createReceiptingAllocation",
                "receiptingAllocationDTO", manual);
        AccountingBus.call(ReceiptingService.class, "ReceiptingService", "deleteReceiptingAllocation", "receiptingAllocationId", manual.getId());
        assertTrue(((List<?>) AccountingBus.call(ReceiptingService.class, "ReceiptingService", "fetchReceiptingAllocations",
                "receiptingBatchLineId", suspense.getId(), "returnLevel", 2L)).isEmpty());
        AccountingBus.call(ReceiptingService.class, "ReceiptingService", "allocateToSuspenseAccount", "receiptingBatchItemId", suspense.getId());
        // masterdata does not return the client: the allocation by hand names the account's client by id only
        UNKNOWN_CLIENTS.add(clientId);
        ReceiptingAllocationDTO whole = new ReceiptingAllocationDTO();
        whole.setReceiptingBatchLineDTO(byHand);
        whole.setAccountId(accountId);
        whole.setAllocationAmount(2000L);
        whole = (ReceiptingAllocationDTO) AccountingBus.call(ReceiptingService.class, "ReceiptingService", "createReceiptingAllocation",
                "receiptingAllocationDTO", whole);
        // With the client left out of fetchClientsName, the allocation still carries the account's
        // client id but no first name.
        assertEquals(clientId, (long) whole.getClientId());
        assertEquals(null, whole.getClientFirstName());
        for (ReceiptingBatchLineDTO line : (List<ReceiptingBatchLineDTO>) AccountingBus.call(ReceiptingService.class, "ReceiptingService",
                "fetchReceiptingBatchLines", "receiptingBatchId", batch.getId(), "returnLevel", 2)) {
            if (line.getId().equals(byHand.getId())) {
                assertEquals(ReceiptingAllocationStatusEnum.Allocated, line.getAllocatedStatus());
                assertEquals(ReceiptingMatchStatusEnum.ManuallyMatched, line.getMatchedStatus());
            }
        }
        // The post date is set to today before posting.
        AccountingBus.call(ReceiptingService.class, "ReceiptingService", "updatePostDate", "receiptingBatchId", batch.getId(), "postDate", new LocalDate());

        assertEquals("postingOK", ((Map<String, Object>) AccountingBus.call(ReceiptingService.class, "ReceiptingService", "postReceiptingBatch",
                "processInstanceId", process, "eventName", "post", "params", params())).get("outcome"));
        // 500.00 and 20.00 pay the interest first, then the principal, in the payment priority the allocator reads
        assertEquals(-1134715L + 52000L, (long) new AccountingClient(UUID.randomUUID().toString()).getAccountDetail(accountId).getOutstandingBalance());
    }

    @Test
    public void receiptingBatchIsRejectedAndReceiptingDueWritten() {
        // The answer to fetchEmployerForNextReceiptingCycle gives ReceiptingDueJob EMPLOYER + 4
        // with a due date four days ahead, so exactly one Ready receipting due falls in the
        // ten-day window.
        accounting.getBean(com.evlelia.flexifin.accounting.jobs.ReceiptingDueJob.class).execute();
        List<ReceiptingDueDTO> dues = (List<ReceiptingDueDTO>) call("fetchReceipting", "employerId", (EMPLOYER + 4), "from", new LocalDate(),
                "to", new LocalDate().plusDays(10), "status", ReceiptingStatusEnum.Ready);
        assertEquals(1, dues.size());
        ReceiptingBatchDTO batch = new ReceiptingBatchDTO();
        batch.setAdhocBatch(true);
        batch = (ReceiptingBatchDTO) AccountingBus.call(ReceiptingService.class, "ReceiptingService", "createBatch", "receiptingBatchDTO", batch);
        // Rejection takes a reason id and a reason text, and leaves the batch Rejected.
        AccountingBus.call(ReceiptingService.class, "ReceiptingService", "rejectBatch", "batchId", batch.getId(), "reasonId", 2L, "reasonText", "Wrong month");
        assertEquals(ReceiptingBatchStatusEnum.Rejected, ((ReceiptingBatchDTO) AccountingBus.call(ReceiptingService.class, "ReceiptingService",
                "fetchReceiptingBatch", "receiptingBatchId", batch.getId())).getStatus());
    }

    @Test
    public void employerResponseLinesAreImportedMatchedAndAccountsResent() {
        long clientId = System.nanoTime();
        Long accountId = AccountingBus.createLoanAccount(clientId, (EMPLOYER + 5));
        call("simulateTriggerByDays", "accountId", accountId, "numDays", 1);
        String process = process(null, null);
        // The new batch reaches the context as an object reference named EmployerResponseBatch.
        // The addObjectReference answer stores that reference in CONTEXTS, where the next line
        // reads the batch id.
        AccountingBus.call(EmployerResponseService.class, "EmployerResponseService", "createEmployerResponseBatch",
                "processInstanceId", process, "eventName", "create", "params", params("employerId", String.valueOf(EMPLOYER + 5)));
        Long batchId = CONTEXTS.get(process).getNamedReference("EmployerResponseBatch").getObjectId();
        // Column positions 0, 1 and 2 read each comma-separated raw line as client id, account id
        // and instalment amount.
        List<EmployerResponseColumnDescriptorDTO> columns = new ArrayList<EmployerResponseColumnDescriptorDTO>();
        for (EmployerResponseLineProperty property : Arrays.asList(EmployerResponseLineProperty.ClientId, EmployerResponseLineProperty.AccountId,
                EmployerResponseLineProperty.InstalmentAmount)) {
            EmployerResponseColumnDescriptorDTO column = new EmployerResponseColumnDescriptorDTO();
            column.setPosition(columns.size());
            column.setPropertyName(property);
            columns.add(column);
        }
        AccountingBus.call(EmployerResponseService.class, "EmployerResponseService", "setEmployerResponseBatchColumns",
                "employerResponseBatchId", batchId, "columns", columns);
        EmployerResponseBatchLineDTO paid = new EmployerResponseBatchLineDTO();
        // The paid line names this client and account with 633.67. The stranger line has empty
        // client and account fields, so fetchLoanApplicationAndClient marks it Unmatched and only
        // one line matches.
        paid.setRawData(clientId + "," + accountId + ",633.67");
        EmployerResponseBatchLineDTO stranger = new EmployerResponseBatchLineDTO();
        stranger.setRawData(",,100.00");
        AccountingBus.call(EmployerResponseService.class, "EmployerResponseService", "createEmployerResponseBatchLine",
                "employerResponseBatchId", batchId, "lineDTOs", Arrays.asList(paid, stranger));
        AccountingBus.call(EmployerResponseService.class, "EmployerResponseService", "importPayrollStatusFile",
                "processInstanceId", process, "eventName", "import", "params", params());

        List<EmployerResponseBatchLineDTO> matched = (List<EmployerResponseBatchLineDTO>) AccountingBus.call(EmployerResponseService.class,
                "EmployerResponseService", "fetchMatchedEmployerResponseBatchLinesByEmployerResponseBatch", "employerResponseBatchId", batchId);
        assertEquals(1, matched.size());
        EmployerResponseBatchResultLineDTO result = matched.get(0).getEmployerResponseBatchResultLine();
        // The uploaded 633.67 is held as 63367 cents, beside the 94560 cents the system expects.
        assertEquals(63367L, (long) result.getEmployerUploadedInstalmentAmount());
        assertEquals(94560L, (long) result.getSystemInstalmentAmount());
        // Flagging the result line for resubmission, then running updateAccountDetail, sets the
        // account's submission_status to Resend and completes the batch.
        result.setReSubmitToSubmissions(true);
        AccountingBus.call(EmployerResponseService.class, "EmployerResponseService", "updateEmployerResponseBatchLines",
                "employerResponseBatchLineDTOList", matched);
        AccountingBus.call(EmployerResponseService.class, "EmployerResponseService", "updateAccountDetail",
                "processInstanceId", process, "eventName", "update", "params", params());
        assertEquals("Resend", db.queryForObject("SELECT submission_status FROM account WHERE id = ?", String.class, accountId));
        assertEquals(EmployerResponseStatusEnum.Complete, ((EmployerResponseBatchDTO) AccountingBus.call(EmployerResponseService.class,
                "EmployerResponseService", "fetchEmployerResponseBatch", "employerResponseBatchId", batchId)).getStatus());
    }

    @Test
    public void settlementQuoteIsCheckedAgainstTheAccountAndConfirmed() {
        Long accountId = AccountingBus.createLoanAccount(System.nanoTime(), (EMPLOYER + 6));
        call("simulateTriggerByDays", "accountId", accountId, "numDays", 1);
        // The quote is first created at 300000 cents, then updated to one cent above the disbursed
        // amount. The service refuses that update with the invalid disbursements amount code in
        // the exception message.
        QuoteDisbursementDTO quoted = ((AccountQuoteDTO) call("fetchQuoteDisbursementsByAccount", "accountId", accountId)).getQuoteDisbursements().get(0);
        SettlementQuoteConfirmationDTO quote = new SettlementQuoteConfirmationDTO();
        quote.setDocumentReference("SQ-1");
        quote.setExpiryDate(new LocalDate().plusDays(10));
        quote.setSettlementAmount(300000L);
        Long quoteId = (Long) call("createSettlementQuoteConfirmation", "disbursementId", quoted.getId(), "settlementQuoteConfirmation", quote);
        quote.setId(quoteId);
        quote.setValid(true);
        quote.setSettlementAmount(quoted.getAmount() + 1);
        try {
            call("updateSettlementQuoteConfirmation", "disbursementId", quoted.getId(), "settlementQuoteConfirmation", quote);
            fail("a settlement above what the account disburses is refused");
        } catch (RuntimeException expected) {
            assertTrue(expected.getMessage().contains("validation.accounting.invalid.disbursements.amount"));
        }
        SettlementDischargeConfirmationDTO discharge = new SettlementDischargeConfirmationDTO();
        discharge.setDocumentReference("SD-1");
        call("createSettlementDischargeConfirmation", "disbursementId", quoted.getId(), "settlementDischargeConfirmation", discharge);
        // The current discharge confirmation and the list of quote confirmations are both read by
        // disbursement id.
        assertEquals("SD-1", ((SettlementDischargeConfirmationDTO) call("fetchSettlementDischargeConfirmation_current", "disbursementId", quoted.getId())).getDocumentReference());
        assertEquals("SQ-1", ((List<SettlementQuoteConfirmationDTO>) call("fetchListSettlementQuoteConfirmation", "disbursementId", quoted.getId())).get(0).getDocumentReference());
    }

    @Test
    public void loanAnalysisBatchHoldsTheEmployersAccountsInArrearsAndActsOnThem() {
        Long accountId = AccountingBus.createLoanAccount(System.nanoTime(), (EMPLOYER + 7));
        // Moving the account 75 days on and running arrears over that span leaves it in arrears.
        // The loan analysis batch for EMPLOYER + 7 then holds it as its only line.
        call("simulateTriggerByDays", "accountId", accountId, "numDays", 75);
        call("runArrearsForAccount", "startDate", new LocalDate(), "runDateTime", new LocalDate().plusDays(75), "accountId", accountId);
        Map<String, Object> created = (Map<String, Object>) AccountingBus.call(LoanAnalysisService.class, "LoanAnalysisService", "createLoanAnalysisBatch",
                "processInstanceId", process(null, null), "eventName", "create", "params", params("employerId", (EMPLOYER + 7)));
        assertEquals("true", created.get("creationSuccess"));
        Long batchId = (Long) created.get("loanAnalysisBatchId");
        List<LoanAnalysisBatchLineDTO> lines = (List<LoanAnalysisBatchLineDTO>) AccountingBus.call(LoanAnalysisService.class, "LoanAnalysisService",
                "fetchListLoanAnalysisBatchLine", "loanAnalysisBatchId", batchId);
        assertEquals(1, lines.size());
        LoanAnalysisBatchLineDTO line = lines.get(0);
        assertEquals(accountId, line.getLoanAccountId());
        // instalments holds 94560 cents, the same instalment as in the deduction batch.
        assertEquals(94560L, (long) line.getInstalments());
        line.setLoanAnalysisBatchActionEnum(LoanAnalysisBatchActionEnum.Resubmit);
        line.setNote("Employer missed the deduction");
        AccountingBus.call(LoanAnalysisService.class, "LoanAnalysisService", "updateLoanAnalysisBatchLine", "loanAnalysisBatchLine", line);
        // The batch is named by loanAnalysisBatchId in the event parameters. The Resubmit action
        // on the line then shows on the account as Resend.
        assertEquals("true", ((Map<String, Object>) AccountingBus.call(LoanAnalysisService.class, "LoanAnalysisService", "performLoanAnalysisActions",
                "processInstanceId", "p", "eventName", "act", "params", params("loanAnalysisBatchId", batchId))).get("actionedSuccess"));
        assertEquals("Resend", db.queryForObject("SELECT submission_status FROM account WHERE id = ?", String.class, accountId));
    }

    /**
     * Gathers the ids of a DTO list into a set, so membership checks ignore order and duplicates.
     */
    private static Set<Long> ids(List<? extends com.evlelia.flexifin.dto.AbstractDTO> dtos) {
        Set<Long> ids = new HashSet<Long>();
        for (com.evlelia.flexifin.dto.AbstractDTO dto : dtos) {
            ids.add(dto.getId());
        }
        return ids;
    }

    /** Answers of the masterdata and workflow services the batch jobs ask for. */
    private static <T> T answers(Class<T> service) {
        // One switch answers every proxied service by method name alone, whichever interface
        // declared the method. Names not listed, Object methods among them, return null.
        return service.cast(Proxy.newProxyInstance(service.getClassLoader(), new Class<?>[] {service}, (proxy, method, args) -> {
            switch (method.getName()) {
            case "fetchLoanApplication":
                // Loan applications are looked up in AccountingBus.APPLICATIONS by the id asked
                // for.
                return AccountingBus.APPLICATIONS.get(args[0]);
            case "fetchPayrollDeductionClient":
            case "fetchCurrentActiveEmploymentByClientIdAndEmployerId":
                // Both lookups scan the applications for the client id in args[0]. They return the
                // client or the employment depending on whether the method name starts with
                // fetchPayroll, and null for an unknown client.
                for (AccountApplicationDTO application : AccountingBus.APPLICATIONS.values()) {
                    if (application.getClient().getId().equals(args[0])) {
                        return method.getName().startsWith("fetchPayroll") ? application.getClient() : application.getEmployment();
                    }
                }
                return null;
            case "fetchDeductionArrangementByEmployerIds":
                // Each employer id asked for gets an empty arrangement.
                Map<Long, DeductionArrangementDTO> arrangements = new HashMap<Long, DeductionArrangementDTO>();
                for (Object employerId : (List<?>) args[0]) {
                    arrangements.put((Long) employerId, new DeductionArrangementDTO());
                }
                return arrangements;
            case "fetchFEIDByActivationDate":
                // Returns the last day of the month after the activation date's month; an
                // activation on the 5th of one month gives the last day of the next month.
                return ((LocalDate) args[0]).plusMonths(1).dayOfMonth().withMaximumValue();
            case "fetchLoanApplicationIdByAccountId":
                // Every account maps to loan application id 1.
                return 1L;
            case "getEmployerNameById":
            case "fetchClientName":
                return "Name " + args[0];
            case "fetchClientsName":
                // Names are built from the id as First<id>, Last<id> and ID<id>. Ids in
                // UNKNOWN_CLIENTS are left out of the map entirely.
                Map<Long, ClientTO> clients = new HashMap<Long, ClientTO>();
                for (Object id : ((Map<?, ?>) args[0]).keySet()) {
                    if (UNKNOWN_CLIENTS.contains(id)) {
                        continue;
                    }
                    ClientTO client = new ClientTO();
                    client.setFirstName("First" + id);
                    client.setLastName("Last" + id);
                    client.setIdNumber("ID" + id);
                    clients.put((Long) id, client);
                }
                return clients;
            case "fetchClientAndBankDetails":
                // Echoes the argument back, or returns an empty list for null.
                return args[0] == null ? new ArrayList<Object>() : args[0];
            // Sets the employer name from the employer id on the batch passed in and returns that
            // same object.
            case "fetchEmployerDetails":
                ((DeductionBatchTO) args[0]).setEmployerName("Employer " + ((DeductionBatchTO) args[0]).getEmployerId());
                return args[0];
            // Always one employer, EMPLOYER + 2, due three days ahead, so SubmissionsDueJob is
            // given only the deduction test's employer.
            case "fetchEmployerForNextCycle":
                SubmissionDateDTO due = new SubmissionDateDTO();
                due.setEmployerId((EMPLOYER + 2));
                due.setEmployerName("Employer " + (EMPLOYER + 2));
                due.setDueDate(new LocalDate().plusDays(3));
                return Arrays.asList(due);
            // Always EMPLOYER + 4, due four days ahead, so ReceiptingDueJob is given only that
            // test's employer.
            case "fetchEmployerForNextReceiptingCycle":
                com.evlelia.flexifin.masterdata.shared.dto.ReceiptingDateDTO receipting = new com.evlelia.flexifin.masterdata.shared.dto.ReceiptingDateDTO();
                receipting.setEmployerId((EMPLOYER + 4));
                receipting.setEmployerName("Employer " + (EMPLOYER + 4));
                receipting.setDueDate(new LocalDate().plusDays(4));
                return Arrays.asList(receipting);
            case "fetchLoanApplicationAndClient":
                // A line is Matched when its account id is non-empty and Unmatched otherwise. The
                // lines are changed in place, and the same set is returned.
                for (EmployerResponseBatchLineTO line : (Set<EmployerResponseBatchLineTO>) args[0]) {
                    line.setMatchedStatus(line.getAccountId() != null && !line.getAccountId().isEmpty() ? "Matched" : "Unmatched");
                }
                return args[0];
            case "fetchTradingEntity":
                // A trading entity with only the requested id set.
                com.evlelia.flexifin.masterdata.shared.dto.TradingEntityDTO lender = new com.evlelia.flexifin.masterdata.shared.dto.TradingEntityDTO();
                lender.setId((Long) args[0]);
                return lender;
            case "fetchProcessContextByProcessInstance":
                return CONTEXTS.get(args[0]);
            case "fetchProcessDetailsIncludingWorkItem":
                // Fixed work-item details: the client id and name that appear at the start of the
                // disbursement detail line.
                return params("clientId", "8501015800087:National ID", "clientName", "Thandi Mokoena");
            case "fetchSystemSettings":
                // The en locale and the ZAR currency code decide how amounts are formatted in
                // process details.
                SystemSettingsDTO settings = new SystemSettingsDTO();
                settings.setCurrencyLocale("en");
                settings.setCountry(new CountryDTO());
                settings.getCountry().setCurrency(new CurrencyDTO());
                settings.getCountry().getCurrency().setCode("ZAR");
                return settings;
            case "updateProcessContext":
                // Only the detail is copied onto the stored context, and the other fields of the
                // passed context are ignored. An instance id not in CONTEXTS throws
                // NullPointerException.
                CONTEXTS.get(((ProcessContextDTO) args[0]).getProcessInstanceId()).setDetail(((ProcessContextDTO) args[0]).getDetail());
                return args[0];
            case "addObjectReference":
                // The reference is added to each stored context whose id equals args[0]. An id
                // that matches nothing adds nothing, and the reference is still returned.
                for (ProcessContextDTO ctx : CONTEXTS.values()) {
                    if (ctx.getId().equals(args[0])) {
                        ctx.addObjectReference((ObjectReferenceDTO) args[1]);
                    }
                }
                return args[1];
            default:
                return null;
            }
        }));
    }
}
