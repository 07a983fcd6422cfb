/*
 * Drives the collections services end to end over the service bus. The collections Spring context
 * runs for real against its database, alongside the in-process workflow context and the script
 * engine endpoint. Accounting, loan application, party role, user and product services are
 * answered by dynamic proxies registered on the bus. Setup starts these pieces once for the class,
 * and teardown stops them in reverse order. Each test submits a loan account numbered from BASE
 * and finds its case and instance through the DAO and the fetch calls. It then calls service
 * functions by name through call and checks the statuses, severities, workflow references and
 * saved records that result.
 */
package com.evlelia.flexifin.collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.evlelia.flexifin.accounting.shared.service.AccountingService;
import com.evlelia.flexifin.collections.client.CollectionsClient;
import com.evlelia.flexifin.collections.client.ContactManagementClient;
import com.evlelia.flexifin.collections.dao.CollectionCaseDAO;
import com.evlelia.flexifin.collections.jobs.CollectionsJob;
import com.evlelia.flexifin.collections.shared.dto.*;
import com.evlelia.flexifin.collections.shared.enums.CollectionCaseStatusEnum;
import com.evlelia.flexifin.collections.shared.enums.CollectionInstanceSeverityEnum;
import com.evlelia.flexifin.collections.shared.enums.CollectionInstanceStatusEnum;
import com.evlelia.flexifin.collections.shared.service.*;
import com.evlelia.flexifin.common.service.GeneralCoreService;
import com.evlelia.flexifin.dto.LookupIndexDTO;
import com.evlelia.flexifin.enums.RecencyEnum;
import com.evlelia.flexifin.exception.FlexiFinServiceException;
import com.evlelia.flexifin.dto.LookupValueDTO;
import com.evlelia.flexifin.masterdata.shared.dto.*;
import com.evlelia.flexifin.masterdata.shared.service.LoanApplicationService;
import com.evlelia.flexifin.masterdata.shared.service.PartyRoleService;
import com.evlelia.flexifin.masterdata.shared.service.UserService;
import com.evlelia.flexifin.product.shared.dto.LoanProductDTO;
import com.evlelia.flexifin.product.shared.service.LoanProductService;
import com.evlelia.flexifin.service.CoreServiceClient;
import com.evlelia.flexifin.workflow.client.Workflow;
import com.evlelia.flexifin.workflow.shared.dto.ProcessContextDTO;
import com.pelvarex.webservice.ScriptEngineServer;

import java.lang.reflect.Proxy;
import java.math.BigDecimal;
import java.util.*;

import javax.sql.DataSource;
import javax.xml.ws.Endpoint;

import org.joda.time.Days;
import org.joda.time.LocalDate;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * The collections services over the bus: the real collections context on PostgreSQL with the script engine stand-in and the real
 * workflow process started in-process. Accounting, masterdata and product answer from small fakes on the bus
 * (the collections side of each call is real; what those processes would answer is not checked here).
 */
public class CollectionsServicesTest {

    /**
     * Account numbers for this run are the current millisecond modulo one million, times 100. BASE
     * therefore always ends in two zeros, and BASE + n keeps n as its last two digits for any n
     * below 100. The accounting answer reads those digits as days in arrears: BASE + 45 gives an
     * arrears start 45 days before today. The largest possible BASE, 99,999,900, fits easily in a
     * long.
     */
    private static final long BASE = (System.currentTimeMillis() % 1000000L) * 100;
    /**
     * Every bus service started by fake is kept here so that stop can shut each one down after the
     * collections context has closed.
     */
    private static final List<GeneralCoreService<?>> fakes = new ArrayList<GeneralCoreService<?>>();
    private static Endpoint scriptEngine;
    /**
     * The workflow context is created before the answering services and the collections context is
     * created last; stop closes them in the opposite order.
     */
    private static ClassPathXmlApplicationContext workflowContext, context;

    @BeforeClass
    public static void start() throws Exception {
        // Started first and stopped last, this endpoint serves the fetchCurrentScript and
        // submitLineItem calls of the script test.
        scriptEngine = ScriptEngineServer.start(ScriptEngineServer.DEFAULT_URL);
        workflowContext = new ClassPathXmlApplicationContext("/appcontext-workflowservice.xml");
        // accounts BASE+n are n days in arrears, owing 1500.00 plus 1.00 a day after today
        fake(new GeneralCoreService<AccountingService>(answers(AccountingService.class, new Handler() {
            public Object answer(String method, Object[] args) {
                // fetchCollectionAccountDetail receives a list of account ids and returns one
                // detail per id. Each detail is non-performing with 150000 cents in arrears, and
                // its arrears start accountId % 100 days before today.
                if (method.equals("fetchCollectionAccountDetail")) {
                    List<CollectionAccountDetailDTO> details = new ArrayList<CollectionAccountDetailDTO>();
                    for (Long accountId : (List<Long>) args[0]) {
                        CollectionAccountDetailDTO detail = new CollectionAccountDetailDTO();
                        detail.setAccountId(accountId);
                        detail.setArrearsStartDate(new LocalDate().minusDays((int) (accountId % 100)));
                        detail.setArrearsAmount(150000L);
                        detail.setRecency(RecencyEnum.NON_PERFORMING_ACTIVE);
                        details.add(detail);
                    }
                    return details;
                }
                // Any other accounting call is answered as an amount due on the date in args[1]:
                // 150000 cents plus 100 cents per day from today, and less for past dates. A
                // promise dated ten days ahead gives 150000 + 100 * 10 = 151000, the figure the
                // promise-to-pay test expects.
                return 150000L + 100L * Days.daysBetween(new LocalDate(), (LocalDate) args[1]).getDays();
            }
        }), "AccountingService", 2) {
        });
        fake(new GeneralCoreService<LoanApplicationService>(answers(LoanApplicationService.class, new Handler() {
            public Object answer(String method, Object[] args) {
                AccountApplicationDTO application = new AccountApplicationDTO();
                application.setId((Long) args[0]);
                application.setLoanAmount(1000000L);
                PayrollDeductionClientDTO client = new PayrollDeductionClientDTO();
                // The loan application answer ignores the method name and echoes the requested id,
                // giving the client id + 1. So account BASE + 30 has client BASE + 31 and account
                // BASE + 35 has client BASE + 36, which are the client ids the phone tests pass.
                // Every application lends 1000000 cents and names employer lookup 77.
                client.setId((Long) args[0] + 1);
                client.setPerson(new PersonDTO());
                client.getPerson().setFirstName("Thandi");
                client.getPerson().setLastName("Mokoena");
                application.setClient(client);
                application.setEmployment(new EmploymentDTO());
                application.getEmployment().setEmployerLookup(new EmployerLookupDTO());
                application.getEmployment().getEmployerLookup().setId(77L);
                return application;
            }
        }), "masterDataLoanApplicationService", 2) {
        });
        fake(new GeneralCoreService<PartyRoleService>(answers(PartyRoleService.class, new Handler() {
            public Object answer(String method, Object[] args) {
                // fetchAddresses always returns an empty list; any other party-role call is
                // answered as a contact-number lookup keyed by args[0].
                if (method.equals("fetchAddresses")) {
                    return new ArrayList<AddressDTO>();
                }
                ContactNumberDTO number = new ContactNumberDTO();
                number.setNumber("0821234567");
                // Only client BASE + 36 has a second number, which lets the second-number phone
                // test stay IN_PROGRESS after three failed tries. Every other client has just the
                // single number that the phone helper dials.
                if (args[0].equals(BASE + 36)) {
                    ContactNumberDTO second = new ContactNumberDTO();
                    second.setNumber("0837654321");
                    return Arrays.asList(number, second);
                }
                return Collections.singletonList(number);
            }
        }), "masterDataPartyRoleService", 2) {
        });
        // the workflow signs each session's user in with their permissions: masterdata knows none of these users
        fake(new GeneralCoreService<UserService>(answers(UserService.class, new Handler() {
            public Object answer(String method, Object[] args) {
                return null;
            }
        }), "masterDataUserService", 2) {
        });
        fake(new GeneralCoreService<LoanProductService>(answers(LoanProductService.class, new Handler() {
            public Object answer(String method, Object[] args) {
                // Every product lookup returns a product named Payroll loan that carries the
                // requested id.
                LoanProductDTO product = new LoanProductDTO("Payroll loan");
                product.setId((Long) args[0]);
                return product;
            }
        }), "SimpleProductService", 2) {
        });
        // Created only after every answering service has started and been recorded in fakes.
        context = new ClassPathXmlApplicationContext("/appcontext-collectionsservice.xml");
    }

    @AfterClass
    public static void stop() {
        // Teardown reverses start: the collections context first, then each answering service,
        // then the workflow context, and last the script engine.
        context.close();
        for (GeneralCoreService<?> fake : fakes) {
            fake.stop();
        }
        workflowContext.close();
        scriptEngine.stop();
    }

    /**
     * Callback behind one proxied service. It receives the method name and raw arguments and
     * returns what the caller gets, so a single handler covers every method of an interface by
     * branching on the name.
     */
    interface Handler {
        Object answer(String method, Object[] args);
    }

    /** The service answering each call by its handler (a subclass of GeneralCoreService names the interface). */
    @SuppressWarnings("unchecked")
    private static <T> T answers(Class<T> service, final Handler handler) {
        // Methods declared on Object, such as equals, hashCode and toString, run on the handler
        // object itself. ping always answers true, so the bus sees the service as alive, and every
        // other method goes to the handler by name. Return types are not checked, so a handler
        // must return what the interface method declares, or the caller gets a ClassCastException.
        return (T) Proxy.newProxyInstance(service.getClassLoader(), new Class<?>[] { service },
                (proxy, method, args) -> method.getDeclaringClass() == Object.class ? method.invoke(handler, args)
                        : method.getName().equals("ping") ? Boolean.TRUE : handler.answer(method.getName(), args));
    }

    private static void fake(GeneralCoreService<?> core) {
        core.start();
        fakes.add(core);
    }

    /** A function of a collections service that no client offers, called on the bus. */
    private static Object call(final Class<?> service, final String function, Object... namesAndValues) {
        // The bus address is the interface's simple name, for example CollectionsService, so any
        // function of any collections service can be reached by name.
        CoreServiceClient bus = new CoreServiceClient() {
            protected Class<?> getServiceClass() {
                return service;
            }

            protected String getServiceName() {
                return service.getSimpleName();
            }
        };
        Map<String, Object> params = new HashMap<String, Object>();
        // Arguments alternate name then value, and each name must be a String. An odd count throws
        // ArrayIndexOutOfBoundsException on the last name, and a repeated name keeps its last
        // value.
        for (int i = 0; i < namesAndValues.length; i += 2) {
            params.put((String) namesAndValues[i], namesAndValues[i + 1]);
        }
        // Each call runs in its own random session, which finally closes even when the request
        // throws, so no session state carries over from one call to the next.
        String session = UUID.randomUUID().toString();
        try {
            return bus.makeServiceRequest(function, session, params);
        } finally {
            bus.closeSession(session);
        }
    }

    /** Submits the account through CollectionsClient and answers its case's (only) collection instance. */
    private static CollectionInstanceDTO submit(long accountId) {
        // Each submission uses a new client with a random session, closed in finally whatever
        // submitAccountForCollection does.
        CollectionsClient client = new CollectionsClient(UUID.randomUUID().toString());
        try {
            client.submitAccountForCollection(accountId);
        } finally {
            client.close();
        }
        // The instance is read back through the bus because the submit call returns nothing.
        // get(0) throws if the case has no instance.
        return instances(caseId(accountId)).get(0);
    }

    private static Long caseId(long accountId) {
        // A null status finds the account's cases in any status, and the first is used. Each test
        // submits a different account number, so this is the case that test's submit created.
        return context.getBean(CollectionCaseDAO.class).getListCollectionCaseByAccountIdAndStatus(accountId, null).get(0).getId();
    }

    @SuppressWarnings("unchecked")
    private static List<CollectionInstanceDTO> instances(Long caseId) {
        // The instance list is read with a bus function that takes the case id under the parameter
        // name collectionCaseId.
        return (List<CollectionInstanceDTO>) call(CollectionsService.class, "fetchCollectionInstanceList", "collectionCaseId", caseId);
    }

    /**
     * Saves a new contact attempt of the given type for the instance and returns the saved copy
     * with its id. The log assertions show type ids 1 to 6 as PHONE, EMAIL, LETTER, VISIT, LEGAL
     * and INBOUND.
     */
    private static ContactAttemptDTO contactAttempt(Long instanceId, long typeId) {
        ContactAttemptDTO attempt = new ContactAttemptDTO();
        attempt.setCollectionInstance(new CollectionInstanceDTO());
        attempt.getCollectionInstance().setId(instanceId);
        attempt.setContactAttemptType(new ContactAttemptTypeDTO());
        attempt.getContactAttemptType().setId(typeId);
        return (ContactAttemptDTO) call(ContactManagementService.class, "saveContactAttempt", "contactAttemptDTO", attempt);
    }

    /**
     * Fills the fields every kind of line item shares: the owning attempt, and an outcome
     * identified only by its name. It returns the same object typed as passed in, so callers can
     * go on to set kind-specific fields.
     */
    private static <T extends ContactAttemptLineItemDTO> T lineItem(T item, ContactAttemptDTO attempt, String outcome) {
        item.setContactAttempt(attempt);
        item.setOutcome(new ContactAttemptLineItemOutcomeHistoryDTO());
        item.getOutcome().setName(outcome);
        return item;
    }

    private static ContactAttemptLineItemPhoneDTO phone(ContactAttemptDTO attempt, String outcome) {
        ContactAttemptLineItemPhoneDTO item = lineItem(new ContactAttemptLineItemPhoneDTO(), attempt, outcome);
        // Always the number the party-role answer gives every client, so each phone line item
        // counts as a try of that number.
        item.setPhoneNumber("0821234567");
        return item;
    }

    @Test
    public void accountInArrearsBecomesACaseWithAWorkflowThatAgentsWorkUntilItCloses() throws InterruptedException {
        // BASE + 45 puts the account 45 days in arrears, which makes submission open the instance
        // at COERSIVE severity.
        long accountId = BASE + 45;
        CollectionInstanceDTO instance = submit(accountId);
        Long caseId = caseId(accountId);
        assertEquals(CollectionInstanceSeverityEnum.COERSIVE, instance.getCollectionInstanceSeverity());
        assertEquals(CollectionInstanceStatusEnum.IN_PROGRESS, instance.getCollectionInstanceStatus());
        Workflow workflow = new Workflow(UUID.randomUUID().toString());
        try {
            // The workflow process started for the instance must hold the case id under the named
            // reference collectionCaseId.
            assertEquals(caseId, workflow.fetchProcessContextByProcessInstance(instance.getWorkflowProcessInstanceId())
                    .getNamedReference("collectionCaseId").getObjectId());
        } finally {
            workflow.close();
        }

        // Submitting the same account again with PRELEGAL changes the severity of the case's
        // existing instance instead of adding a second instance, as the two assertions below show.
        new CollectionsClient(UUID.randomUUID().toString()).submitAccountForCollectionWithSeverity(accountId, CollectionInstanceSeverityEnum.PRELEGAL);
        assertEquals(1, instances(caseId).size());
        assertEquals(CollectionInstanceSeverityEnum.PRELEGAL, instances(caseId).get(0).getCollectionInstanceSeverity());

        UserDTO agent = new UserDTO();
        agent.setId(501L);
        agent.setUsername("agent" + accountId);
        // Assigns agent 501 to this case only. The case is then read straight from the DAO and
        // mapped with the context's Dozer mapper to check the stored agent id.
        call(CollectionsService.class, "assignCollectionAgent", "collectionAgentDTO", agent, "collectionCaseIds", Collections.singletonList(caseId));
        CollectionCaseDTO collectionCase = context.getBean(org.dozer.DozerBeanMapper.class)
                .map(context.getBean(CollectionCaseDAO.class).findById(caseId), CollectionCaseDTO.class);
        assertEquals(Long.valueOf(501), collectionCase.getAssignedCollectionAgentId());

        // the completed task started the contact sub-process: let its async first step run before the case closes
        JdbcTemplate jobs = new JdbcTemplate(workflowContext.getBean("dataSource", DataSource.class));
        // Polls the workflow engine's runtime job and execution tables for jobs still pending in
        // any sub-process whose parent execution belongs to the instance's process. It checks
        // every 100 ms for at most 100 rounds, about ten seconds. If jobs remain after that, the
        // loop simply ends and the case is closed anyway.
        for (int i = 0; i < 100 && jobs.queryForObject("select count(*) from act_ru_job j join act_ru_execution s on s.id_ = j.process_instance_id_"
                + " join act_ru_execution p on p.id_ = s.super_exec_ where p.proc_inst_id_ = ?", Integer.class, instance.getWorkflowProcessInstanceId()) > 0; i++) {
            Thread.sleep(100);
        }
        // Closing the case by loan account id marks its instance SUCCESSFUL.
        call(CollectionsService.class, "closeSuccessfulCollectionCase", "loanAccountId", accountId);
        assertEquals(CollectionInstanceStatusEnum.SUCCESSFUL, instances(caseId).get(0).getCollectionInstanceStatus());
    }

    @Test
    public void collectionsJobRaisesTheSeverityOfInstancesInProgress() {
        // BASE + 10, ten days in arrears, opens at PREVENTATIVE; after one run of the job, the
        // same instance reads COERSIVE.
        CollectionInstanceDTO instance = submit(BASE + 10);
        assertEquals(CollectionInstanceSeverityEnum.PREVENTATIVE, instance.getCollectionInstanceSeverity());
        context.getBean(CollectionsJob.class).execute();
        assertEquals(CollectionInstanceSeverityEnum.COERSIVE, instances(caseId(BASE + 10)).get(0).getCollectionInstanceSeverity());
    }

    @Test
    public void severityAppliedMovesTheInstanceToANewProcessCarryingTheSameReferences() {
        CollectionInstanceDTO instance = submit(BASE + 25);
        Long caseId = instance.getCollectionCase().getId();
        // severityLevel is passed as the enum's name, and processInstanceId names the process the
        // instance currently runs in.
        call(CollectionsService.class, "applyCollectionInstanceSeverity", "collectionCaseId", caseId, "severityLevel", "PRELEGAL",
                "processInstanceId", instance.getWorkflowProcessInstanceId());
        // The instance is read again because the service stores a new process instance id on it;
        // the old id from submit no longer applies.
        String processInstanceId = instances(caseId).get(0).getWorkflowProcessInstanceId();
        Workflow workflow = new Workflow(UUID.randomUUID().toString());
        try {
            assertEquals("PRELEGAL", workflow.getVariables(processInstanceId).get("collectionInstanceSeverity"));
            ProcessContextDTO processContext = workflow.fetchProcessContextByProcessInstance(processInstanceId);
            // Both references are compared as one list, so a failure shows the case id and
            // instance id side by side.
            assertEquals(Arrays.asList(caseId, instance.getId()), Arrays.asList(processContext.getNamedReference("collectionCaseId").getObjectId(),
                    processContext.getNamedReference("collectionInstanceId").getObjectId()));
        } finally {
            workflow.close();
        }
    }

    @Test
    @SuppressWarnings("unchecked")
    public void contactAttemptsOfEachKindArePromisesToPayAndLogs() {
        CollectionInstanceDTO instance = submit(BASE + 20);
        ContactManagementClient client = new ContactManagementClient(UUID.randomUUID().toString());
        try {
            // Each kind of line item hangs off its own new contact attempt, so the log ends up
            // holding six lines, one per type.
            client.saveContactAttemptLineItemPhone(phone(contactAttempt(instance.getId(), 1), "PROMISE_TO_PAY"));
            ContactAttemptLineItemEmailDTO email = lineItem(new ContactAttemptLineItemEmailDTO(), contactAttempt(instance.getId(), 2), "EMAIL_SENT");
            email.setEmailAddress("thandi@example.com");
            client.saveContactAttemptLineItemEmail(email);
            ContactAttemptLineItemLetterDTO letter = lineItem(new ContactAttemptLineItemLetterDTO(), contactAttempt(instance.getId(), 3), "LETTER_SENT");
            letter.setDeliveryAddress("12 Long Street");
            client.saveContactAttemptLineItemLetter(letter);
            ContactAttemptLineItemVisitDTO visit = lineItem(new ContactAttemptLineItemVisitDTO(), contactAttempt(instance.getId(), 4), "VISIT_SUCCESSFUL");
            visit.setVisitAddress("3 Main Road");
            client.saveContactAttemptLineItemVisit(visit);
            ContactAttemptLineItemLegalDTO legal = lineItem(new ContactAttemptLineItemLegalDTO(), contactAttempt(instance.getId(), 5), "LIST_DEBTOR_WITH_CB");
            legal.setLawyerLookupId(9L);
            assertEquals(Long.valueOf(9), client.saveContactAttemptLineItemLegal(legal).getLawyerLookupId());
            call(ContactManagementService.class, "saveContactAttemptLineItemInbound", "contactAttemptLineItemPhoneDTO",
                    lineItem(new ContactAttemptLineItemInboundDTO(), contactAttempt(instance.getId(), 6), "CLIENT_RELENTS"));
        } finally {
            client.close();
        }
        // The log is compared as a set of type:detail:outcome strings, so line order does not
        // matter. LEGAL and INBOUND lines carry no contact detail and print as null.
        List<ContactAttemptLineItemLogDTO> log = (List<ContactAttemptLineItemLogDTO>) call(ContactManagementService.class,
                "fetchContactAttemptLineItemLogByCollectionInstanceId", "collectionInstanceId", instance.getId());
        Set<String> details = new HashSet<String>();
        for (ContactAttemptLineItemLogDTO line : log) {
            details.add(line.getContactAttemptType().getName() + ":" + line.getContactDetail() + ":" + line.getOutcome().getName());
        }
        assertEquals(new HashSet<String>(Arrays.asList("PHONE:0821234567:PROMISE_TO_PAY", "EMAIL:thandi@example.com:EMAIL_SENT",
                "LETTER:12 Long Street:LETTER_SENT", "VISIT:3 Main Road:VISIT_SUCCESSFUL", "LEGAL:null:LIST_DEBTOR_WITH_CB",
                "INBOUND:null:CLIENT_RELENTS")), details);

        PromiseToPayDTO promise = new PromiseToPayDTO();
        promise.setCollectionInstance(instance);
        promise.setPromiseToPayDate(new LocalDate().plusDays(10));
        // The service fills calculatedAmount from the accounting answer for the promised date:
        // 150000 + 100 * 10 = 151000 cents.
        promise = (PromiseToPayDTO) call(ContactManagementService.class, "calculateTotalAmountBasedOnPromisedDate", "promiseToPayDTO", promise);
        assertEquals(Long.valueOf(151000), promise.getCalculatedAmount());
        promise.setAgreedAmount(151000L);
        // Saving the promise under the instance's process id also writes the promise date onto the
        // collection instance, which the fetch below checks.
        PromiseToPayDTO saved = (PromiseToPayDTO) call(ContactManagementService.class, "savePromiseToPay",
                "processInstanceId", instance.getWorkflowProcessInstanceId(), "promiseToPayDTO", promise);
        assertNotNull(saved.getId());
        assertEquals(promise.getPromiseToPayDate(), ((CollectionInstanceDTO) call(CollectionsService.class, "fetchCollectionInstance",
                "collectionInstanceId", instance.getId())).getPromiseToPayDate());
    }

    @Test
    public void phoneAttemptFinishesOnceTheOnlyNumberWasTriedTheMostTimesAllowed() {
        CollectionInstanceDTO instance = submit(BASE + 30);
        ContactAttemptDTO attempt = contactAttempt(instance.getId(), 1);
        ContactManagementClient client = new ContactManagementClient(UUID.randomUUID().toString());
        try {
            // Before each of the three NOT_ANSWERED tries, the status is still IN_PROGRESS. Client
            // BASE + 31 belongs to account BASE + 30 and has only one number.
            for (int i = 0; i < 3; i++) {
                assertEquals("IN_PROGRESS", call(ContactManagementService.class, "validateContactAttemptStatusForPhone",
                        "contactAttemptId", attempt.getId(), "clientId", BASE + 31));
                client.saveContactAttemptLineItemPhone(phone(attempt, "NOT_ANSWERED"));
            }
        } finally {
            client.close();
        }
        // After three failed tries on the only number, the attempt is reported as FINISH.
        assertEquals("FINISH", call(ContactManagementService.class, "validateContactAttemptStatusForPhone",
                "contactAttemptId", attempt.getId(), "clientId", BASE + 31));
    }

    @Test
    public void phoneAttemptGoesOnWhileTheSecondNumberWasNeverTried() {
        CollectionInstanceDTO instance = submit(BASE + 35);
        ContactAttemptDTO attempt = contactAttempt(instance.getId(), 1);
        ContactManagementClient client = new ContactManagementClient(UUID.randomUUID().toString());
        try {
            for (int i = 0; i < 3; i++) {
                client.saveContactAttemptLineItemPhone(phone(attempt, "NOT_ANSWERED"));
            }
        } finally {
            client.close();
        }
        // Client BASE + 36 has a second number that no line item used, so the attempt stays
        // IN_PROGRESS after the same three failures.
        assertEquals("IN_PROGRESS", call(ContactManagementService.class, "validateContactAttemptStatusForPhone",
                "contactAttemptId", attempt.getId(), "clientId", BASE + 36));
    }

    @Test
    public void escalationReviewDeclinedPutsTheCaseOnHoldBackInProgress() {
        long accountId = BASE + 50;
        CollectionInstanceDTO instance = submit(accountId);
        CollectionCaseDTO collectionCase = instance.getCollectionCase();
        // The case status is changed on the DTO and saved through the service, which carries HOLD
        // down to the instance.
        collectionCase.setCollectionCaseStatus(CollectionCaseStatusEnum.HOLD);
        call(CollectionsService.class, "updateCollectionCaseStatus", "collectionCaseDTO", collectionCase);
        assertEquals(CollectionInstanceStatusEnum.HOLD, instances(collectionCase.getId()).get(0).getCollectionInstanceStatus());
        // A Decline review result returns both the instance and the stored case to IN_PROGRESS.
        call(CollectionsService.class, "applyReviewEscalationResult", "collectionCaseDTO", collectionCase, "reviewEscalationResult", "Decline");
        assertEquals(CollectionInstanceStatusEnum.IN_PROGRESS, instances(collectionCase.getId()).get(0).getCollectionInstanceStatus());
        assertEquals(CollectionCaseStatusEnum.IN_PROGRESS, context.getBean(CollectionCaseDAO.class).findById(collectionCase.getId()).getCollectionCaseStatus());
        // Aborting by loan account id ends the instance as FAILURE.
        call(CollectionsService.class, "abortCollectionCase", "loanAccountId", accountId);
        assertEquals(CollectionInstanceStatusEnum.FAILURE, instances(collectionCase.getId()).get(0).getCollectionInstanceStatus());
    }

    @Test
    public void instanceClosedSuccessfulClosesTheOtherInstancesAndTheCase() {
        CollectionInstanceDTO primary = submit(BASE + 55);
        Long caseId = primary.getCollectionCase().getId();
        // Adds a second instance to the same case, as a guarantor at PRELEGAL. Its workflow
        // process is started directly through the Workflow client with no variables.
        CollectionInstanceDTO guarantor = new CollectionInstanceDTO();
        guarantor.setCollectionCase(primary.getCollectionCase());
        guarantor.setDebtorType("GUARANTOR");
        guarantor.setCollectionInstanceSeverity(CollectionInstanceSeverityEnum.PRELEGAL);
        guarantor.setCollectionInstanceStatus(CollectionInstanceStatusEnum.IN_PROGRESS);
        Workflow workflow = new Workflow(UUID.randomUUID().toString());
        try {
            guarantor.setWorkflowProcessInstanceId(workflow.createProcess("CollectionsProcess", new HashMap<String, Object>()));
        } finally {
            workflow.close();
        }
        call(CollectionsService.class, "saveCollectionInstance", "collectionInstanceDTO", guarantor);
        primary.setCollectionInstanceStatus(CollectionInstanceStatusEnum.SUCCESSFUL);
        // Marking the primary instance SUCCESSFUL through the service also closes the guarantor
        // instance and the case. Both instances are expected SUCCESSFUL, in the order the service
        // lists them.
        call(CollectionsService.class, "updateCollectionInstanceStatus", "collectionInstanceDTO", primary);
        List<CollectionInstanceStatusEnum> statuses = new ArrayList<CollectionInstanceStatusEnum>();
        for (CollectionInstanceDTO instance : instances(caseId)) {
            statuses.add(instance.getCollectionInstanceStatus());
        }
        assertEquals(Arrays.asList(CollectionInstanceStatusEnum.SUCCESSFUL, CollectionInstanceStatusEnum.SUCCESSFUL), statuses);
        assertEquals(CollectionCaseStatusEnum.SUCCESSFUL, context.getBean(CollectionCaseDAO.class).findById(caseId).getCollectionCaseStatus());
    }

    @Test
    public void contactScriptIsFetchedAndSteppedThroughTheScriptEngine() {
        CollectionInstanceDTO instance = submit(BASE + 40);
        ContactAttemptDTO attempt = contactAttempt(instance.getId(), 1);
        // The same session id and task id are passed to both fetchCurrentScript calls and to
        // submitLineItem, and the second fetch is expected to return the step that follows the
        // submitted outcome.
        String session = UUID.randomUUID().toString(), task = "task" + BASE;
        ContactScriptTemplateDTO script = (ContactScriptTemplateDTO) call(ContactScriptingService.class, "fetchCurrentScript",
                "sessionId", session, "contactAttemptId", attempt.getId(), "taskId", task, "entityId", 3L);
        assertEquals("CALL_CLIENT", script.getName());
        assertEquals(4, script.getOutcomes().size());
        ScriptOutcomesDTO answered = null;
        // Keeps the last outcome named CALL_ANSWERED. If there is none, answered stays null and
        // the next use of it throws NullPointerException.
        for (ScriptOutcomesDTO outcome : script.getOutcomes()) {
            answered = "CALL_ANSWERED".equals(outcome.getScriptOutcomeName()) ? outcome : answered;
        }
        ContactAttemptLineItemPhoneDTO item = phone(attempt, "CALL_ANSWERED");
        // Besides the outcome name, the line item carries the outcome id taken from the fetched
        // script.
        item.getOutcome().setId(answered.getId());
        assertEquals("CALL_ANSWERED", call(ContactScriptingService.class, "submitLineItem", "sessionId", session,
                "contactAttemptLineItemDTO", item, "taskId", task));
        script = (ContactScriptTemplateDTO) call(ContactScriptingService.class, "fetchCurrentScript",
                "sessionId", session, "contactAttemptId", attempt.getId(), "taskId", task, "entityId", 3L);
        // After CALL_ANSWERED is submitted, the current step is CALL_ANSWERED, and it offers three
        // outcomes where CALL_CLIENT offered four.
        assertEquals("CALL_ANSWERED", script.getName());
        assertEquals(3, script.getOutcomes().size());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void lookupsGlobalVariablesNotesDiscountsAndFileColumnTemplates() {
        List<LookupIndexDTO> indexes = (List<LookupIndexDTO>) call(CollectionsLookupService.class, "fetchRootLookUpIndex");
        Long typesIndex = null;
        // Picks the root index named Contact Attempt Type; if no index has that name, typesIndex
        // stays null.
        for (LookupIndexDTO index : indexes) {
            typesIndex = "Contact Attempt Type".equals(index.getLookupName()) ? index.getId() : typesIndex;
        }
        // The value name carries BASE, so each run adds a new value instead of colliding with one
        // from an earlier run.
        LookupValueDTO created = (LookupValueDTO) call(CollectionsLookupService.class, "createLookUpValue",
                "lookUpIndexId", typesIndex, "parentValueId", null, "newLookUpValue", "SMS" + BASE);
        // The new value's id is passed as parentValueId with enabled false. The read-back then
        // expects that value disabled while PHONE stays enabled.
        call(CollectionsLookupService.class, "setLookUpStatus", "lookUpIndexId", typesIndex, "parentValueId", created.getId(), "enabled", false);
        LookupIndexDTO types = (LookupIndexDTO) call(CollectionsLookupService.class, "fetchLookUpIndex", "lookUpIndexId", typesIndex, "parentLookUpValue", null);
        Map<String, Boolean> enabled = new HashMap<String, Boolean>();
        for (LookupValueDTO value : types.getValues()) {
            enabled.put(value.getName(), value.isEnabled());
        }
        assertEquals(Boolean.TRUE, enabled.get("PHONE"));
        assertEquals(Boolean.FALSE, enabled.get("SMS" + BASE));

        CollectionGlobalVariableDTO variable = new CollectionGlobalVariableDTO();
        // The variable name carries BASE, so each run saves a new variable.
        variable.setVariableName("test_variable_" + BASE);
        variable.setVariableValue("5");
        variable.setEditableFromUI(true);
        // The saved copy is kept because it carries the id that the update needs.
        variable = (CollectionGlobalVariableDTO) call(CollectionsLookupService.class, "saveCollectionGlobalVariable", "collectionGlobalVariableDTO", variable);
        variable.setVariableValue("6");
        call(CollectionsLookupService.class, "updateCollectionGlobalVariable", "collectionGlobalVariableDTO", variable);
        assertEquals("6", ((CollectionGlobalVariableDTO) call(CollectionsLookupService.class, "fetchCollectionGlobalVariableByName",
                "globalVariableName", variable.getVariableName())).getVariableValue());

        CollectionsNoteDTO note = new CollectionsNoteDTO();
        note.setResourceId(BASE);
        note.setNote("Client asked to be called after five");
        // Notes are stored against a DTO class name and a resource id. Fetching with the same
        // class name and BASE is expected to return this note first.
        call(CollectionsNoteService.class, "saveNote", "dtoClassName", CollectionCaseDTO.class.getName(), "note", note);
        List<CollectionsNoteDTO> notes = (List<CollectionsNoteDTO>) call(CollectionsNoteService.class, "fetchNotes",
                "dtoClassName", CollectionCaseDTO.class.getName(), "entityId", BASE);
        assertEquals("Client asked to be called after five", notes.get(0).getNote());

        CollectionDiscountDTO discount = new CollectionDiscountDTO();
        discount.setProduct(new LoanProductDTO("Payroll loan"));
        discount.getProduct().setId(BASE);
        discount.setDiscount1(new BigDecimal("10.00"));
        // The saved discount is kept for its id, and the update then adds only the second
        // discount.
        discount = (CollectionDiscountDTO) call(CollectionDiscountService.class, "saveProductCollectionDiscount", "collectionDiscountDTO", discount);
        discount.setDiscount2(new BigDecimal("20.00"));
        call(CollectionDiscountService.class, "updateProductCollectionDiscount", "collectionDiscountDTO", discount);
        CollectionDiscountDTO fetched = (CollectionDiscountDTO) call(CollectionDiscountService.class, "fetchProductCollectionDiscountById",
                "productCollectionDiscountId", discount.getId());
        // compareTo ignores scale, so 20.00 matches even if the stored value comes back with a
        // different number of decimals.
        assertEquals(0, new BigDecimal("20.00").compareTo(fetched.getDiscount2()));
        assertEquals(Long.valueOf(BASE), fetched.getProduct().getId());
        // Clearing the id makes the next save a second discount for the same product, which the
        // service rejects with the duplicateProductDiscount error code.
        discount.setId(null);
        try {
            call(CollectionDiscountService.class, "saveProductCollectionDiscount", "collectionDiscountDTO", discount);
            fail("a second discount for one product was saved");
        } catch (FlexiFinServiceException e) {
            assertEquals("validation.collections.duplicateProductDiscount", e.getErrorCode());
        }

        // BASE + 60 gets its own case to hold the case discount; 25000 cents is saved and then
        // read back by case id.
        submit(BASE + 60);
        CollectionCaseDiscountDTO caseDiscount = new CollectionCaseDiscountDTO();
        caseDiscount.setCollectionCaseId(new CollectionCaseDTO());
        caseDiscount.getCollectionCaseId().setId(caseId(BASE + 60));
        caseDiscount.setDiscountAmount1(25000L);
        call(CollectionCaseDiscountService.class, "saveCollectionCaseDiscount", "collectionCaseDiscountDTO", caseDiscount);
        assertEquals(Long.valueOf(25000L), ((CollectionCaseDiscountDTO) call(CollectionCaseDiscountService.class,
                "fetchCollectionCaseDiscount", "collectionCaseId", caseDiscount.getCollectionCaseId().getId())).getDiscountAmount1());

        List<CollectionFileColumnTemplateDTO> templates = (List<CollectionFileColumnTemplateDTO>) call(
                CollectionFileColumnTemplateService.class, "fetchCollectionFileColumnTemplateList");
        // Only lower bounds are checked, because the templates and source properties are read from
        // data already in the database.
        assertTrue(templates.get(0).getColumns().size() >= 2);
        assertTrue(((List<?>) call(CollectionFileColumnTemplateService.class, "fetchCollectionFileColumnTemplateSourcePropertyList")).size() >= 6);
    }
}
