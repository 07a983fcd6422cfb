/*
 * Integration tests for the workflow services. They load the workflow context from XML and publish
 * the in-memory Users class on the bus as "masterDataUserService", so the workflow can look up
 * users and their permission names. Every test gets a new Workflow client named "alice_" plus a
 * random UUID, and the tests expect "alice", the part before the underscore, as the assignee and
 * current user. Tests create processes of the "EmployerApplication" and
 * "ExceptionCollectionsProcess" definitions and mostly cancel them in finally blocks. The static
 * USERS map is shared by all tests, which add users and later remove them to control who the
 * service can find by permission.
 */
package com.evlelia.flexifin.workflow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.evlelia.flexifin.common.service.GeneralCoreService;
import com.evlelia.flexifin.exception.FlexiFinException;
import com.evlelia.flexifin.masterdata.shared.dto.PermissionDTO;
import com.evlelia.flexifin.masterdata.shared.dto.RoleDTO;
import com.evlelia.flexifin.masterdata.shared.dto.UserDTO;
import com.evlelia.flexifin.workflow.client.Workflow;
import com.evlelia.flexifin.workflow.shared.dto.BusinessEventDTO;
import com.evlelia.flexifin.workflow.shared.dto.ExtendedProcessContextDTO;
import com.evlelia.flexifin.workflow.shared.dto.ObjectReferenceDTO;
import com.evlelia.flexifin.workflow.shared.dto.ProcessContextDTO;
import com.evlelia.flexifin.workflow.shared.dto.ProcessDTO;
import com.evlelia.flexifin.workflow.shared.dto.TaskDTO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * The workflow services through the workflow process's own context, called over the bus as alice.
 */
public class WorkflowServicesTest {

    private static ClassPathXmlApplicationContext context;
    /**
     * USERS is static and shared: tests add users to its map, and the published service answers
     * from that same object.
     */
    private static final Users USERS = new Users();
    private static GeneralCoreService<Users> users;
    /**
     * This is an instance field, so JUnit 4 builds a new client for each test method.
     */
    private final Workflow workflow = new Workflow("alice_" + UUID.randomUUID());

    @BeforeClass
    public static void start() {
        context = new ClassPathXmlApplicationContext("/appcontext-workflowservice.xml");
        // USERS is wrapped under the service name "masterDataUserService". It is started after the
        // context and stopped in stop before the context closes.
        users = new GeneralCoreService<Users>(USERS, "masterDataUserService", 2);
        users.start();
    }

    @AfterClass
    public static void stop() {
        users.stop();
        context.close();
    }

    @Test
    public void processRunsFromStartToEndThroughItsTask() {
        // nanoTime gives an application id that differs from run to run.
        long employerApplicationId = System.nanoTime();
        String processInstanceId = workflow.createProcess("EmployerApplication", Collections.<String, Object>singletonMap("employerName", "Acme"));
        ProcessContextDTO processContext = workflow.createProcessContext(processInstanceId);
        // The object reference ties the process context to the application's type and id, which is
        // what fetchListProcessByObject then searches by.
        workflow.addObjectReference(processContext.getId(), new ObjectReferenceDTO("EmployerApplicationDTO", employerApplicationId, "EmployerApplication"));
        assertEquals(processInstanceId, workflow.fetchListProcessByObject("EmployerApplication",
                Collections.singletonList(employerApplicationId)).get(0).getProcessInstanceId());

        TaskDTO task = workflow.fetchListTaskByProcessInstance(processInstanceId).get(0);
        assertEquals("Review Employer Application", task.getName());
        // The claim comes back assigned to "alice", the name in front of the client's underscore.
        assertEquals("alice", workflow.claimTask(task.getId()).getAssignee());
        workflow.completeTask(task.getId(), Collections.<String, Object>singletonMap("decision", "approved"));

        // Completing the only task ends the process, so it has an end date and exactly one task in
        // its history.
        assertNotNull(workflow.fetchProcess(processInstanceId).getEndDate());
        assertEquals(1, workflow.fetchListTaskHistoryByProcessInstance(processInstanceId).size());
    }

    @Test
    public void processContextFetchedWithTheVariablesCarriesItsWorkItem() {
        String processInstanceId = workflow.createProcess("EmployerApplication", Collections.<String, Object>singletonMap("employerName", "Acme"));
        try {
            workflow.createProcessContextWithWorkItem(processInstanceId, "Employer application of Acme");
            ExtendedProcessContextDTO fetched = workflow.fetchProcessContextAndVariablesByProcessInstance(processInstanceId);
            assertEquals("Employer application of Acme", fetched.getWorkItem());
            assertEquals("Acme", fetched.getProcessVariables().get("employerName"));
        } finally {
            // The process is cancelled even when an assertion fails.
            workflow.cancelProcess(processInstanceId);
        }
    }

    @Test
    public void taskClaimedTwiceComesBackAsTheEngineError() {
        String processInstanceId = workflow.createProcess("ExceptionCollectionsProcess", new HashMap<String, Object>());
        TaskDTO task = workflow.fetchListTaskByProcessInstance(processInstanceId).get(0);
        workflow.claimTask(task.getId());
        try {
            // The second claim of the same task must fail.
            workflow.claimTask(task.getId());
            fail("claimed twice");
        } catch (FlexiFinException e) {
            assertEquals("workflow.task.notclaimable", e.getErrorCode());
            // The error's first variable is the name of the task that could not be claimed.
            assertEquals(task.getName(), e.getErrorVars()[0]);
        } finally {
            workflow.cancelProcess(processInstanceId);
        }
    }

    @Test
    public void businessEventIsLoggedAndFoundBySearch() {
        String processInstanceId = workflow.createProcess("EmployerApplication", new HashMap<String, Object>());
        // The random suffix makes the key unique, so the search should find exactly one event.
        String businessProcess = "EmployerApplication " + UUID.randomUUID();
        workflow.logBusinessEvent(businessProcess, "submitted", processInstanceId);

        Map<String, Object> query = new HashMap<String, Object>();
        query.put("businessProcessKey", businessProcess);
        List<BusinessEventDTO> events = workflow.searchBusinessEvent(query);
        assertEquals(1, events.size());
        assertEquals(processInstanceId, events.get(0).getProcessInstanceId());
        assertEquals("EmployerApplication", events.get(0).getWorkflowProcessKey());
        assertEquals("Review Employer Application", events.get(0).getWorkflowTaskName());
        // No one has claimed the task, so the event carries no assignee.
        assertNull(events.get(0).getAssignee());
        workflow.cancelProcess(processInstanceId);
    }

    /** Stands in for masterdata's user service on the bus: the users it knows and the permissions their role holds. */
    public static class Users {
        /**
         * Maps a username to its permission names. The service reads it while tests put and remove
         * entries.
         */
        private final Map<String, List<String>> permissionsByUser = new ConcurrentHashMap<String, List<String>>();

        public List<String> fetchListUsernameByPermissions(Set<String> permissions) {
            List<String> usernames = new ArrayList<String>();
            for (Map.Entry<String, List<String>> user : permissionsByUser.entrySet()) {
                // A user is listed when any of their permissions is in the requested set. For
                // example, clerk with [EmployerApplication] matches {EmployerApplication,
                // CollectionsProcess}.
                if (!Collections.disjoint(user.getValue(), permissions)) {
                    usernames.add(user.getKey());
                }
            }
            return usernames;
        }

        public UserDTO findByUsername(String username) {
            // An unknown user gives null rather than an exception.
            if (!permissionsByUser.containsKey(username)) {
                return null;
            }
            // All of the user's permissions go into one role, and that role is the user's only
            // role.
            RoleDTO role = new RoleDTO();
            for (String name : permissionsByUser.get(username)) {
                PermissionDTO permission = new PermissionDTO();
                permission.setName(name);
                role.getPermissions().add(permission);
            }
            UserDTO user = new UserDTO();
            user.setUsername(username);
            user.getRoles().add(role);
            return user;
        }
    }

    @Test
    public void currentUserSeesAndClaimsTheTasksOfTheirPermissionsAndAUserOfNoneTheirOwn() {
        // Each name takes its own nanoTime suffix, so the two differ from each other and from
        // earlier runs.
        String clerk = "clerk" + System.nanoTime(), outsider = "outsider" + System.nanoTime();
        // Only the clerk gets a permission; the outsider is never added to the map, so
        // findByUsername returns null for them.
        USERS.permissionsByUser.put(clerk, Collections.singletonList("EmployerApplication"));
        Workflow clerkWorkflow = new Workflow(clerk + "_" + UUID.randomUUID());
        Workflow outsiderWorkflow = new Workflow(outsider + "_" + UUID.randomUUID());
        // alice starts the application process, while the outsider starts one of their own.
        String applicationProcess = workflow.createProcess("EmployerApplication", new HashMap<String, Object>());
        workflow.createProcessContext(applicationProcess);
        String ownProcess = outsiderWorkflow.createProcess("EmployerApplication", new HashMap<String, Object>());
        outsiderWorkflow.createProcessContext(ownProcess);
        try {
            // The clerk sees alice's process through the EmployerApplication permission, whether
            // asked as the current user or looked up by username.
            assertTrue(processInstanceIds(clerkWorkflow.fetchListProcessByCurrentUser()).contains(applicationProcess));
            assertTrue(processInstanceIds(workflow.fetchListProcessByUsername(clerk)).contains(applicationProcess)); // by their role
            List<String> outsiders = processInstanceIds(outsiderWorkflow.fetchListProcessByCurrentUser());
            assertTrue(outsiders.contains(ownProcess));
            // The outsider, who holds no permission, sees only the process they started.
            assertTrue(!outsiders.contains(applicationProcess));
            TaskDTO task = workflow.fetchListTaskByProcessInstance(applicationProcess).get(0);
            // The clerk's claim is assigned to the clerk.
            assertEquals(clerk, clerkWorkflow.claimTask(task.getId()).getAssignee());
        } finally {
            workflow.cancelProcess(applicationProcess);
            workflow.cancelProcess(ownProcess);
        }
    }

    /**
     * Reduces processes to their instance ids so the tests can check membership with contains.
     */
    private static List<String> processInstanceIds(List<ProcessDTO> processes) {
        List<String> ids = new ArrayList<String>();
        for (ProcessDTO process : processes) {
            ids.add(process.getProcessInstanceId());
        }
        return ids;
    }

    @Test
    public void taskIsAllocatedToTheEligibleUserWithTheFewestTasksOfItsProcess() {
        // All three users hold the CollectionsProcess permission, so all are eligible for the
        // task.
        String busy = "busy" + System.nanoTime(), free = "free" + System.nanoTime(), idle = "idle" + System.nanoTime();
        for (String user : Arrays.asList(busy, free, idle)) {
            USERS.permissionsByUser.put(user, Collections.singletonList("CollectionsProcess"));
        }
        Workflow busyWorkflow = new Workflow(busy + "_" + UUID.randomUUID());
        Workflow freeWorkflow = new Workflow(free + "_" + UUID.randomUUID());
        List<String> processInstanceIds = new ArrayList<String>();
        try {
            String taskId = null;
            // Busy and free each start and claim two processes. After the loop, taskId holds
            // free's second task.
            for (Workflow owner : Arrays.asList(busyWorkflow, busyWorkflow, freeWorkflow, freeWorkflow)) {
                String processInstanceId = owner.createProcess("ExceptionCollectionsProcess", new HashMap<String, Object>());
                owner.createProcessContext(processInstanceId);
                processInstanceIds.add(processInstanceId);
                taskId = owner.claimTask(owner.fetchListTaskByProcessInstance(processInstanceId).get(0).getId()).getId();
            }
            // free's last task handed to busy: busy holds three tasks of the process, free one, idle none
            freeWorkflow.assignTask(taskId, busy, Collections.singletonList("CollectionsProcess"));
            // a new task, claimed by no one yet
            String processInstanceId = workflow.createProcess("ExceptionCollectionsProcess", new HashMap<String, Object>());
            // Registered so the cleanup in finally cancels it as well.
            workflow.createProcessContext(processInstanceId);
            processInstanceIds.add(processInstanceId);
            String newTaskId = workflow.fetchListTaskByProcessInstance(processInstanceId).get(0).getId();

            // The allocation result map reports success under "assigned".
            assertEquals(Boolean.TRUE, workflow.allocateTask(newTaskId, "allocateTask", new HashMap<String, Object>()).get("assigned"));
            // With three tasks for busy, one for free and none for idle, the new task goes to
            // idle.
            assertEquals(idle, workflow.fetchTask(newTaskId).getAssignee());
        } finally {
            // Every process started here is cancelled and the three users are removed, so later
            // tests do not find them by permission.
            for (String processInstanceId : processInstanceIds) {
                workflow.cancelProcess(processInstanceId);
            }
            for (String user : Arrays.asList(busy, free, idle)) {
                USERS.permissionsByUser.remove(user);
            }
        }
    }
}
