/*
 * Exercises DecisionDroolsService end to end. A local decision server is started on the port taken
 * from the Drools service locator's address, and the decisioning Spring context is loaded.
 * Questions then go over the bus through a CoreServiceClient addressed to DecisionDroolsService.
 * Each question gets a fresh session that is closed even when the call fails. The tests cover
 * choosing a collector, loan affordability, and a question with no candidate collector that is
 * called directly on the bean.
 */
package com.evlelia.flexifin.decisioning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.evlelia.flexifin.decisioning.domain.Fact;
import com.evlelia.flexifin.decisioning.domain.TypeListReply;
import com.evlelia.flexifin.decisioning.domain.facts.ApplicationStatusFact;
import com.evlelia.flexifin.decisioning.domain.facts.ClientFact;
import com.evlelia.flexifin.decisioning.domain.facts.NotificationFact;
import com.evlelia.flexifin.decisioning.domain.facts.ProductFact;
import com.evlelia.flexifin.decisioning.domain.facts.WorkflowFact;
import com.evlelia.flexifin.decisioning.engines.drools.proxy.DroolsServiceLocator;
import com.evlelia.flexifin.decisioning.exception.DecisionValidationException;
import com.evlelia.flexifin.decisioning.service.drools.DecisionDroolsService;
import com.evlelia.flexifin.service.CoreServiceClient;
import com.evlelia.flexifin.stubs.decisionserver.DecisionServer;

import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * The decisioning context on the bus (RabbitMQ on this machine), asking the stand-in decision server.
 */
public class DecisionDroolsServiceTest {

    /**
     * These are static because they are set up once in start and shared by every test, then
     * released in stop.
     */
    private static DecisionServer server;
    private static ClassPathXmlApplicationContext context;

    /**
     * Both overrides tell CoreServiceClient which service interface and bus name its requests go
     * to.
     */
    private static final CoreServiceClient client = new CoreServiceClient() {
        protected Class<?> getServiceClass() {
            return DecisionDroolsService.class;
        }

        protected String getServiceName() {
            return "DecisionDroolsService";
        }
    };

    @BeforeClass
    public static void start() throws Exception {
        // The server must listen where the proxy will call, so its port is read from the locator's
        // own address rather than chosen freely.
        server = new DecisionServer().start(new URL(new DroolsServiceLocator().getDroolsAddress()).getPort());
        context = new ClassPathXmlApplicationContext("/appcontext-decisioningservice.xml");
    }

    @AfterClass
    public static void stop() {
        // The context that calls the server is closed before the server stops.
        context.close();
        server.stop();
    }

    /**
     * Sends one question with its facts under the facts parameter. The varargs are copied into an
     * ArrayList, and a random session id keeps calls apart. The finally block closes that session
     * whether or not the request throws.
     */
    private static Object ask(String function, Fact... facts) {
        String session = UUID.randomUUID().toString();
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("facts", new ArrayList<Fact>(Arrays.asList(facts)));
        try {
            return client.makeServiceRequest(function, session, params);
        } finally {
            client.closeSession(session);
        }
    }

    private static NotificationFact notification(int id, double outstanding, int arrearsPeriods) {
        NotificationFact fact = new NotificationFact();
        fact.setId(id);
        fact.setOutstanding(outstanding);
        fact.setArrearsPeriods(arrearsPeriods);
        return fact;
    }

    private static WorkflowFact workflow(int id, int notificationId, int collectorId) {
        WorkflowFact fact = new WorkflowFact();
        fact.setId(id);
        fact.setNotificationId(notificationId);
        // The case id is derived from the workflow id: workflow 13 gets case 113, so every
        // workflow in a test has its own case.
        fact.setCollectCaseId(100 + id);
        fact.setCollectorId(collectorId);
        return fact;
    }

    /**
     * Workflow 13 belongs to notification 3 and has collector 0, so it is the open case.
     * Candidates 7 and 9 carry 3000 and 1000, so 9 takes it. Its priority, 800, matches the same
     * rule as the loads: 800 outstanding x (0 arrears + 1).
     */
    @Test
    public void chooseCollectorOverTheBusGivesTheOpenCaseToTheLeastLoadedCandidate() {
        // collector 7 carries 1000 x 3 = 3000 of priority, collector 9 carries 500 x 2 = 1000
        @SuppressWarnings("unchecked")
        List<WorkflowFact> workflows = ((TypeListReply<WorkflowFact>) ask("chooseCollector", notification(1, 1000, 2),
                notification(2, 500, 1), notification(3, 800, 0), workflow(11, 1, 7), workflow(12, 2, 9), workflow(13, 3, 0))).getVal();
        // The reply keeps the order of the workflow facts, so index 2 is workflow 13 and index 0
        // is workflow 11 with collector 7.
        assertEquals(3, workflows.size());
        assertEquals(13, workflows.get(2).getId());
        assertEquals(9, workflows.get(2).getCollectorId());
        assertEquals(800.0, workflows.get(2).getPriority(), 0);
        assertEquals(7, workflows.get(0).getCollectorId());
    }

    @Test
    public void checkLoanApplicationOverTheBusDeclinesAnUnaffordableInstalment() {
        ClientFact client = new ClientFact();
        client.setAge(30);
        client.setHasBankAccount(true);
        client.setGrossSalary(1000000L);
        ProductFact product = new ProductFact();
        product.setLoanCapitalAmount(2000000L);
        product.setTotalRepaymentAmount(2400000L);
        product.setLoanPeriod(6);
        product.setInstalmentAmount(400000L);
        ApplicationStatusFact status = new ApplicationStatusFact();
        status.setApproved(true);
        // The status goes in as approved. An instalment of 400000 against a gross salary of
        // 1000000 is 40%, and the reply turns approval off with one note whose reason cites 30%.
        ApplicationStatusFact decision = (ApplicationStatusFact) ((TypeListReply<?>) ask("checkLoanApplication", client, product, status)).getVal().get(0);
        assertFalse(decision.isApproved());
        assertEquals(1, decision.getNotes().size());
        assertTrue(decision.getReason().contains("30%"));

        // At 300000 the instalment is exactly 30% of salary, and the same facts are approved.
        product.setInstalmentAmount(300000L);
        assertTrue(((ApplicationStatusFact) ((TypeListReply<?>) ask("checkLoanApplication", client, product, status)).getVal().get(0)).isApproved());
    }

    @Test(expected = DecisionValidationException.class)
    public void aQuestionWhoseFactsNameNoCandidateCollectorIsInvalid() {
        // The bean is called directly rather than over the bus, so the DecisionValidationException
        // reaches the test itself.
        context.getBean(DecisionDroolsService.class).chooseCollector(new ArrayList<Fact>(Arrays.asList(notification(3, 800, 0), workflow(13, 3, 0))));
    }
}
