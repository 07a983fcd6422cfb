/*
 * Exposes the application's workflow operations on top of the Activiti runtime, task, history and
 * repository services, turning engine objects into ProcessDTO and TaskDTO and mapping
 * ActivitiException to application workflow exceptions. Process names come from a
 * definition-id-to-name map that the constructor fills once. Several listings skip the engine API
 * and run SQL directly over the Activiti and PROCESS_CONTEXT tables through the DataSource, and
 * inner result-set extractors fold the joined rows into DTOs. Each running task's status is
 * computed against the user in the Spring Security context. Claim, assign and complete check that
 * status before calling the engine, then stamp the process context's last-modified date.
 */
package com.evlelia.flexifin.workflow.adapter;

import com.google.common.base.Strings;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.evlelia.flexifin.exception.FlexiFinServiceException;
import com.evlelia.flexifin.exception.FlexiFinSystemException;
import com.evlelia.flexifin.exception.FlexifinWorkflowException;
import com.evlelia.flexifin.workflow.dao.ProcessContextDAO;
import com.evlelia.flexifin.workflow.service.TaskQueries;
import com.evlelia.flexifin.workflow.shared.adapter.WorkflowEngine;
import com.evlelia.flexifin.workflow.shared.dto.ProcessContextDTO;
import com.evlelia.flexifin.workflow.shared.dto.ProcessDTO;
import com.evlelia.flexifin.workflow.shared.dto.TaskDTO;
import com.evlelia.flexifin.workflow.shared.enums.TaskStatusType;

import java.io.IOException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import javax.sql.DataSource;

import org.activiti.engine.ActivitiException;
import org.activiti.engine.ActivitiTaskAlreadyClaimedException;
import org.activiti.engine.HistoryService;
import org.activiti.engine.RepositoryService;
import org.activiti.engine.RuntimeService;
import org.activiti.engine.TaskService;
import org.activiti.engine.history.HistoricProcessInstance;
import org.activiti.engine.history.HistoricTaskInstance;
import org.activiti.engine.impl.RepositoryServiceImpl;
import org.activiti.engine.impl.bpmn.diagram.ProcessDiagramGenerator;
import org.activiti.engine.impl.persistence.entity.ProcessDefinitionEntity;
import org.activiti.engine.impl.pvm.ReadOnlyProcessDefinition;
import org.activiti.engine.repository.ProcessDefinition;
import org.activiti.engine.runtime.ProcessInstance;
import org.activiti.engine.task.IdentityLink;
import org.activiti.engine.task.Task;
import org.apache.commons.io.IOUtils;
import org.joda.time.DateTime;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.security.core.userdetails.UserDetails;
import org.springframework.transaction.annotation.Transactional;

/**
 * An implementation of WorkflowEngine which internally delegates to Activiti
 * workflow engine.
 */
@Transactional("workflowTransactionManager")
public class ActivitiWorkflowEngine implements WorkflowEngine {

    private Logger log = LoggerFactory.getLogger(getClass());

    /**
     * Reason passed to deleteProcessInstance by cancelProcess, so every cancellation through this
     * class records the same text.
     */
    private static final String DEFAULT_CANCEL_REASON = "Canceled by user";
    
    /**
     * Returns one row per combination of unfinished process, running task and task identity link.
     * The inner join to PROCESS_CONTEXT limits results to processes that have a context row. The
     * outer joins keep a process with no running task (TID null) and a task with no link (IID
     * null). Rows are also filtered on the execution's suspension state. ORDER BY PID, TID, IID
     * keeps each process's rows, and each task's rows within it, next to each other, which
     * ProcessResultSetExtractor depends on.
     */
    private static String LIST_PROCESS_SQL = "SELECT HPI.ID_ AS PID, HPI.PROC_DEF_ID_, HPI.START_TIME_, HPI.END_TIME_,"
            + " T.ID_ AS TID, T.PROC_INST_ID_, T.ASSIGNEE_, T.NAME_,T.TASK_DEF_KEY_, T.CREATE_TIME_,"
            + " PC.LAST_MODIFIED_DATE, PC.DETAIL, PC.OUTLET, PC.WORK_ITEM,"
            + " I.ID_ AS IID, I.GROUP_ID_, I.USER_ID_, I.TYPE_"
            + " FROM PROCESS_CONTEXT PC"
            + " INNER JOIN ACT_HI_PROCINST HPI ON PC.PROCESS_INSTANCE_ID = HPI.PROC_INST_ID_"
            + " LEFT OUTER JOIN ACT_RU_TASK T ON T.PROC_INST_ID_ = HPI.PROC_INST_ID_"
            + " LEFT OUTER JOIN ACT_RU_IDENTITYLINK I ON I.TASK_ID_ = T.ID_"
            + " LEFT OUTER JOIN act_ru_execution ae ON ae.PROC_INST_ID_ = HPI.PROC_INST_ID_"
            + " WHERE HPI.END_TIME_ IS NULL "
            + " AND ae.suspension_state_ != 2"
            + " ORDER BY PID, TID, IID";

    /**
     * Same columns and ordering as LIST_PROCESS_SQL, but keeps only rows where the user is the
     * assignee, a candidate user, or one of :groups is a candidate group. The test runs per joined
     * row. For a task with candidate groups A and B, a user in A that is not assignee gets only
     * the A link row, so that task's eligibleGroups list holds just A.
     */
    private static String LIST_USER_PROCESS_SQL = "SELECT HPI.ID_ AS PID, HPI.PROC_DEF_ID_, HPI.START_TIME_, HPI.END_TIME_,"
            + " T.ID_ AS TID, T.PROC_INST_ID_, T.ASSIGNEE_, T.NAME_,T.TASK_DEF_KEY_, T.CREATE_TIME_,"
            + " PC.LAST_MODIFIED_DATE, PC.DETAIL, PC.OUTLET, PC.WORK_ITEM,"
            + " I.ID_ AS IID, I.GROUP_ID_, I.USER_ID_, I.TYPE_"
            + " FROM PROCESS_CONTEXT PC"
            + " INNER JOIN ACT_HI_PROCINST HPI ON PC.PROCESS_INSTANCE_ID = HPI.PROC_INST_ID_"
            + " LEFT OUTER JOIN ACT_RU_TASK T ON T.PROC_INST_ID_ = HPI.PROC_INST_ID_"
            + " LEFT OUTER JOIN ACT_RU_IDENTITYLINK I ON I.TASK_ID_ = T.ID_"
            + " LEFT OUTER JOIN act_ru_execution ae ON ae.PROC_INST_ID_ = HPI.PROC_INST_ID_"
            + " WHERE HPI.END_TIME_ IS NULL" + " AND (T.ASSIGNEE_ = :user OR I.USER_ID_ = :user"
            + " OR I.GROUP_ID_ IN (:groups))"
            + " AND ae.suspension_state_ != 2"
            + " ORDER BY PID, TID, IID";

    /**
     * Variant without the group clause, chosen when the group list is empty so that :groups is
     * never expanded. Only assignee and candidate-user rows match.
     */
    private static String LIST_USER_PROCESS_BASED_ON_USERNAME_SQL = "select HPI.ID_ as PID, HPI.PROC_DEF_ID_, HPI.START_TIME_, HPI.END_TIME_,"
            + " T.ID_ as TID, T.PROC_INST_ID_, T.ASSIGNEE_, T.NAME_,T.TASK_DEF_KEY_, T.CREATE_TIME_,"
            + " PC.LAST_MODIFIED_DATE, PC.DETAIL, PC.OUTLET, PC.WORK_ITEM,"
            + " I.ID_ as IID, I.GROUP_ID_, I.USER_ID_, I.TYPE_"
            + " from PROCESS_CONTEXT PC"
            + " inner join ACT_HI_PROCINST HPI on PC.PROCESS_INSTANCE_ID = HPI.PROC_INST_ID_"
            + " left outer join ACT_RU_TASK T on T.PROC_INST_ID_ = HPI.PROC_INST_ID_"
            + " left outer join ACT_RU_IDENTITYLINK I on I.TASK_ID_ = T.ID_"
            + " left outer join act_ru_execution ae on ae.PROC_INST_ID_ = HPI.PROC_INST_ID_"
            + " where HPI.END_TIME_ is NULL" 
            + " and (T.ASSIGNEE_ = :user OR I.USER_ID_ = :user )"
            + " and ae.suspension_state_ != 2"
            + " order by PID, TID, IID";

    /**
     * Lists the unfinished direct child instances of one instance. If the instance has no
     * children, the left join still yields one row whose pi1 columns are all null, and that row
     * passes the END_TIME_ IS NULL test. SubProcessResultSetExtractor therefore skips null ids.
     */
    private static String LIST_LEVEL1_SUB_PROCESS_INST_ID = "SELECT pi1.PROC_INST_ID_ FROM act_hi_procinst pi0 "
            + "LEFT OUTER JOIN act_hi_procinst pi1 ON pi1.SUPER_PROCESS_INSTANCE_ID_ = pi0.id_ "
            + "WHERE pi1.END_TIME_ IS NULL AND pi0.id_  = :processInstanceId";

    /**
     * Same as the level-one query but one generation deeper: it returns unfinished grandchildren
     * reached through pi1. It can also yield a single all-null row when no grandchild exists.
     */
    private static String LIST_LEVEL2_SUB_PROCESS_INST_ID = "SELECT pi2.PROC_INST_ID_ FROM act_hi_procinst pi0 "
            + "LEFT OUTER JOIN act_hi_procinst pi1 ON pi1.SUPER_PROCESS_INSTANCE_ID_ = pi0.id_ "
            + "LEFT OUTER JOIN act_hi_procinst pi2 ON pi2.SUPER_PROCESS_INSTANCE_ID_ = pi1.id_ "
            + "WHERE pi2.END_TIME_ IS NULL AND pi0.id_  = :processInstanceId";

    /**
     * Lists unfinished direct children of any id in the list. The not-null test drops the empty
     * outer-join rows and DISTINCT removes repeats. The column is aliased "id" because
     * idsResultSetExtractor reads that name.
     */
    private static String LIST_SUB_PROCESS_INST_IDS_BY_PROCESS_INST_IDS = "SELECT distinct pi1.PROC_INST_ID_  as id FROM act_hi_procinst pi0 "
            + "LEFT OUTER JOIN act_hi_procinst pi1 ON pi1.SUPER_PROCESS_INSTANCE_ID_ = pi0.id_ "
            + "WHERE pi1.PROC_INST_ID_ is not null and pi1.END_TIME_ IS NULL AND pi0.id_  IN (:processInstanceIds) ";

    
    /**
     * Ids of running tasks that have an assignee in the given instances, newest first, aliased
     * "id" for idsResultSetExtractor. The table is qualified with its schema, unlike the queries
     * above.
     */
    private static String LIST_ASSIGNED_TASK_IDS_BY_PROCESS_INST_IDS = "select T.ID_  as id from flexifinworkflow.ACT_RU_TASK T "
            + "where T.proc_inst_id_ in (:processInstanceIds) and T.assignee_ is not null order by T.CREATE_TIME_ desc; ";

    /**
     * Counterpart of the assigned query that keeps only tasks with no assignee, newest first.
     */
    private static String LIST_UNASSIGNED_TASK_IDS_BY_PROCESS_INST_IDS = "select T.ID_  as id from flexifinworkflow.ACT_RU_TASK T "
            + "where T.proc_inst_id_ in (:processInstanceIds) and T.assignee_ is null order by T.CREATE_TIME_ desc";
    
    /**
     * All running task ids of the given instances regardless of assignee, newest first.
     */
    private static String LIST_ALL_TASK_IDS_BY_PROCESS_INST_IDS = "select T.ID_  as id from flexifinworkflow.ACT_RU_TASK T "
            + "where T.proc_inst_id_ in (:processInstanceIds) order by T.CREATE_TIME_ desc";

    /**
     * Field injection happens after the constructor runs, so the constructor cannot use this or
     * the other autowired services.
     */
    @Autowired
    @Qualifier("runtimeService")
    RuntimeService runtimeService;

    /**
     * Set only by the constructor. generateProcessDiagram casts it to RepositoryServiceImpl, so
     * the bean passed in must be that implementation.
     */
    RepositoryService repositoryService;

    @Autowired
    @Qualifier("taskService")
    TaskService taskService;

    @Autowired
    @Qualifier("historyService")
    HistoryService historyService;

    @Qualifier("processContextDao")
    @Autowired
    private ProcessContextDAO processContextDao;

    /**
     * Maps full definition ids to definition names. Only the constructor writes to it, so an id
     * absent at construction gets a null name in every DTO built here.
     */
    private Map<String, String> processDefsMap = new HashMap<String, String>();

    /**
     * Each direct-SQL method wraps this in a new JdbcTemplate or NamedParameterJdbcTemplate per
     * call.
     */
    private DataSource dataSource;

    /**
     * Keeps the repository service and data source, then loads every process definition once to
     * build processDefsMap. Keys are full definition ids, the same values later read from historic
     * instances and from PROC_DEF_ID_.
     */
    public ActivitiWorkflowEngine(RepositoryService repositorService, DataSource dataSource) {
        this.repositoryService = repositorService;
        this.dataSource = dataSource;

        List<ProcessDefinition> defs = repositorService.createProcessDefinitionQuery().list();
        for (ProcessDefinition pd : defs) {
            processDefsMap.put(pd.getId(), pd.getName());
        }
    }
    /**
     * Sets the given variables on the instance. Callers only ever see the message key
     * "system.unexpected"; the Activiti cause appears only in the log.
     */
    @Override
    public void setVariables(String processInstanceId, Map<String, Object> variables) {
        try{
            runtimeService.setVariables(processInstanceId, variables);
        }catch(ActivitiException e){
            log.error("Error trying to set variables on process instance {}", processInstanceId, e);
            throw new FlexifinWorkflowException("system.unexpected");
        }
    }
    @Override
    public void setVariable(String processInstanceId, String variableName, Object value) {
        try{
            runtimeService.setVariable(processInstanceId, variableName, value);
        }catch(ActivitiException e){
            log.error("Error trying to set variables on process instance {}", processInstanceId, e);
            throw new FlexifinWorkflowException("system.unexpected");
        }
    }
    /**
     * processName is passed as the definition key to startProcessInstanceByKey, and the new
     * instance id is returned.
     */
    @Override
    public String createProcess(String processName, Map<String, Object> initialParams) {
        try {
            ProcessInstance processInstance = runtimeService.startProcessInstanceByKey(processName, initialParams);
            return processInstance.getId();
        } catch (ActivitiException e) {
            log.error("Error trying to start process {}", processName, e);
            throw new FlexifinWorkflowException("system.unexpected");
        }
    }

    /**
     * Starts the instance and then claims its first tasks for the logged-in user. Because claiming
     * goes through getLoggedInUser, a request without an authenticated UserDetails principal fails
     * with workflow.login.required after the instance has been started. That exception is not an
     * ActivitiException, so it passes through this catch unchanged.
     */
    @Override
    public String createProcessAndClaimTasks(String processName, Map<String, Object> initialParams) {
        try {
            ProcessInstance processInstance = runtimeService.startProcessInstanceByKey(processName, initialParams);
            claimTasksByProcessInstanceId(processInstance.getId());
            return processInstance.getId();

        } catch (ActivitiException e) {
            log.error("Error trying to start process {}", processName, e);
            throw new FlexifinWorkflowException("system.unexpected");
        }
    }

    /**
     * Removes the running instance through deleteProcessInstance, recording DEFAULT_CANCEL_REASON
     * as the reason.
     */
    @Override
    public void cancelProcess(String processInstanceId) {
        try {
            runtimeService.deleteProcessInstance(processInstanceId, DEFAULT_CANCEL_REASON);
        } catch (ActivitiException e) {
            log.error("Error trying to cancel process {}", processInstanceId, e);
            throw new FlexifinWorkflowException("system.unexpected");
        }
    }

    /**
     * Queries history rather than runtime, so finished instances are found as well. A missing
     * instance raises FlexiFinSystemException, which the ActivitiException catch does not
     * intercept.
     */
    @Override
    public ProcessDTO fetchProcess(String processInstanceId) {
        try {
            HistoricProcessInstance processInstance = historyService.createHistoricProcessInstanceQuery()
                    .processInstanceId(processInstanceId).singleResult();

            if (processInstance == null) {
                log.error("Process does not exist {}", processInstanceId);
                throw new FlexiFinSystemException("system.db.notFound", "Process",
                        processInstanceId == null ? "null" : processInstanceId);
            }
            String processName = processDefsMap.get(processInstance.getProcessDefinitionId());
            return createProcessDTO(processInstance, processName);

        } catch (ActivitiException e) {
            log.error("Error trying to fetch process {}", processInstanceId, e);
            throw new FlexifinWorkflowException("system.unexpected");
        }
    }

    /**
     * Builds a process DTO without tasks. The definition is the part of the definition id before
     * the first colon; an id such as "approval:2:45" yields "approval". The end date is set only
     * for finished instances.
     */
    private ProcessDTO createProcessDTO(HistoricProcessInstance processInstance, String processName) {
        ProcessDTO dto = new ProcessDTO();
        dto.setName(processName);
        String processDefinitionId = processInstance.getProcessDefinitionId();
        if (processDefinitionId != null) {
            dto.setDefinition(processDefinitionId.split(":")[0]);
        }
        dto.setStartDate(new DateTime(processInstance.getStartTime()));
        final Date processInstanceEndTime = processInstance.getEndTime();
        if (processInstanceEndTime != null) {
            dto.setEndDate(new DateTime(processInstanceEndTime));
        }
        dto.setProcessInstanceId(processInstance.getId());
        return dto;
    }

    /**
     * Lists every unfinished instance through the history API, without tasks or context columns.
     * The elapsed time is logged at info level on each call.
     */
    @Override
    public List<ProcessDTO> fetchListProcess() {
        try {
            long startTime = System.currentTimeMillis();
            List<HistoricProcessInstance> processes = historyService.createHistoricProcessInstanceQuery().unfinished()
                    .list();

            List<ProcessDTO> dtos = createProcessDTOs(processes);
            long endTime = System.currentTimeMillis();
            log.info("fetchListProcess() took " + (endTime - startTime) + " milliseconds");
            return dtos;
        } catch (ActivitiException e) {
            log.error("Error trying to fetch process list", e);
            throw new FlexifinWorkflowException("system.unexpected");
        }
    }

    /**
     * Single-query alternative to fetchListProcess. It also fills current tasks, candidate users
     * and groups, and the PROCESS_CONTEXT fields, but returns only processes that have a context
     * row. Spring DataAccessException is mapped to system.db.fetch without logging.
     */
    @Override
    public List<ProcessDTO> fetchListProcessDirect() {
        try {
            JdbcTemplate jdbcTemplate = new JdbcTemplate(dataSource);
            return jdbcTemplate.query(LIST_PROCESS_SQL, new ProcessResultSetExtractor());
        } catch (DataAccessException e) {
            throw new FlexifinWorkflowException("system.db.fetch");
        }
    }

    /**
     * Looks up historic instances, so both finished and running ones are returned. Ids with no
     * instance are simply absent from the result rather than raising an error.
     */
    @Override
    public List<ProcessDTO> fetchListProcessByInstanceIds(Set<String> processInstanceIds) {
        try {
            List<HistoricProcessInstance> processes = historyService.createHistoricProcessInstanceQuery()
                    .processInstanceIds(processInstanceIds).list();

            return createProcessDTOs(processes);
        } catch (ActivitiException e) {
            log.error("Error trying to fetch process list", e);
            throw new FlexifinWorkflowException("system.unexpected");
        }
    }

    /**
     * Keeps the order of the query result and resolves each name from processDefsMap, which may
     * give null.
     */
    private List<ProcessDTO> createProcessDTOs(List<HistoricProcessInstance> processes) {
        List<ProcessDTO> dtos = new ArrayList<ProcessDTO>(processes.size());
        for (HistoricProcessInstance process : processes) {
            String processName = processDefsMap.get(process.getProcessDefinitionId());
            dtos.add(createProcessDTO(process, processName));
        }
        return dtos;
    }
    /**
     * groups must not be null, since isEmpty is called on it to pick the query. The same params
     * map is used for both queries; the username-only query ignores the unused groups entry.
     */
    @Override
    public List<ProcessDTO> fetchListProcessByUserDirect(String username, List<String> groups) {
        try {
            NamedParameterJdbcTemplate jdbcTemplate = new NamedParameterJdbcTemplate(dataSource);
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("user", username);
            params.put("groups", groups);
            // a user of no group: only the processes whose tasks are theirs
            return jdbcTemplate.query(groups.isEmpty() ? LIST_USER_PROCESS_BASED_ON_USERNAME_SQL : LIST_USER_PROCESS_SQL, params,
                    new ProcessResultSetExtractor());
        } catch (DataAccessException e) {
            log.error("Error fetching process list", e);
            throw new FlexifinWorkflowException("system.db.fetch");
        }
    }

    /**
     * Starts an Assignee query and a Candidate query for the username, and a CandidateGroup query
     * when groups are given, each on a fresh three-thread pool. After shutdown it waits up to 30
     * seconds and then reads each query's result set. task1's set is used as the accumulator for
     * the other two. The instance ids of all gathered tasks then drive a history lookup, so each
     * process appears once even when several of its tasks match.
     */
    @Override
    public List<ProcessDTO> fetchListProcessByUser(String username, List<String> groups) {
        Set<Task> userTasks = null;

        try {

            ExecutorService executor = Executors.newFixedThreadPool(3);
            TaskQueries task1 = new TaskQueries("Assignee", taskService);
            task1.setUsername(username);
            executor.execute(task1);

            TaskQueries task2 = new TaskQueries("Candidate", taskService);
            task2.setUsername(username);
            executor.execute(task2);

            TaskQueries task3 = null;
            // A null or empty group list skips the group query entirely, and task3 stays null so
            // the merge below ignores it.
            if (groups != null && !groups.isEmpty()) {
                task3 = new TaskQueries("CandidateGroup", taskService);
                task3.setGroups(groups);
                executor.execute(task3);
            }

            // Only after shutdown and awaitTermination are the query objects read. Reading them
            // while the pool still runs could see incomplete results.
            executor.shutdown();
            try {
                executor.awaitTermination(30, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                log.error("Threading Error trying to fetchListProcessByUser", e);
                throw new FlexifinWorkflowException("system.unexpected");
            }

            userTasks = task1.getUserTasks();
            Set<Task> candidateTasks = task2.getUserTasks();
            if (candidateTasks != null && candidateTasks.size() > 0) {
                userTasks.addAll(candidateTasks);
            }
            if (task3 != null) {
                Set<Task> groupTasks = task3.getUserTasks();
                if (groupTasks != null && groupTasks.size() > 0) {
                    userTasks.addAll(groupTasks);
                }
            }
            // The set collapses duplicates. Three matching tasks spread over two instances give
            // two process ids and so two DTOs.
            Set<String> processIds = new HashSet<String>(userTasks.size());
            for (Task task : userTasks) {
                processIds.add(task.getProcessInstanceId());
            }
            // Returns early so history is never queried with an empty id set.
            if (processIds.isEmpty()) {
                return Collections.emptyList();
            }
            List<HistoricProcessInstance> processes = historyService.createHistoricProcessInstanceQuery()
                    .processInstanceIds(processIds).list();
            return createProcessDTOs(processes);
        } catch (ActivitiException e) {
            log.error("Error trying to fetch process list", e);
            throw new FlexifinWorkflowException("system.unexpected");
        }
    }

    /**
     * Returns only running tasks, oldest first. Each DTO carries a status for the logged-in user,
     * so an authenticated UserDetails principal is required even just to list.
     */
    @Override
    public List<TaskDTO> fetchListTaskByProcessInstance(String processInstanceId) {
        try {
            List<Task> taskInstances = taskService.createTaskQuery().processInstanceId(processInstanceId)
                    .orderByTaskCreateTime().asc().list();
            return createTaskDTOs(taskInstances);
        } catch (ActivitiException e) {
            log.error("Error trying to fetch task list", e);
            throw new FlexifinWorkflowException("system.unexpected");
        }
    }

    /**
     * Requires an authentication whose principal is a UserDetails. A token whose principal is a
     * plain String, for example, is rejected with workflow.login.required just like a missing
     * authentication.
     */
    private UserDetails getLoggedInUser() {
        log.debug("**start get current user");
        Authentication auth = SecurityContextHolder.getContext().getAuthentication();
        log.debug("**end get current user");
        if (auth == null || auth.getPrincipal() == null || !(auth.getPrincipal() instanceof UserDetails)) {
            log.error("No current user found ");
            throw new FlexifinWorkflowException("workflow.login.required");
        }
        return (UserDetails) auth.getPrincipal();
    }

    /**
     * Claims, for the logged-in user, each running task of the instance whose computed status is
     * claimable, meaning unassigned and the user is eligible. A task that turns out to be already
     * claimed is logged and skipped so the remaining tasks are still tried. Any other
     * ActivitiException aborts the loop and is rethrown with its cause attached.
     */
    private void claimTasksByProcessInstanceId(String processInstanceId) {
        try {
            UserDetails userDetails = getLoggedInUser();
            List<Task> tasks = taskService.createTaskQuery().processInstanceId(processInstanceId).list();
            if (tasks != null) {
                for (Task task : tasks) {
                    TaskDTO taskDTO = createTaskDTO(task, userDetails);
                    if (log.isDebugEnabled())
                        log.debug("Status of {} task {} is: {}", task.getName(), task.getId(), taskDTO.getStatus());

                    //only try to claim if claimable
                    if (taskDTO.testStatus(TaskStatusType.claimable)) {
                        try {
                            taskService.claim(task.getId(), userDetails.getUsername());
                        } catch (ActivitiTaskAlreadyClaimedException atace) {
                            //something is broke because we should not be getting here
                            log.warn("Task {} ({}) already claimed by user {} - skipping claim, but this should have been handled by TaskStatus check", task.getName(), task.getId(), task.getAssignee(), atace);
                        }
                    }
                }
            }
        } catch (ActivitiException e) {
            log.error("Error trying to claim task ", e);
            throw new FlexifinWorkflowException(e, "system.unexpected");
        }
    }

    /**
     * Historic DTOs carry no status and no eligibility lists, so they need no logged-in user.
     */
    private List<TaskDTO> createHistoricalTaskDTOs(List<HistoricTaskInstance> taskInstances) {
        List<TaskDTO> dtos = new ArrayList<TaskDTO>(taskInstances.size());
        for (HistoricTaskInstance taskInstance : taskInstances) {
            TaskDTO taskDTO = createTaskDTO(taskInstance);
            dtos.add(taskDTO);
        }
        return dtos;
    }

    /**
     * Resolves the user once and reuses it for every task, rather than calling the security
     * context per task.
     */
    private List<TaskDTO> createTaskDTOs(List<Task> taskInstances) {
        List<TaskDTO> dtos = new ArrayList<TaskDTO>(taskInstances.size());
        UserDetails userDetails = getLoggedInUser();
        for (Task taskInstance : taskInstances) {
            TaskDTO taskDTO = createTaskDTO(taskInstance, userDetails);
            dtos.add(taskDTO);
        }
        return dtos;
    }

    /**
     * Copies end time, which running-task DTOs never set. Eligibility and status are left empty.
     */
    private TaskDTO createTaskDTO(HistoricTaskInstance taskInstance) {
        TaskDTO taskDTO = new TaskDTO();
        taskDTO.setId(taskInstance.getId());
        taskDTO.setKey(taskInstance.getTaskDefinitionKey());
        taskDTO.setName(taskInstance.getName());
        taskDTO.setAssignee(taskInstance.getAssignee());
        taskDTO.setProcessInstanceId(taskInstance.getProcessInstanceId());
        taskDTO.setStartTime(taskInstance.getStartTime());
        taskDTO.setEndTime(taskInstance.getEndTime());
        return taskDTO;
    }

    /**
     * Issues one identity-link query per task. Only links of type "candidate" are copied, and each
     * contributes either its user or its group. It relies on TaskDTO returning a live collection
     * from getEligibleUsers and getEligibleGroups, since it adds to them directly.
     */
    private TaskDTO createTaskDTO(Task taskInstance) {
        TaskDTO taskDTO = new TaskDTO();
        taskDTO.setId(taskInstance.getId());
        taskDTO.setKey(taskInstance.getTaskDefinitionKey());
        taskDTO.setName(taskInstance.getName());
        taskDTO.setAssignee(taskInstance.getAssignee());
        taskDTO.setProcessInstanceId(taskInstance.getProcessInstanceId());
        taskDTO.setStartTime(taskInstance.getCreateTime());
        List<IdentityLink> identityLinks = taskService.getIdentityLinksForTask(taskInstance.getId());
        for (IdentityLink identityLink : identityLinks) {
            if (identityLink.getType().equals("candidate")) {

                if (identityLink.getUserId() != null) { // user is null for group assigned task
                    taskDTO.getEligibleUsers().add(identityLink.getUserId());
                } else if (identityLink.getGroupId() != null) {
                    taskDTO.getEligibleGroups().add(identityLink.getGroupId());
                }
            }
        }
        return taskDTO;
    }

    /**
     * Turns the user's granted authorities into plain strings so candidate group ids can be
     * compared with them. With no authorities the list stays null, and group eligibility can then
     * never match.
     */
    private TaskDTO createTaskDTO(Task taskInstance, UserDetails userDetails) {
        TaskDTO taskDTO = createTaskDTO(taskInstance);
        List<String> authnames = null;
        if (userDetails.getAuthorities() != null && userDetails.getAuthorities().size() > 0) {
            authnames = new ArrayList<String>(userDetails.getAuthorities().size());
            for (GrantedAuthority authority : userDetails.getAuthorities()) {
                authnames.add(authority.getAuthority());
            }
        }
        // Stores the enum constant's name. testStatus on the DTO is what the claim, assign and
        // complete methods later check.
        taskDTO.setStatus(taskStatus(taskDTO, userDetails.getUsername(), authnames).name());
        return taskDTO;
    }

    /**
     * Returns the status of the {@link TaskDTO} with respect to the use context.
     *
     * @param task
     * @param userName
     * @param authorities
     * @return
     */
    private TaskStatusType taskStatus(TaskDTO task, String userName, List<String> authorities) {
        // The order of checks matters. An ended task is complete whatever else holds. An
        // unassigned task is claimable only for an eligible user. A task held by the user is
        // claimed. A task held by someone else is reassignable for an eligible user. For a task
        // assigned to "bob" with candidate group "reviewers", user "alice" holding authority
        // "reviewers" gets reassignable, while a user without it gets readOnly.
        if (task.getEndTime() != null) {
            return TaskStatusType.complete;
        } else if (task.getAssignee() == null) { //claimable or read only
            return (isUserEligible(task, userName, authorities)) ? TaskStatusType.claimable : TaskStatusType.readOnly;
        } else if (userName != null && userName.equals(task.getAssignee())) { //if your task
            return TaskStatusType.claimed;
        } else { //reassignable or readonly
            return (isUserEligible(task, userName, authorities)) ? TaskStatusType.reassignable : TaskStatusType.readOnly;
        }
    }

    /**
     * Checks to see if the current use is eligible for the {@link TaskDTO}
     *
     * @param task
     * @param userName
     * @param authorities
     * @return
     */
    private boolean isUserEligible(TaskDTO task, String userName, List<String> authorities) {
        // First compares the user name exactly and case-sensitively against candidate users, then
        // compares every candidate group with every authority string. A group "ops" matches only
        // an authority spelled exactly "ops".
        if (task.getEligibleUsers() != null && userName != null) {
            for (String eligibleUserName : task.getEligibleUsers()) {
                if (eligibleUserName.equals(userName)) {
                    return true;
                }
            }
        }
        if (task.getEligibleGroups() != null && authorities != null) {
            for (String group : task.getEligibleGroups()) {
                for (String authority : authorities) {
                    if (group.equals(authority)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Returns only finished tasks, ordered by end time ascending, without status or eligibility.
     */
    @Override
    public List<TaskDTO> fetchListTaskHistoryByProcessInstance(String processInstanceId) {
        try {
            List<HistoricTaskInstance> tasks = historyService.createHistoricTaskInstanceQuery()
                    .processInstanceId(processInstanceId).finished().orderByHistoricTaskInstanceEndTime().asc()
                    .list();
            return createHistoricalTaskDTOs(tasks);
        } catch (ActivitiException e) {
            log.error("Error trying to fetch task list", e);
            throw new FlexifinWorkflowException("system.unexpected");
        }
    }

    /**
     * A running task is returned with its status for the logged-in user. Otherwise the historic
     * record is used, with no status, so a finished task reads as not claimable, not claimed and
     * not reassignable. Only when neither exists does it throw workflow.task.notfound.
     */
    @Override
    public TaskDTO fetchTask(String taskId) {
        try {
            TaskDTO dto;
            Task task = taskService.createTaskQuery().taskId(taskId).singleResult();
            if (task != null) {
                dto = createTaskDTO(task, getLoggedInUser());
            } else {
                HistoricTaskInstance historicTask = historyService.createHistoricTaskInstanceQuery().taskId(taskId)
                        .singleResult();
                if (historicTask == null) {
                    throw new FlexifinWorkflowException("workflow.task.notfound", "taskId");
                }
                dto = createTaskDTO(historicTask);
            }
            return dto;
        } catch (ActivitiException e) {
            log.error("Error trying to fetch task ", e);
            throw new FlexifinWorkflowException("system.unexpected");
        }
    }

    /**
     * Resolves the task through history, then its instance through history. Both not-found cases
     * throw FlexiFinSystemException, and both report taskId as the identifier.
     */
    @Override
    public ProcessDTO fetchProcessNameByTaskId(String taskId) {
        try {
            HistoricTaskInstance historicTaskInstance = historyService.createHistoricTaskInstanceQuery().taskId(taskId)
                    .singleResult();

            if (historicTaskInstance == null) {
                log.error("Task does not exist {}", taskId);
                throw new FlexiFinSystemException("system.db.notFound", "Task", taskId == null ? "null" : taskId);
            }
            HistoricProcessInstance processInstance = null;
            if (historicTaskInstance.getProcessInstanceId() != null) {
                processInstance = historyService.createHistoricProcessInstanceQuery()
                        .processInstanceId(historicTaskInstance.getProcessInstanceId()).singleResult();
            }
            if (processInstance == null) {
                log.error("Process does not exist for task {}", taskId);
                throw new FlexiFinSystemException("system.db.notFound", "Process", taskId == null ? "null" : taskId);
            }
            String processName = processDefsMap.get(processInstance.getProcessDefinitionId());
            return createProcessDTOWithTaskDTO(processInstance, processName, historicTaskInstance);

        } catch (ActivitiException e) {
            log.error("Error trying to fetch task {}", taskId, e);
            throw new FlexifinWorkflowException("system.unexpected");
        }
    }

    /**
     * Builds the same fields as createProcessDTO plus a single current task holding just id, name
     * and key from the historic task.
     */
    private ProcessDTO createProcessDTOWithTaskDTO(HistoricProcessInstance processInstance, String processName,
            HistoricTaskInstance historicTaskInstance) {
        ProcessDTO dto = new ProcessDTO();
        dto.setName(processName);
        TaskDTO taskDTO = new TaskDTO();
        taskDTO.setId(historicTaskInstance.getId());
        taskDTO.setName(historicTaskInstance.getName());
        taskDTO.setKey(historicTaskInstance.getTaskDefinitionKey());
        List<TaskDTO> taskDTOs = new ArrayList<TaskDTO>();
        taskDTOs.add(taskDTO);
        dto.setCurrentTasks(taskDTOs);
        String processDefinitionId = processInstance.getProcessDefinitionId();
        if (processDefinitionId != null) {
            dto.setDefinition(processDefinitionId.split(":")[0]);
        }
        dto.setStartDate(new DateTime(processInstance.getStartTime()));
        final Date processInstanceEndTime = processInstance.getEndTime();
        if (processInstanceEndTime != null) {
            dto.setEndDate(new DateTime(processInstanceEndTime));
        }
        dto.setProcessInstanceId(processInstance.getId());
        return dto;
    }

    /**
     * fetchTask runs before the try, so its not-found and login errors reach the caller unchanged.
     * The status check rejects non-claimable tasks. If another user claims between that check and
     * the claim call, Activiti's already-claimed exception is mapped to the same notclaimable
     * message. That catch must precede the ActivitiException catch because it is a subclass.
     */
    @Override
    public TaskDTO claimTask(String taskId) {
        //get details for this task to get it's name and verify status
        TaskDTO task = fetchTask(taskId);
        try {
            //only try to claim if claimable
            if (!task.testStatus(TaskStatusType.claimable)) {
                throw new FlexifinWorkflowException("workflow.task.notclaimable", task.getName(), getLoggedInUser().getUsername());
            } else {
                taskService.claim(taskId, getLoggedInUser().getUsername());
            }
        } catch (ActivitiTaskAlreadyClaimedException atace) {
            throw new FlexifinWorkflowException(atace, "workflow.task.notclaimable", task.getName(), getLoggedInUser().getUsername());
        } catch (ActivitiException e) {
            log.error("Error trying to claim task ", e);
            throw new FlexifinWorkflowException("system.unexpected");
        }

        // Fetches the task again so the returned DTO shows the claimed status, then records the
        // change time on the process context.
        TaskDTO dto = fetchTask(taskId);
        processContextDao.updateProcessContextLastModified(dto.getProcessInstanceId(), new DateTime());
        return dto;
    }

    /**
     * With no username, the caller assigns the task to themselves, allowed only when it is
     * currently reassignable for them, meaning held by another user they are eligible to replace.
     * With a username, eligibility is judged for that target using the given permissions. For
     * example, an unassigned task with candidate group "ops", target "carol" and permissions
     * ["ops"] gives claimable and is assigned. A task already held by carol gives claimed and is
     * refused.
     */
    @Override
    public TaskDTO assignTask(String taskId, String username, List<String> permissions) {
        boolean assignable;
        TaskDTO task = fetchTask(taskId);
        if (username == null) {
            username = getLoggedInUser().getUsername();
            assignable = task.testStatus(TaskStatusType.reassignable);
        } else {
            TaskStatusType status = taskStatus(task, username, permissions); // a task no one holds yet goes to an eligible user too
            assignable = status == TaskStatusType.reassignable || status == TaskStatusType.claimable;
        }

        try {
            if (!assignable) {
                // The error carries the task name, the current user and the existing assignee.
                throw new FlexifinWorkflowException("workflow.task.notreassignable", task.getName(), getLoggedInUser().getUsername(), task.getAssignee());
            } else {
                taskService.setAssignee(taskId, username);
                TaskDTO dto = fetchTask(taskId);
                processContextDao.updateProcessContextLastModified(dto.getProcessInstanceId(), new DateTime());
                return dto;
            }
        } catch (ActivitiException e) {
            log.error("Error trying to reassign task ", e);
            throw new FlexifinWorkflowException("system.unexpected");
        }
    }

    /**
     * Only a task claimed by the logged-in user can be completed. After complete the running task
     * is gone, so the second fetchTask resolves through its history branch, and that record's
     * instance id is used to update the context.
     */
    @Override
    public TaskDTO completeTask(String taskId, Map<String, Object> completeParams) {
        try {
            TaskDTO dto = fetchTask(taskId);
            // task is completable if it is claimed and yours
            if (!dto.testStatus(TaskStatusType.claimed)) {
                throw new FlexifinWorkflowException("workflow.task.notclaimed", dto.getName(), dto.getId());
            }
            taskService.complete(taskId, completeParams);
            dto = fetchTask(taskId);
            processContextDao.updateProcessContextLastModified(dto.getProcessInstanceId(), new DateTime());
            return dto;
        } catch (ActivitiException e) {
            log.error("Error trying to complete task ", e);
            throw new FlexifinWorkflowException("system.unexpected");
        }

    }

    /**
     * Completes first so that the tasks the process creates next exist, then claims those the user
     * is eligible for. The instance id is taken from the DTO read before completion, so no second
     * fetch is needed.
     */
    @Override
    public void completeAndClaimTasks(String taskId, Map<String, Object> completeParams) {
        try {
            TaskDTO dto = fetchTask(taskId);
            // task is completable if it is claimed and yours
            if (!dto.testStatus(TaskStatusType.claimed)) {
                throw new FlexifinWorkflowException("workflow.task.notclaimed", dto.getName(), dto.getId());
            }
            taskService.complete(taskId, completeParams);
            claimTasksByProcessInstanceId(dto.getProcessInstanceId());
            processContextDao.updateProcessContextLastModified(dto.getProcessInstanceId(), new DateTime());
        } catch (ActivitiException e) {
            log.error("Error trying to complete task ", e);
            throw new FlexifinWorkflowException("system.unexpected");
        }
    }

    /**
     * Creates a standalone task not attached to any process instance. Only assignee and name are
     * copied from the DTO, and the generated id is returned.
     */
    @Override
    public String createTask(TaskDTO task) {

        try {
            Task created = taskService.newTask();
            created.setAssignee(task.getAssignee());
            created.setName(task.getName());
            taskService.saveTask(created);

            return created.getId();
        } catch (ActivitiException e) {
            log.error("Error trying to create task ", e);
            throw new FlexifinWorkflowException("system.unexpected");
        }

    }

    /**
     * Groups running tasks of the given process definition key by assignee. Tasks with a null or
     * empty assignee are left out. DTOs are built without status, so no logged-in user is needed,
     * but each task costs an identity-link query.
     */
    public Map<String, Collection<TaskDTO>> fetchTasksByAssignee(String processName) {
        try {
            List<Task> tasks = taskService.createTaskQuery().processDefinitionKey(processName).list();
            Map<String, Collection<TaskDTO>> tasksByAssignee = Maps.newHashMapWithExpectedSize(tasks.size());

            for (Task task : tasks) {
                String assignee = task.getAssignee();

                if (!Strings.isNullOrEmpty(assignee)) {
                    if (!tasksByAssignee.containsKey(assignee)) {
                        tasksByAssignee.put(assignee, Sets.<TaskDTO> newHashSet());
                    }
                    tasksByAssignee.get(assignee).add(createTaskDTO(task));
                }
            }

            return tasksByAssignee;
        } catch (ActivitiException e) {
            log.error("Error trying to fetch tasks by assignee ", e);
            throw new FlexifinWorkflowException("system.unexpected");
        }
    }

    /**
     * Reduces the grouping to sizes. If alice holds two tasks and bob one, the result is {alice=2,
     * bob=1}, and users with no tasks have no entry.
     */
    @Override
    public Map<String, Integer> fetchTaskCountByAssignee(String processName) {
        Map<String, Collection<TaskDTO>> tasksByAssignee = fetchTasksByAssignee(processName);
        Map<String, Integer> taskCounts = Maps.newHashMapWithExpectedSize(tasksByAssignee.size());

        for (String assignee : tasksByAssignee.keySet()) {
            taskCounts.put(assignee, tasksByAssignee.get(assignee).size());
        }

        return taskCounts;
    }

    /**
     * Renders the definition as a PNG with the instance's currently active activities highlighted.
     * The instance comes from the runtime query, so only running instances can be drawn. The casts
     * need the engine's implementation classes for both the repository service and the deployed
     * definition.
     */
    @Override
    public byte[] generateProcessDiagram(String processInstanceId) {
        ProcessInstance processInstance = runtimeService.createProcessInstanceQuery()
                .processInstanceId(processInstanceId).singleResult();

        ReadOnlyProcessDefinition processDefinition = ((RepositoryServiceImpl) repositoryService)
                .getDeployedProcessDefinition(processInstance.getProcessDefinitionId());

        List<String> activitiIds = runtimeService.getActiveActivityIds(processInstance.getId());

        try {
            return IOUtils
                    .toByteArray(ProcessDiagramGenerator.generateDiagram((ProcessDefinitionEntity) processDefinition,
                            "png", activitiIds));
        } catch (IOException e) {
            log.error("Could not convert image stream to byte array", e);
            throw new FlexiFinServiceException("service.workflow.imageToByteArray");
        }
    }

    /**
     * Depends on the PID, TID, IID ordering. A change of PID starts a new process DTO, a change of
     * TID starts a new task under the current process, and each candidate link row adds to the
     * current task. Rows (P1,T1,I1), (P1,T1,I2), (P1,T2,null), (P2,null,null) give P1 with T1
     * holding two links and T2 with none, and P2 with no tasks.
     */
    private class ProcessResultSetExtractor implements ResultSetExtractor<List<ProcessDTO>> {

        @Override
        public List<ProcessDTO> extractData(ResultSet rs) throws SQLException, DataAccessException {
            List<ProcessDTO> dtos = new ArrayList<ProcessDTO>();
            String currPid = null;
            String currTid = null;
            ProcessDTO currProc = null;
            TaskDTO currTask = null;
            while (rs.next()) {
                final String rowPid = rs.getString("PID");
                if (rowPid != null && !rowPid.equals(currPid)) {
                    currPid = rowPid;
                    currProc = new ProcessDTO();
                    currProc.setCurrentTasks(new ArrayList<TaskDTO>());
                    currProc.setProcessInstanceId(rowPid);
                    String processDefinitionId = rs.getString("PROC_DEF_ID_");
                    if (processDefinitionId != null) {
                        currProc.setDefinition(processDefinitionId.split(":")[0]);
                    }
                    // The name lookup uses the full definition id, while the definition field
                    // above keeps only the part before the colon.
                    currProc.setName(processDefsMap.get(processDefinitionId));
                    currProc.setStartDate(new DateTime(rs.getTimestamp("START_TIME_")));
                    // Joda treats a null instant as the current time, so a missing
                    // LAST_MODIFIED_DATE shows as now.
                    currProc.setLastModified(new DateTime(rs.getTimestamp("LAST_MODIFIED_DATE")));
                    // The context DTO is left empty; the context columns are copied onto the
                    // process DTO itself.
                    currProc.setProcessContext(new ProcessContextDTO());
                    currProc.setDetail(rs.getString("DETAIL"));
                    currProc.setOutlet(rs.getString("OUTLET"));
                    currProc.setWorkItem(rs.getString("WORK_ITEM"));
                    dtos.add(currProc);
                }

                final String rowTid = rs.getString("TID");
                // A null TID, meaning a process with no running task, adds no task. Because rows
                // are grouped, currProc is always the process this task belongs to.
                if (rowTid != null && !rowTid.equals(currTid)) {
                    currTid = rowTid;
                    currTask = new TaskDTO();
                    currTask.setAssignee(rs.getString("ASSIGNEE_"));
                    currTask.setId(currTid);
                    currTask.setKey(rs.getString("TASK_DEF_KEY_"));
                    currTask.setName(rs.getString("NAME_"));
                    currTask.setProcessInstanceId(rs.getString("PROC_INST_ID_"));
                    currTask.setStartTime(rs.getTimestamp("CREATE_TIME_"));
                    currProc.getCurrentTasks().add(currTask);
                }

                final String type = rs.getString("TYPE_");
                // Only candidate links are kept. A null TYPE_ from a task without links adds
                // nothing.
                if (type != null && type.equals("candidate")) {
                    final String userId = rs.getString("USER_ID_");
                    final String groupId = rs.getString("GROUP_ID_");
                    if (userId != null) {
                        currTask.getEligibleUsers().add(userId);
                    } else if (groupId != null) {
                        currTask.getEligibleGroups().add(groupId);
                    }
                }
            }
            return dtos;
        }
    }
    
    /**
     * Finds the running instance whose sub-process is the given id. Returns null if there is none,
     * including when the parent has already ended. Engine exceptions are not mapped here.
     */
    @Override
    public String fetchParentProcessInstanceIdBySubProcessInstanceId(String processInstanceId) {
        ProcessInstance processInstance = runtimeService.createProcessInstanceQuery().subProcessInstanceId(processInstanceId).singleResult();
        if (processInstance != null) {
            return processInstance.getId();
        }
        return null;
    }
    
    /**
     * Suspends one instance by id, mapping engine errors to system.unexpected.
     */
    public void suspendProcessInstanceById(String processInstanceId) {
        try{
            runtimeService.suspendProcessInstanceById(processInstanceId);
        }catch(ActivitiException e){
            log.error("Error trying to suspend process {}", processInstanceId, e);
            throw new FlexifinWorkflowException("system.unexpected");
        }
    }

	/**
	 * Activates each child found at the given level. A failure on one child is logged and the loop
	 * continues, so the method can return normally with only some children activated.
	 */
	@Override
	public void activateSubProcessByParentProcessInstanceId(String processInstanceId, String level) {
		List<ProcessDTO> processDTOList = this.fetchSubProcessesByParentProcessInstanceId(processInstanceId, level);
		for(ProcessDTO processDTO : processDTOList) {
			
			 try{
	                runtimeService.activateProcessInstanceById(processDTO.getProcessInstanceId());
	            }catch(ActivitiException e){
	                log.error("Error trying to activate process {}", processInstanceId, e);
	            }
		}
		
	}
	
	/**
	 * Returns the instance's variables as Activiti provides them, mapping engine errors to
	 * system.unexpected.
	 */
	@Override
	public Map<String, Object> getVariables(String processInstanceId) {
		try{
            return runtimeService.getVariables(processInstanceId);
        }catch(ActivitiException e){
            log.error("Error trying to set variables on process instance {}", processInstanceId, e);
            throw new FlexifinWorkflowException("system.unexpected");
        }
	}
	
	/**
	 * Mirror of the activate method: suspends each child found at the level, logging and skipping
	 * individual failures.
	 */
	@Override
	public void suspendSubProcessByParentProcessInstanceId(String processInstanceId, String level) {	
		List<ProcessDTO> processDTOList = this.fetchSubProcessesByParentProcessInstanceId(processInstanceId, level);
		for(ProcessDTO processDTO : processDTOList) {
			
			 try{
	                runtimeService.suspendProcessInstanceById(processDTO.getProcessInstanceId());
	            }catch(ActivitiException e){
	                log.error("Error trying to suspend process {}", processInstanceId, e);
	            }
		}
		
	}
	
	/**
	 * Only the exact string "LEVEL1" selects direct children. Any other value, including null or
	 * "level1", runs the grandchild query.
	 */
	private List<ProcessDTO> fetchSubProcessesByParentProcessInstanceId(String processInstanceId, String level) {
		NamedParameterJdbcTemplate jdbcTemplate = new NamedParameterJdbcTemplate(dataSource);
		Map<String, Object> params = new HashMap<String, Object>();
		List<ProcessDTO> processDTOList = null;
        params.put("processInstanceId", processInstanceId);
        if("LEVEL1".equals(level))
        	processDTOList = jdbcTemplate.query(LIST_LEVEL1_SUB_PROCESS_INST_ID, params, new SubProcessResultSetExtractor());
        else
        	processDTOList = jdbcTemplate.query(LIST_LEVEL2_SUB_PROCESS_INST_ID, params, new SubProcessResultSetExtractor());
        
        return processDTOList;
	}
	
	 /**
	  * Builds a bare DTO holding only the instance id for each non-null row.
	  */
	 private class SubProcessResultSetExtractor implements ResultSetExtractor<List<ProcessDTO>> {

	        @Override
	        public List<ProcessDTO> extractData(ResultSet rs) throws SQLException, DataAccessException {
	            List<ProcessDTO> dtos = new ArrayList<ProcessDTO>();
	            String currPid = null;
	            String currTid = null;
	            ProcessDTO currProc = null;
	            TaskDTO currTask = null;
	            while (rs.next()) {
	            	 final String pid = rs.getString("PROC_INST_ID_");
	            	 if (pid == null) continue; // the outer joins give a null row when there is no sub-process
	                 currProc = new ProcessDTO();
	                 currProc.setProcessInstanceId(pid);
	                 dtos.add(currProc);
	            }
				return dtos;
	        }
	 }
	 
	 
		/**
		 * Works in two passes. First every task is assigned to the logged-in user, then each is
		 * completed and its context stamped. setAssignee takes over tasks held by others without
		 * the already-claimed check that claim applies. An ActivitiException in either pass stops
		 * processing, leaving earlier tasks already assigned or completed.
		 */
		@Override
		public void claimAndCompleteTasks(List<String> taskIds, Map<String, Object> completeParams) {
			if (log.isDebugEnabled()) {
				log.debug("**start claimAndCompleteTasks");
			}
			try {
				for (String taskId : taskIds) {
					if (log.isDebugEnabled()) {
						log.debug("**start claim tasks");
					}
					taskService.setAssignee(taskId, getLoggedInUser().getUsername());
					if (log.isDebugEnabled()) {
						log.debug("**end claim tasks");
					}
				}
				
				for (String taskId : taskIds) {
					if (log.isDebugEnabled()) {
						log.debug("**start fetch task");
					}
					// The task is read before completion because afterwards the runtime query no
					// longer finds it, and its instance id is needed for the context update.
					final Task task = taskService.createTaskQuery().taskId(taskId).singleResult();
					if (log.isDebugEnabled()) {
						log.debug("**end fetch task");
					}
					if (log.isDebugEnabled()) {
						log.debug("**start complete task");
					}
					taskService.complete(taskId, completeParams);
					if (log.isDebugEnabled()) {
						log.debug("**end complete task");
					}
					if (log.isDebugEnabled()) {
						log.debug("**start update process context");
					}
					processContextDao.updateProcessContextLastModified(task.getProcessInstanceId(), new DateTime());
					if (log.isDebugEnabled()) {
						log.debug("**end update process context");
					}
				}
			} catch (ActivitiException e) {
				log.error("Error trying to complete task ", e);
				throw new FlexifinWorkflowException("system.unexpected");
			}
			if (log.isDebugEnabled()) {
				log.debug("**end claimAndCompleteTasks");
			}
		}

    /**
     * Each assignment has its own catch of any Exception, so an id that fails is logged and
     * skipped while the rest are still assigned. The caller gets no indication of which ids
     * failed.
     */
    @Override
	public void assignTasks(List<String> taskIds, String username) {
		if (log.isDebugEnabled()) {
			log.debug("**Start assignTasks");
		}
		try {
			for (String taskId : taskIds) {
				try {
				taskService.setAssignee(taskId, username);
				}catch(Exception activitiObjectNotFoundException) {
					log.error(" Error while assigning task : "+activitiObjectNotFoundException.getMessage(), 
							activitiObjectNotFoundException);
				}
			}
		}catch(ActivitiException e) {
			log.error("Error trying to claim task ", e);
			throw new FlexifinWorkflowException("system.unexpected");
		}
		if (log.isDebugEnabled()) {
			log.debug("**End assignTasks");
		}
	}


	/**
	 * includeSubProcessTasks is unboxed, so it must not be null, and processInstanceIds must not
	 * be null. When sub-processes are included, their ids are appended to the caller's own list
	 * object. That list must therefore be mutable, and it still holds the added ids after the
	 * call.
	 */
	@Override
	public List<String> fetchAllAssignedTaskIdsByProcessInstanceIds(List<String> processInstanceIds, Boolean includeSubProcessTasks) {
		log.debug("Start fetchAllAssignedTaskIdsByProcessInstanceIds");
		 
		log.debug("processInstanceIds size : "+processInstanceIds.size());
		List<String> processInstanceIdList = processInstanceIds;
		if(includeSubProcessTasks) {
			
			processInstanceIdList.addAll(this.fetchSubProcessIdsByParentProcessInstanceIds(processInstanceIds));
			
		}
		
		log.debug("processInstanceIds size : "+processInstanceIdList.size());
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("processInstanceIds", processInstanceIdList);
		log.debug("processInstanceIdList : "+processInstanceIdList );
		NamedParameterJdbcTemplate jdbcTemplate = new NamedParameterJdbcTemplate(dataSource);
		// Returns ids of assigned running tasks across the parents and any descendants, newest
		// first.
		List<String> taskIds = jdbcTemplate.query(LIST_ASSIGNED_TASK_IDS_BY_PROCESS_INST_IDS, params, new idsResultSetExtractor());
		log.debug("End fetchAllAssignedTaskIdsByProcessInstanceIds");
		return taskIds;
	}
	
	
	/**
	 * Same flow as the assigned variant, including the unboxing and the appending to the caller's
	 * list, but returns only running tasks with no assignee.
	 */
	@Override
	public List<String> fetchUnassignedTaskIdsByProcessInstanceIds(List<String> processInstanceIds, Boolean includeSubProcessTasks) {
		log.debug("Start fetchUnassignedTaskIdsByProcessInstanceIds");
		 
		log.debug("processInstanceIds size : "+processInstanceIds.size());
		List<String> processInstanceIdList = processInstanceIds;
		if(includeSubProcessTasks) {
			
			processInstanceIdList.addAll(this.fetchSubProcessIdsByParentProcessInstanceIds(processInstanceIds));
			
		}
		
		log.debug("processInstanceIds size : "+processInstanceIdList.size());
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("processInstanceIds", processInstanceIdList);
		log.debug("processInstanceIdList : "+processInstanceIdList);
		NamedParameterJdbcTemplate jdbcTemplate = new NamedParameterJdbcTemplate(dataSource);
		List<String> taskIds = jdbcTemplate.query(LIST_UNASSIGNED_TASK_IDS_BY_PROCESS_INST_IDS, params, new idsResultSetExtractor());
		log.debug("End fetchUnassignedTaskIdsByProcessInstanceIds");
		return taskIds;
	}
	
	/**
	 * Same flow again, returning every running task id of the instances whatever its assignment.
	 */
	@Override
	public List<String> fetchAllTaskIdsByProcessInstanceIds(List<String> processInstanceIds, Boolean includeSubProcessTasks) {
		log.debug("Start fetchUnassignedTaskIdsByProcessInstanceIds");
		 
		log.debug("processInstanceIds size : "+processInstanceIds.size());
		List<String> processInstanceIdList = processInstanceIds;
		if(includeSubProcessTasks) {
			
			processInstanceIdList.addAll(this.fetchSubProcessIdsByParentProcessInstanceIds(processInstanceIds));
			
		}
		
		log.debug("processInstanceIds size : "+processInstanceIdList.size());
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("processInstanceIds", processInstanceIdList);
		log.debug("processInstanceIdList : "+processInstanceIdList);
		NamedParameterJdbcTemplate jdbcTemplate = new NamedParameterJdbcTemplate(dataSource);
		List<String> taskIds = jdbcTemplate.query(LIST_ALL_TASK_IDS_BY_PROCESS_INST_IDS, params, new idsResultSetExtractor());
		log.debug("End fetchUnassignedTaskIdsByProcessInstanceIds");
		return taskIds;
	}
	
	
	/**
	 * Walks down the process tree one level per query. Each pass looks up the unfinished direct
	 * children of the previous level and appends them, and those children become the next input.
	 * It stops when a level returns nothing. With parents [A], A having children B and C, and B
	 * having D, the passes return [B,C], then [D], then [], giving [B,C,D]. The input ids
	 * themselves are never in the result.
	 */
	public List<String> fetchSubProcessIdsByParentProcessInstanceIds(List<String> processInstanceIds) {
		NamedParameterJdbcTemplate jdbcTemplate = new NamedParameterJdbcTemplate(dataSource);
		if (log.isDebugEnabled())
			log.debug(" processInstanceIds : " + processInstanceIds.size());
		List<String> subProcessIds = new ArrayList<String>();
		// Only the local variable is reassigned in the loop, so the caller's list is not modified
		// here.
		List<String> subProcessInstanceIds = processInstanceIds;
		boolean hasNextLevelSubProcess = true;
		while (hasNextLevelSubProcess) {
			if (log.isDebugEnabled())
				log.debug(" subProcessInstanceIds : " + subProcessInstanceIds.size());
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("processInstanceIds", subProcessInstanceIds);
			subProcessInstanceIds = jdbcTemplate.query(LIST_SUB_PROCESS_INST_IDS_BY_PROCESS_INST_IDS, params,
					new idsResultSetExtractor());
			log.debug("subProcessInstanceIds size : " + subProcessInstanceIds.size());
			if (subProcessInstanceIds.isEmpty()) {
				hasNextLevelSubProcess = false;
			} else {
				subProcessIds.addAll(subProcessInstanceIds);
				log.debug("subProcessIds size : " + subProcessIds.size());
			}
		}
		log.debug("subProcessIds size : " + subProcessIds.size());
		return subProcessIds;
	}
	
	 /**
	  * Collects the "id" column of every row in order, which is why every query using this
	  * extractor aliases its column as id.
	  */
	 private class idsResultSetExtractor implements ResultSetExtractor<List<String>> {

	        @Override
	        public List<String> extractData(ResultSet rs) throws SQLException, DataAccessException {
	            List<String> ids = new ArrayList<String>();
	            while (rs.next()) {
	            	 final String pid = rs.getString("id");
	            	 ids.add(pid);
	            }
				return ids;
	        }
	 }

	 /**
	  * Fetches the tasks returned by the Assignee TaskQueries for the username, using one thread
	  * of a new pool and waiting up to 30 seconds. Each task is then released by claiming it with
	  * a null user, which Activiti treats as clearing the assignee. Failures on single tasks are
	  * logged and skipped.
	  */
	 @Override
		public void unAssignTasksOfUser(String username) {
			if (log.isDebugEnabled()) {
				log.debug("**Start unAssignTasksOfUser");
			}
			try {
				Set<Task> userTasks = null;

		            ExecutorService executor = Executors.newFixedThreadPool(3);
		            TaskQueries task1 = new TaskQueries("Assignee", taskService);
		            task1.setUsername(username);
		            executor.execute(task1);
		            executor.shutdown();
		            try {
		                executor.awaitTermination(30, TimeUnit.SECONDS);
		            } catch (InterruptedException e) {
		                log.error("Threading Error trying to fetchListProcessByUser", e);
		                throw new FlexifinWorkflowException("system.unexpected");
		            }
		            userTasks = task1.getUserTasks();
		        
				for (Task task : userTasks) {
					try {
						taskService.claim(task.getId(), null);
					}catch(Exception activitiObjectNotFoundException) {
						log.error(" Error while unAssigning task : "+activitiObjectNotFoundException.getMessage(), 
								activitiObjectNotFoundException);
					}
				}
			}catch(ActivitiException e) {
				log.error("Error trying to unAssign Tasks Of User ", e);
				throw new FlexifinWorkflowException("system.unexpected");
			}
			if (log.isDebugEnabled()) {
				log.debug("**End unAssignTasksOfUser");
			}
		}


}
