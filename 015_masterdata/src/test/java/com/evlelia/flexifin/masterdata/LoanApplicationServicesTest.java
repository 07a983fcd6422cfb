/*
 * Drives loan applications through the masterdata services over the bus, from saving a client and
 * an application to evaluating it and making it a loan account. start brings up a decision server
 * on the Drools port, then the decisioning, product, accounting and masterdata contexts, and stop
 * closes them in reverse order. The loan, pdclient and md helpers route named calls to three
 * masterdata services; saveClient and saveApplication build the usual client and 12-month
 * application. Tests check outcomes through LoanApplicationClient and, where no call exposes a
 * row, by SQL on the masterdata DataSource. RUN is appended to names, id numbers and codes so each
 * run finds its own rows.
 */
package com.evlelia.flexifin.masterdata;

import static com.evlelia.flexifin.masterdata.MasterdataPartiesTest.saveEmployer;
import static com.evlelia.flexifin.masterdata.MasterdataPartiesTest.saveEmployerWithArrangement;
import static com.evlelia.flexifin.masterdata.MasterdataPartiesTest.saveEmployment;
import static com.evlelia.flexifin.masterdata.MasterdataServicesTest.call;
import static com.evlelia.flexifin.masterdata.MasterdataServicesTest.saveBankAndBranch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.evlelia.flexifin.accounting.AccountingBus;
import com.evlelia.flexifin.decisioning.engines.drools.proxy.DroolsServiceLocator;
import com.evlelia.flexifin.exception.FlexiFinServiceException;
import com.evlelia.flexifin.masterdata.client.LoanApplicationClient;
import com.evlelia.flexifin.masterdata.shared.dto.AccountApplicationDTO;
import com.evlelia.flexifin.masterdata.shared.dto.AgentDTO;
import com.evlelia.flexifin.masterdata.shared.dto.AgentTypeDTO;
import com.evlelia.flexifin.masterdata.shared.dto.ApplicationApprovalStatusDTO;
import com.evlelia.flexifin.masterdata.shared.dto.ApplicationDecisionReasonDTO;
import com.evlelia.flexifin.masterdata.shared.dto.ApplicationStatusReasonDTO;
import com.evlelia.flexifin.masterdata.shared.dto.BankAccountDTO;
import com.evlelia.flexifin.masterdata.shared.dto.BlackListEntryDTO;
import com.evlelia.flexifin.masterdata.shared.dto.CreditReferenceDTO;
import com.evlelia.flexifin.masterdata.shared.dto.DisbursementDetailDTO;
import com.evlelia.flexifin.masterdata.shared.dto.DisbursementOptionDTO;
import com.evlelia.flexifin.masterdata.shared.dto.DisbursementTypeDTO;
import com.evlelia.flexifin.masterdata.shared.dto.EmployerDTO;
import com.evlelia.flexifin.masterdata.shared.dto.LoanApplicationDTO;
import com.evlelia.flexifin.masterdata.shared.dto.LoanDurationDTO;
import com.evlelia.flexifin.masterdata.shared.dto.LoanDurationTypeDTO;
import com.evlelia.flexifin.masterdata.shared.dto.OrganisationDTO;
import com.evlelia.flexifin.masterdata.shared.dto.OutletDTO;
import com.evlelia.flexifin.masterdata.shared.dto.PayslipDTO;
import com.evlelia.flexifin.masterdata.shared.dto.PayslipLineItemDTO;
import com.evlelia.flexifin.masterdata.shared.dto.PayslipLineItemDefinitionDTO;
import com.evlelia.flexifin.masterdata.shared.dto.PayslipLineItemTypeDTO;
import com.evlelia.flexifin.masterdata.shared.dto.PayrollDeductionClientDTO;
import com.evlelia.flexifin.masterdata.shared.dto.PersonDTO;
import com.evlelia.flexifin.masterdata.shared.dto.RecoveryDTO;
import com.evlelia.flexifin.masterdata.shared.dto.RecoveryReasonDTO;
import com.evlelia.flexifin.masterdata.shared.dto.TradingEntityDTO;
import com.evlelia.flexifin.masterdata.shared.service.AgentService;
import com.evlelia.flexifin.masterdata.shared.service.EmployerService;
import com.evlelia.flexifin.masterdata.shared.service.LoanApplicationService;
import com.evlelia.flexifin.masterdata.shared.service.LookupService;
import com.evlelia.flexifin.masterdata.shared.service.MasterdataService;
import com.evlelia.flexifin.masterdata.shared.service.PayrollDeductionClientService;
import com.evlelia.flexifin.masterdata.shared.service.TradingEntityService;
import com.evlelia.flexifin.stubs.decisionserver.DecisionServer;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.sql.DataSource;

import org.joda.time.LocalDate;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Over the bus: loan applications on the real masterdata context, evaluated by the decisioning context (asking the
 * decision server stand-in) and made accounts by the accounting and product contexts, all started here.
 */
public class LoanApplicationServicesTest {

    /**
     * Listens on the port of the address DroolsServiceLocator gives, which the decisioning context
     * is configured to call.
     */
    private static DecisionServer decisionServer;
    private static ClassPathXmlApplicationContext decisioning, product, accounting, masterdata;
    private static LoanApplicationClient loans;
    /**
     * The first eight characters of a random UUID, fixed for the whole class run.
     */
    private static final String RUN = UUID.randomUUID().toString().substring(0, 8);

    @BeforeClass
    public static void start() throws Exception {
        // Only the port is taken from the Drools address, via URL.getPort. The server starts
        // before the decisioning context that calls it.
        decisionServer = new DecisionServer().start(new URL(new DroolsServiceLocator().getDroolsAddress()).getPort());
        decisioning = new ClassPathXmlApplicationContext("/appcontext-decisioningservice.xml");
        product = new ClassPathXmlApplicationContext("/appcontext-productservice.xml");
        accounting = new ClassPathXmlApplicationContext("/appContext-accountingService2.xml");
        masterdata = new ClassPathXmlApplicationContext("/appcontext-masterdataservice.xml");
        loans = new LoanApplicationClient(UUID.randomUUID().toString());
    }

    @AfterClass
    public static void stop() {
        // Stops everything in the reverse order of start, with the decision server last.
        loans.close();
        masterdata.close();
        accounting.close();
        product.close();
        decisioning.close();
        decisionServer.stop();
    }

    /**
     * T is inferred at the call site, so a wrong expected type fails only at the assignment, with
     * ClassCastException.
     */
    private static <T> T loan(String function, Object... namesAndValues) {
        return call(LoanApplicationService.class, "masterDataLoanApplicationService", function, namesAndValues);
    }

    private static <T> T pdclient(String function, Object... namesAndValues) {
        return call(PayrollDeductionClientService.class, "masterDataPayrollClientService", function, namesAndValues);
    }

    private static <T> T md(String function, Object... namesAndValues) {
        return call(MasterdataService.class, "masterDataService", function, namesAndValues);
    }

    /** A workflow step of the loan application service: its result map. */
    private static Map<String, Object> step(String function, long applicationId) {
        // Every step runs under the same process instance id, "p-" plus RUN, with the function
        // name as its event name. The application goes in as accountApplicationId inside params.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("accountApplicationId", applicationId);
        return loan(function, "processInstanceId", "p-" + RUN, "eventName", function, "params", params);
    }

    /**
     * The client's names and id number are the ones the blacklist entry of the blacklist test
     * matches.
     */
    private static PayrollDeductionClientDTO saveClient(String idNumber) {
        PayrollDeductionClientDTO client = new PayrollDeductionClientDTO();
        client.setPerson(new PersonDTO());
        client.getPerson().setFirstName("Lerato");
        client.getPerson().setLastName("Nkosi" + RUN);
        client.getPerson().setIdNumber(idNumber);
        client.getPerson().setBirthDate(new LocalDate(1985, 2, 11));
        return pdclient("savePayrollDeductionClient", "pdclient", client);
    }

    /** A 12-month application of 10 000.00 for the client, saved through LoanApplicationClient. */
    private static AccountApplicationDTO saveApplication(PayrollDeductionClientDTO client) {
        // The instalment of 94 560 and the total of 1 134 715 are the figures the accounting
        // service derives for a 1 000 000 loan over 12 months. The duration type id is read from
        // loan_duration_type by name.
        AccountApplicationDTO application = new AccountApplicationDTO();
        application.setContractNumber("C" + UUID.randomUUID().toString().substring(0, 12));
        application.setLoanAmount(1000000L);
        application.setDisbursementAmount(1000000L);
        application.setInstallmentAmount(94560L);
        application.setTotalPayable(1134715L);
        application.setLoanDuration(new LoanDurationDTO());
        application.getLoanDuration().setDuration(12);
        application.getLoanDuration().setLoanDurationType(new LoanDurationTypeDTO());
        application.getLoanDuration().getLoanDurationType().setId(new JdbcTemplate(masterdata.getBean(DataSource.class))
                .queryForObject("SELECT id FROM loan_duration_type WHERE name = 'Months'", Long.class));
        // The client may be null; one test saves an application without a client this way.
        application.setClient(client);
        return loans.saveLoanApplication(application);
    }

    @Test
    public void applicationIsSavedEvaluatedApprovedAndMadeAnAccountInAccounting() {
        PayrollDeductionClientDTO client = saveClient("LA" + RUN);
        BankAccountDTO account = new BankAccountDTO();
        account.setAccountNumber("AC" + RUN);
        account.setAccountHolder("L Nkosi");
        account.setBankBranch(saveBankAndBranch());
        // The bank details are saved first, so the disbursement options list this account first.
        pdclient("saveBankDetails", "clientId", client.getId(), "bankDetails", account);
        Map<String, List<?>> options = pdclient("fetchDisbursementTypeOptions", "clientId", client.getId());
        assertEquals(account.getAccountNumber(), ((BankAccountDTO) options.get("bankAccounts").get(0)).getAccountNumber());
        assertTrue(options.get("refinanceDetails").isEmpty()); // accounting holds no active account of the client yet
        EmployerDTO employer = saveEmployer("Works");
        saveEmployment(client, employer, "EMP" + RUN, new LocalDate(2015, 3, 1));
        OutletDTO outlet = new OutletDTO();
        outlet.setOrganisation(new OrganisationDTO());
        outlet.getOrganisation().setName("Outlet " + RUN);
        // The outlet takes the first trading entity the service lists.
        outlet.setTradingEntity(((List<TradingEntityDTO>) call(TradingEntityService.class, "TradingEntityService",
                "fetchListTradingEntity")).get(0));
        outlet = md("saveOutlet", "outlet", outlet);
        AgentDTO agent = new AgentDTO();
        agent.setPerson(new PersonDTO());
        agent.getPerson().setFirstName("Agent");
        agent.getPerson().setLastName("A" + RUN);
        agent.setAgentCode("AG" + RUN);
        agent.setAgentType(new AgentTypeDTO());
        // The agent type row is inserted by SQL, and RETURNING id gives its id for the agent.
        agent.getAgentType().setId(new JdbcTemplate(masterdata.getBean(DataSource.class)).queryForObject("INSERT INTO agent_type (id,"
                + " version, name, enabled, agent_level) VALUES (nextval('hibernate_sequence'), 0, 'Field agent', true, 1) RETURNING id", Long.class));
        agent = call(AgentService.class, "masterDataAgentService", "saveAgent", "agent", agent);

        long id = saveApplication(saveClient("OTHER" + RUN)).getId();
        loan("setClient", "loanApplicationId", id, "clientId", client.getId());
        loan("setOutlet", "loanApplicationId", id, "outletId", outlet.getId());
        loan("setAgent", "loanApplicationId", id, "agentId", agent.getId());
        pdclient("updateEmploymentForPayrollDeductionLoan", "loanId", id, "employerId", employer.getId());
        DisbursementDetailDTO cash = new DisbursementDetailDTO();
        cash.setAmount(1000000L);
        cash.setDisbursementType(new DisbursementTypeDTO());
        // Id 0, name Cash and version 0 are set by hand to match the lookup's entry for cash.
        cash.getDisbursementType().setId(0L);
        cash.getDisbursementType().setName("Cash");
        cash.getDisbursementType().setVersion(0); // as the disbursement type lookup gives it
        cash.setDisbursementOption(new DisbursementOptionDTO());
        cash.getDisbursementOption().setName("Cash at outlet");
        loan("saveDisbursementDetail", "loanApplicationId", id, "disbursementdetail", cash);
        // Only the detail's amount was set, yet the saved option is expected to carry the same 1
        // 000 000.
        assertEquals(Long.valueOf(1000000L), ((List<DisbursementDetailDTO>) loan("fetchDisbursementDetailList", "loanApplicationId", id))
                .get(0).getDisbursementOption().getAmount());
        // An empty credit reference is saved; the id returned must be the id of the first one
        // listed.
        Long reference = loan("saveCreditReference", "loanApplicationId", id, "creditReference", new CreditReferenceDTO());
        assertEquals(reference, ((List<CreditReferenceDTO>) loan("fetchListCreditReference", "loanApplicationId", id)).get(0).getId());
        RecoveryDTO recovery = new RecoveryDTO();
        recovery.setRecoveryNote("Payslip unreadable, asked again " + RUN);
        recovery.setRecoveryReason(new RecoveryReasonDTO());
        recovery.getRecoveryReason().setVersion(0);
        // One statement inserts a category and a reason under it through a CTE, and returns the
        // reason's id.
        recovery.getRecoveryReason().setId(new JdbcTemplate(masterdata.getBean(DataSource.class)).queryForObject("WITH c AS"
                + " (INSERT INTO recovery_reason_category (id, version, name, enabled) VALUES (nextval('hibernate_sequence'), 0, 'Documents', true)"
                + " RETURNING id) INSERT INTO recovery_reason (id, version, name, enabled, recovery_reason_category_id)"
                + " SELECT nextval('hibernate_sequence'), 0, 'Payslip unreadable', true, id FROM c RETURNING id", Long.class));
        recovery.setLoanApplication(new LoanApplicationDTO());
        recovery.getLoanApplication().setId(id);
        loan("saveRecovery", "recovery", recovery);
        // Saving a recovery is expected to move the application to the "recovery" approval status.
        assertEquals("recovery", loans.fetchLoanApplication(Long.valueOf(id), Boolean.TRUE).getApplicationApprovalStatus().getName());
        assertEquals(recovery.getRecoveryNote(), ((List<RecoveryDTO>) loan("fetchRecoveryList", "loanApplicationId", id)).get(0)
                .getRecoveryNote());

        // The result map holds text, so the check compares with the string "false", not a Boolean.
        assertEquals("false", step("checkBlacklist", id).get("blacklisted"));
        // Worked example: 94 560 / 400 000 is about 23.6%, under the 30% limit, so the rules
        // accept.
        updatePayslip(id, definition(employer, "Basic " + RUN, "Ingreso"), 400000); // its instalment is under 30% of it
        assertEquals("accept", step("evaluateApplication", id).get("decisionResult"));
        AccountApplicationDTO evaluated = loans.fetchLoanApplication(Long.valueOf(id), Boolean.TRUE);
        assertEquals(client.getId(), evaluated.getClient().getId());
        assertEquals(outlet.getId(), evaluated.getOutlet().getId());
        assertEquals(agent.getId(), evaluated.getAgent().getId());
        assertEquals(employer.getId(), evaluated.getEmployment().getEmployerLookup().getId());
        // Exactly one decision exists after one evaluation, and it is approved.
        assertEquals(1, evaluated.getApplicationDecisions().size());
        assertTrue(evaluated.getApplicationDecisions().get(0).getApproved());

        // Creating the account links the two both ways: account to application id, and application
        // back to the account, now approved.
        Long accountId = AccountingBus.createLoanAccount(evaluated);
        assertEquals(Long.valueOf(id), loans.fetchLoanApplicationIdByAccountId(accountId));
        AccountApplicationDTO approved = loans.fetchLoanApplicationByAccountId(accountId);
        assertEquals("approved", approved.getApplicationApprovalStatus().getName());
        assertEquals(accountId, approved.getAccountId());
    }

    @Test
    public void applicationOfABlacklistedClientIsRejectedWithItsReasonAndACancelledOneSaysWhy() {
        PayrollDeductionClientDTO client = saveClient("BL" + RUN);
        // The entry repeats the client's first name, last name and id number.
        BlackListEntryDTO entry = new BlackListEntryDTO();
        entry.setFirstName("Lerato");
        entry.setLastName("Nkosi" + RUN);
        entry.setIdNumber("BL" + RUN);
        pdclient("saveBlackListEntry", "blackList", entry);
        long id = saveApplication(client).getId();
        assertEquals("true", step("checkBlacklist", id).get("blacklisted"));
        AccountApplicationDTO rejected = loans.fetchLoanApplication(Long.valueOf(id), Boolean.TRUE);
        assertEquals("rejected", rejected.getApplicationApprovalStatus().getName());
        assertEquals("rejected_blacklisted", rejected.getApplicationStatusReason().getName());

        // A second application, of another client, is cancelled by hand; its free-text reason is
        // stored as the status reason text.
        long other = saveApplication(saveClient("CA" + RUN)).getId();
        ApplicationApprovalStatusDTO cancelled = new ApplicationApprovalStatusDTO();
        cancelled.setName("cancelled");
        ApplicationStatusReasonDTO reason = new ApplicationStatusReasonDTO();
        reason.setName("cancelled_underwriting");
        loans.updateApplicationApprovalStatus(other, cancelled, reason, "client withdrew " + RUN);
        AccountApplicationDTO withdrawn = loans.fetchLoanApplication(Long.valueOf(other), Boolean.TRUE);
        assertEquals("cancelled", withdrawn.getApplicationApprovalStatus().getName());
        assertEquals("client withdrew " + RUN, withdrawn.getApplicationStatusReasonText());
    }

    @Test
    public void applicationDeclinedByDecisioningOrWithoutAClientIsRejected() {
        long declined = saveApplication(saveClient("DE" + RUN)).getId(); // a client with no bank account breaks a rule
        assertEquals("reject", step("evaluateApplication", declined).get("decisionResult"));
        assertFalse(loans.fetchLoanApplication(Long.valueOf(declined), Boolean.TRUE).getApplicationDecisions().get(0).getApproved());

        // With no client, checkBlacklist still answers "true", and the reason given is an error,
        // not a match.
        long withoutClient = saveApplication(null).getId();
        assertEquals("true", step("checkBlacklist", withoutClient).get("blacklisted"));
        AccountApplicationDTO rejected = loans.fetchLoanApplication(Long.valueOf(withoutClient), Boolean.TRUE);
        assertEquals("rejected", rejected.getApplicationApprovalStatus().getName());
        assertEquals("rejection_due_to_error", rejected.getApplicationStatusReason().getName());
    }

    @Test
    public void payslipOfTheApplicationsEmploymentIsGivenTheAffordabilityOfItsLineItems() {
        // The arrangement runs from a year ago to a year ahead, so it covers today when it is
        // activated.
        EmployerDTO employer = saveEmployerWithArrangement("Payroll", LocalDate.now().minusYears(1), LocalDate.now().plusYears(1));
        call(EmployerService.class, "masterDataEmployerService", "activateDeductionArrangement", "employerId",
                employer.getDeductionArrangement().getId()); // its minimum take-home is 1000
        // The line types are picked by the names the lookup uses, "Ingreso" for the basic line and
        // "Egreso" for tax.
        PayslipLineItemDefinitionDTO basic = definition(employer, "Basic " + RUN, "Ingreso");
        PayslipLineItemDefinitionDTO tax = definition(employer, "Tax " + RUN, "Egreso");
        PayrollDeductionClientDTO client = saveClient("PS" + RUN);
        saveEmployment(client, employer, "PS" + RUN, new LocalDate(2018, 1, 1));
        long id = saveApplication(client).getId();
        pdclient("updateEmploymentForPayrollDeductionLoan", "loanId", id, "employerId", employer.getId());

        // each update replaces the current payslip's lines: the second is afforded on its own lines only
        assertEquals(Long.valueOf(5000 - 1000 - 1000), updatePayslip(id, basic, 5000, tax, 1000).getAffordability());
        // Worked example: 20 000 − 2 000 − 1 000 = 17 000, the same rule as the first update's 3
        // 000. It has two lines, not four, so the earlier ones were replaced.
        PayslipDTO second = updatePayslip(id, basic, 20000, tax, 2000);
        assertEquals(Long.valueOf(20000 - 2000 - 1000), second.getAffordability());
        assertEquals(2, second.getPayslipLineItems().size());
        try {
            // This update fails, so the second payslip stays current, and its gross of 20 000 is
            // the one the evaluation reads.
            updatePayslip(id, basic, 30000); // no tax line, though the employer defines one
            fail("a payslip without a defined line was afforded");
        } catch (FlexiFinServiceException e) {
            assertEquals("system.unexpected", e.getErrorCode());
        }
        // the decision weighs the instalment against the gross salary of this payslip
        assertEquals("reject", step("evaluateApplication", id).get("decisionResult"));
        // Worked example: 30% of 20 000 is 6 000, far below the instalment of 94 560, hence the
        // reason text checked below.
        List<String> reasons = new ArrayList<String>();
        for (ApplicationDecisionReasonDTO reason : loans.fetchLoanApplication(Long.valueOf(id), Boolean.TRUE).getApplicationDecisions()
                .get(0).getApplicationDecisionReasons()) {
            reasons.add(reason.getReason());
        }
        assertTrue(reasons.toString(), reasons.contains("instalment 94560 exceeds 30% of gross salary 20000"));
    }

    /**
     * Saves a payslip line definition for the employer with weight 1 and the named line type, and
     * returns the saved definition.
     */
    private static PayslipLineItemDefinitionDTO definition(EmployerDTO employer, String name, String typeName) {
        PayslipLineItemDefinitionDTO definition = new PayslipLineItemDefinitionDTO();
        definition.setName(name);
        definition.setWeightPercent(1f);
        for (PayslipLineItemTypeDTO type : (List<PayslipLineItemTypeDTO>) call(LookupService.class, "masterDataLookupService",
                "fetchPayslipLineItemTypeLookup")) {
            // Keeps the last type whose name matches; if none matches, the type stays null.
            definition.setPayslipLineItemType(typeName.equals(type.getName()) ? type : definition.getPayslipLineItemType());
        }
        return call(EmployerService.class, "masterDataEmployerService", "savePayslipLineItemDefinition", "employerId", employer.getId(),
                "payslipLineItemDefinition", definition);
    }

    /** Updates the application's current payslip with these definitions and values, in pairs. */
    private static PayslipDTO updatePayslip(long applicationId, Object... definitionsAndValues) {
        // Arguments come in pairs of a definition and an Integer value. An odd count throws
        // ArrayIndexOutOfBoundsException, and a Long value throws ClassCastException.
        List<PayslipLineItemDTO> lines = new ArrayList<PayslipLineItemDTO>();
        for (int i = 0; i < definitionsAndValues.length; i += 2) {
            PayslipLineItemDTO line = new PayslipLineItemDTO();
            line.setPayslipLineItemDefinition((PayslipLineItemDefinitionDTO) definitionsAndValues[i]);
            line.setValue(((Integer) definitionsAndValues[i + 1]).longValue());
            lines.add(line);
        }
        PayslipDTO payslip = new PayslipDTO();
        payslip.setPayslipLineItems(lines);
        // The service finds the employment from the loan id and returns the payslip with its
        // computed affordability.
        return pdclient("updatePayslip_currentActiveEmploymentByPayrollDeductionLoanId", "loanId", applicationId, "payslip", payslip);
    }
}
