package com.evlelia.flexifin.workflow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.evlelia.flexifin.common.service.GeneralCoreService;
import com.evlelia.flexifin.exception.FlexiFinException;
import com.evlelia.flexifin.workflow.client.Workflow;
import com.evlelia.flexifin.workflow.shared.dto.BusinessEventDTO;
import com.evlelia.flexifin.workflow.shared.dto.ObjectReferenceDTO;
import com.evlelia.flexifin.workflow.shared.dto.ProcessContextDTO;
import com.evlelia.flexifin.workflow.shared.dto.TaskDTO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * J16 and J17 through the workflow process's own context, called over the bus as alice.
 */
public class WorkflowServicesTest {

    private static ClassPathXmlApplicationContext context;
    private final Workflow workflow = new Workflow("alice_" + UUID.randomUUID());

    @BeforeClass
    public static void start() {
        context = new ClassPathXmlApplicationContext("/appcontext-workflowservice.xml");
    }

    @AfterClass
    public static void stop() {
        context.close();
    }

    @Test
    public void processRunsFromStartToEndThroughItsTask() {
        long employerApplicationId = System.nanoTime();
        String processInstanceId = workflow.createProcess("EmployerApplication", Collections.<String, Object>singletonMap("employerName", "Acme"));
        ProcessContextDTO processContext = workflow.createProcessContext(processInstanceId);
        workflow.addObjectReference(processContext.getId(), new ObjectReferenceDTO("EmployerApplicationDTO", employerApplicationId, "EmployerApplication"));
        assertEquals(processInstanceId, workflow.fetchListProcessByObject("EmployerApplication",
                Collections.singletonList(employerApplicationId)).get(0).getProcessInstanceId());

        TaskDTO task = workflow.fetchListTaskByProcessInstance(processInstanceId).get(0);
        assertEquals("Review Employer Application", task.getName());
        assertEquals("alice", workflow.claimTask(task.getId()).getAssignee());
        workflow.completeTask(task.getId(), Collections.<String, Object>singletonMap("decision", "approved"));

        assertNotNull(workflow.fetchProcess(processInstanceId).getEndDate());
        assertEquals(1, workflow.fetchListTaskHistoryByProcessInstance(processInstanceId).size());
    }

    @Test
    public void taskClaimedTwiceComesBackAsTheEngineError() {
        String processInstanceId = workflow.createProcess("ExceptionCollectionsProcess", new HashMap<String, Object>());
        TaskDTO task = workflow.fetchListTaskByProcessInstance(processInstanceId).get(0);
        workflow.claimTask(task.getId());
        try {
            workflow.claimTask(task.getId());
            fail("claimed twice");
        } catch (FlexiFinException e) {
            assertEquals("workflow.task.notclaimable", e.getErrorCode());
            assertEquals(task.getName(), e.getErrorVars()[0]);
        } finally {
            workflow.cancelProcess(processInstanceId);
        }
    }

    @Test
    public void businessEventIsLoggedAndFoundBySearch() {
        String processInstanceId = workflow.createProcess("EmployerApplication", new HashMap<String, Object>());
        String businessProcess = "EmployerApplication " + UUID.randomUUID();
        workflow.logBusinessEvent(businessProcess, "submitted", processInstanceId);

        Map<String, Object> query = new HashMap<String, Object>();
        query.put("businessProcessKey", businessProcess);
        List<BusinessEventDTO> events = workflow.searchBusinessEvent(query);
        assertEquals(1, events.size());
        assertEquals(processInstanceId, events.get(0).getProcessInstanceId());
        assertEquals("EmployerApplication", events.get(0).getWorkflowProcessKey());
        assertEquals("Review Employer Application", events.get(0).getWorkflowTaskName());
        assertNull(events.get(0).getAssignee());
        workflow.cancelProcess(processInstanceId);
    }

    /** Stands in for masterdata's user service on the bus: the users holding the permission the tasks name. */
    public static class EligibleUsers {
        private final List<String> usernames;

        EligibleUsers(String... usernames) {
            this.usernames = new ArrayList<String>(Arrays.asList(usernames));
        }

        public List<String> fetchListUsernameByPermissions(Set<String> permissions) {
            return permissions.contains("CollectionsProcess") ? usernames : new ArrayList<String>();
        }
    }

    @Test
    public void taskIsAllocatedToTheEligibleUserWithTheFewestTasksOfItsProcess() {
        String busy = "busy" + System.nanoTime(), free = "free" + System.nanoTime();
        Workflow busyWorkflow = new Workflow(busy + "_" + UUID.randomUUID());
        Workflow freeWorkflow = new Workflow(free + "_" + UUID.randomUUID());
        GeneralCoreService<EligibleUsers> users = new GeneralCoreService<EligibleUsers>(new EligibleUsers(busy, free), "masterDataUserService", 1);
        users.start();
        List<String> processInstanceIds = new ArrayList<String>();
        try {
            String taskId = null;
            for (Workflow owner : Arrays.asList(busyWorkflow, busyWorkflow, freeWorkflow, freeWorkflow)) {
                String processInstanceId = owner.createProcess("ExceptionCollectionsProcess", new HashMap<String, Object>());
                owner.createProcessContext(processInstanceId);
                processInstanceIds.add(processInstanceId);
                taskId = owner.claimTask(owner.fetchListTaskByProcessInstance(processInstanceId).get(0).getId()).getId();
            }
            // free's last task handed to busy: busy holds three tasks of the process, free one
            freeWorkflow.assignTask(taskId, busy, Collections.singletonList("CollectionsProcess"));

            assertEquals(Boolean.TRUE, workflow.allocateTask(taskId, "allocateTask", new HashMap<String, Object>()).get("assigned"));
            assertEquals(free, workflow.fetchTask(taskId).getAssignee());
        } finally {
            for (String processInstanceId : processInstanceIds) {
                workflow.cancelProcess(processInstanceId);
            }
            users.stop();
        }
    }
}
