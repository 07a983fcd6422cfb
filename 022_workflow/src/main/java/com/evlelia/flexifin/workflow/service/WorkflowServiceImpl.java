/*
 * Spring service that fronts a workflow engine for process and task operations and keeps its own
 * store of process contexts, each holding object references, keyed by process instance id. Most
 * process and task calls go straight to WorkflowEngine, and the listing methods fill the returned
 * ProcessDTOs with current tasks, some also with stored contexts. User and permission lookups go
 * as Transport requests to the user service choreography, with the shared XStream turning payloads
 * to and from XML. allocateTask chains fetchTask, fetchEligibleUsernames, the least-load strategy
 * and assignTask. Data access failures are logged and rethrown as FlexiFin exceptions carrying
 * message keys and string arguments.
 */
package com.evlelia.flexifin.workflow.service;

import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.korwe.thecore.messages.DataResponse;
import com.korwe.thecore.messages.ServiceRequest;
import com.evlelia.flexifin.Transport;
import com.evlelia.flexifin.common.service.ping.PingServiceImpl;
import com.evlelia.flexifin.exception.FlexiFinException;
import com.evlelia.flexifin.exception.FlexiFinSystemException;
import com.evlelia.flexifin.exception.FlexiFinValidationException;
import com.evlelia.flexifin.masterdata.shared.dto.PermissionDTO;
import com.evlelia.flexifin.masterdata.shared.dto.RoleDTO;
import com.evlelia.flexifin.masterdata.shared.dto.UserDTO;
import com.evlelia.flexifin.workflow.be.BusinessEventLogger;
import com.evlelia.flexifin.workflow.dao.ObjectReferenceDAO;
import com.evlelia.flexifin.workflow.dao.ProcessContextDAO;
import com.evlelia.flexifin.workflow.domain.ObjectReference;
import com.evlelia.flexifin.workflow.domain.ProcessContext;
import com.evlelia.flexifin.workflow.shared.adapter.WorkflowEngine;
import com.evlelia.flexifin.workflow.shared.dto.BusinessEventDTO;
import com.evlelia.flexifin.workflow.shared.dto.ExtendedProcessContextDTO;
import com.evlelia.flexifin.workflow.shared.dto.ObjectReferenceDTO;
import com.evlelia.flexifin.workflow.shared.dto.ProcessContextDTO;
import com.evlelia.flexifin.workflow.shared.dto.ProcessDTO;
import com.evlelia.flexifin.workflow.shared.dto.TaskDTO;
import com.evlelia.flexifin.workflow.shared.service.WorkflowService;
import com.thoughtworks.xstream.XStream;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.apache.commons.codec.binary.Base64;
import org.joda.time.DateTime;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.dao.DataAccessException;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.transaction.annotation.Transactional;

/**
 * Every public method runs in a transaction of the named workflow transaction manager, so the DAO
 * and engine calls made inside one method share that transaction.
 */
@Transactional("workflowTransactionManager")
public class WorkflowServiceImpl extends PingServiceImpl implements WorkflowService {
    /**
     * Request name sent to the user service to turn a set of permission names into the usernames
     * that hold them; used only by fetchEligibleUsernames.
     */
    private static final String FETCH_ELIGIBLE_USERNAMES = "fetchListUsernameByPermissions";
    /**
     * Request name used by fetchListProcessByUsername to load one UserDTO, roles included, for a
     * username.
     */
    private static final String FIND_BY_USERNAME = "findByUsername";
    /**
     * Choreography that both user-service requests are routed to.
     */
    private static final String USER_SERVICE = "masterDataUserService";

    /**
     * Set once in the constructor to the inner least-load strategy; allocateTask is its only
     * caller.
     */
    private final TaskAllocationStrategy taskAllocationStrategy;
    private Logger log = LoggerFactory.getLogger(getClass());
    private WorkflowEngine engine;
    private BusinessEventLogger belogger;

    @Autowired
    @Qualifier("processContextDao")
    private ProcessContextDAO processContextDao;

    @Autowired
    @Qualifier("objectReferenceDao")
    private ObjectReferenceDAO objectReferenceDao;

    /**
     * One XStream instance serves both user-service exchanges: toXML for the outgoing permission
     * set and fromXML for the replies.
     */
    private XStream xStream = createXStream();

    /**
     * Installs XStream's default security and then allows, beyond those defaults, only types under
     * the two package wildcards, so a reply naming any other class is refused during fromXML
     * instead of being instantiated.
     */
    private static XStream createXStream() {
        XStream xs = new XStream();
        XStream.setupDefaultSecurity(xs);
        xs.allowTypesByWildcard(new String[]{"com.evlelia.flexifin.**", "org.joda.time.**"});
        return xs;
    }

    /**
     * The engine is also handed to the business event logger, so both work against the same
     * engine; a null logger fails here on that call. The DAO fields are injected by Spring only
     * after this constructor returns, so they must not be used inside it.
     */
    public WorkflowServiceImpl(WorkflowEngine engine, BusinessEventLogger belogger) {
        this.engine = engine;
        this.belogger = belogger;
        this.belogger.setWorkflowEngine(engine);
        taskAllocationStrategy = new LeastLoadTaskAllocationStrategy();
    }

    @Override
    public void setVariables(String processInstanceId, Map<String, Object> variables) {
        engine.setVariables(processInstanceId, variables);
    }

    public void setVariable(String processInstanceId, String variableName, Object value) {
        engine.setVariable(processInstanceId, variableName, value);
    }

    @Override
    public String createProcess(String processName, Map<String, Object> initialParams) {
        String piid = engine.createProcess(processName, initialParams);
        return piid;
    }

    @Override
    public String createProcessAndClaimTasks(String processName, Map<String, Object> initialParams) {
        String piid = engine.createProcessAndClaimTasks(processName, initialParams);
        return piid;
    }

    @Override
    public void cancelProcess(String processInstanceId) {
        engine.cancelProcess(processInstanceId);
    }

    @Override
    public ProcessDTO fetchProcess(String processInstanceId) {
        ProcessDTO processDTO = engine.fetchProcess(processInstanceId);
        addContextAndTasks(processDTO);
        return processDTO;
    }

    @Override
    public List<ProcessDTO> fetchListProcess() {
        List<ProcessDTO> dtos = engine.fetchListProcess();
        addTasks(dtos);
        return dtos;
    }

    @Override
    public List<ProcessDTO> fetchListProcessDirect() {
        List<ProcessDTO> dtos = engine.fetchListProcessDirect();
        return dtos;
    }

    /**
     * A process with no stored context keeps whatever context the engine DTO had, while its task
     * list is always replaced by the engine's current one.
     */
    private void addContextAndTasks(ProcessDTO dto) {
        Map<String, ProcessContextDTO> pcDtos = new HashMap<String, ProcessContextDTO>();
        ProcessContext context = processContextDao.findByProcessInstanceId(dto.getProcessInstanceId());
        if (context != null) {
            dto.setProcessContext(createProcessContextDTO(context));
        }

        dto.setCurrentTasks(engine.fetchListTaskByProcessInstance(dto.getProcessInstanceId()));
    }

    /**
     * Loads the contexts for all the given processes in one DAO query and indexes them by instance
     * id, instead of one query per process. A process without a stored row gets null from the map,
     * so its context is set to null. For example, three processes with two stored contexts cost
     * one query, and the third ends up with a null context. Tasks are still fetched from the
     * engine once per process.
     */
    private void addContextsAndTasks(Collection<ProcessDTO> dtos) {

        List<String> instanceIds = new ArrayList<String>(dtos.size());
        for(ProcessDTO dto : dtos) { instanceIds.add(dto.getProcessInstanceId()); }

        Map<String, ProcessContextDTO> contextDtos = new HashMap<String, ProcessContextDTO>();

        List<ProcessContext> contexts = processContextDao.findAllByProcessInstanceIds(instanceIds);
        for (ProcessContext context : contexts) {
            contextDtos.put(context.getProcessInstanceId(), createProcessContextDTO(context));
        }

        for (ProcessDTO dto : dtos) {
            dto.setProcessContext(contextDtos.get(dto.getProcessInstanceId()));
            dto.setCurrentTasks(engine.fetchListTaskByProcessInstance(dto.getProcessInstanceId()));
        }

    }

    /**
     * One engine task query per process; an empty collection makes no calls.
     */
    private void addTasks(Collection<ProcessDTO> dtos) {

        for (ProcessDTO dto : dtos) {
            dto.setCurrentTasks(engine.fetchListTaskByProcessInstance(dto.getProcessInstanceId()));
        }

    }



    @Override
    public List<ProcessDTO> fetchListProcessByUsernameAndGroups(String username, List<String> groups) {
        List<ProcessDTO> dtos = engine.fetchListProcessByUser(username, groups);
        addTasks(dtos);
        return dtos;
    }

    @Override
    public List<ProcessDTO> fetchListProcessByUsernameAndGroupsDirect(String username, List<String> groups) {
        List<ProcessDTO> dtos = engine.fetchListProcessByUserDirect(username, groups);
        return dtos;
    }

    @Override
    public List<ProcessDTO> fetchListProcessByUsername(String username) {

        UserDTO user = null;

        // An empty username sends no request and leaves user null, so it ends in the not-found
        // validation error below.
        if (!username.isEmpty()) {
            // Each call builds its own Transport with a session id made unique by a random UUID,
            // so separate calls never share a session.
            String sessionId = String.format("WorkflowService_%s", UUID.randomUUID().toString());
            Transport transport = new Transport();
            transport.initSession(sessionId);

            ServiceRequest req = new ServiceRequest(sessionId, FIND_BY_USERNAME);
            req.setChoreography(USER_SERVICE);
            req.setParameter("username", username);

            DataResponse resp = transport.makeDataRequest(req);

            // A null response counts as no reply in time, and a reply with no data counts the
            // same; both are treated as a system failure and not as a missing user.
            if (resp == null) {
                log.error("masterdataUserService took too long to respond");
                throw new FlexiFinSystemException("system.unexpected", new String[0]);
            } else if (resp.getData() == null) {
                log.error("no data in response from masterdataUserService");
                throw new FlexiFinSystemException("system.unexpected", new String[0]);
            }
            // If the payload deserializes to null, the check below reports the user as not found.
            user = (UserDTO) xStream.fromXML(resp.getData());
        }

        if (user == null) {
            log.error("No user found with username '{}'", username);
            throw new FlexiFinValidationException("system.db.notFound", new String[]{"User", username});
        }

        // Permission names are not deduplicated: a permission granted by two roles appears twice
        // in the group list.
        List<String> permissions = new ArrayList<String>();
        for (RoleDTO role : user.getRoles()) { // masterdata gives a user's permissions through their roles
            for (PermissionDTO permissionDTO : role.getPermissions()) {
                permissions.add(permissionDTO.getName());
            }
        }

        List<ProcessDTO> dtos = fetchListProcessByUsernameAndGroups(username, permissions);
        addContextsAndTasks(dtos);
        return dtos;
    }

    @Override
    public List<ProcessDTO> fetchListProcessByCurrentUser() {

        Authentication authentication = SecurityContextHolder.getContext().getAuthentication();

        if(authentication != null){

            List<String> permissions = new ArrayList<String>();
            for(GrantedAuthority a : authentication.getAuthorities()) {
                permissions.add(a.getAuthority());
            }

            List<ProcessDTO> dtos = fetchListProcessByUsernameAndGroupsDirect(authentication.getName(), permissions);
            return dtos;

        } else {
            log.error("No user logged in");
            throw new FlexiFinValidationException("system.authenticationRequired", new String[0]);
        }

    }

    @Override
    public List<TaskDTO> fetchListTaskByProcessInstance(String processInstanceId) {
        return engine.fetchListTaskByProcessInstance(processInstanceId);
    }

    @Override
    public List<TaskDTO> fetchListTaskHistoryByProcessInstance(String processInstanceId) {
        return engine.fetchListTaskHistoryByProcessInstance(processInstanceId);
    }

    @Override
    public TaskDTO fetchTask(String taskId) {
        return engine.fetchTask(taskId);
    }

    public ProcessDTO fetchProcessNameByTaskId(String taskId) {
        return engine.fetchProcessNameByTaskId(taskId);
    }

    @Override
    public TaskDTO claimTask(String taskId) {
        TaskDTO task = engine.claimTask(taskId);
        return task;
    }

    @Override
    public TaskDTO assignTask(String taskId, String username, List<String> permissions) {
        TaskDTO task = engine.assignTask(taskId, username, permissions);
        return task;
    }

    @Override
    public TaskDTO completeTask(String taskId, Map<String, Object> completeParams) {
        TaskDTO task = engine.completeTask(taskId, completeParams);
        return task;
    }

    @Override
    public Boolean completeAndClaimTasks(String taskId, Map<String, Object> completeParams){
        engine.completeAndClaimTasks(taskId, completeParams);
        return true;
    }

    @Override
    public String createTask(TaskDTO task) {
        String tid = engine.createTask(task);
        return tid;
    }

    @Override
    public ProcessContextDTO createProcessContext(String processInstanceId) {
        try {
            ProcessContext processContext = new ProcessContext();
            processContext.setProcessInstanceId(processInstanceId);
            processContext.setStartDate(new DateTime());
            processContext.setLastModified(new DateTime());
            processContextDao.save(processContext);
            return createProcessContextDTO(processContext);
        } catch (DataAccessException dae) {
            log.error("Save process context failed", dae);
            throw new FlexiFinSystemException("system.db.save", new String[]{"ProcessContext", processInstanceId == null ? "null" : processInstanceId});
        }
    }

    /**
     * Copies every scalar field, including modifiedBy and workItem, and converts each object
     * reference through createObjectReferenceDTO; createSubProcessContextDTO builds a smaller
     * copy.
     */
    private ProcessContextDTO createProcessContextDTO(ProcessContext processContext) {
        ProcessContextDTO dto = new ProcessContextDTO();
        dto.setId(processContext.getId());
        dto.setVersion(processContext.getVersion());
        dto.setModifiedBy(processContext.getModifiedBy());
        dto.setProcessInstanceId(processContext.getProcessInstanceId());
        dto.setStartDate(processContext.getStartDate());
        dto.setParentProcessInstanceId(processContext.getParentProcessInstanceId());
        dto.setLastModified(processContext.getLastModified());
        dto.setDetail(processContext.getDetail());
        dto.setOutlet(processContext.getOutlet());
        dto.setWorkItem(processContext.getWorkItem());
        for (ObjectReference objectReference : processContext.getObjectReferences()) {
            dto.getObjectReferences().add(createObjectReferenceDTO(objectReference));
        }
        return dto;
    }

    @Override
    public ProcessContextDTO fetchProcessContext(Long processContextId) {
        try {
            ProcessContext processContext = processContextDao.findById(processContextId);
            if (processContext == null) {
                log.error("{} with id {} not found", "ProcessContext", processContextId);
                throw new FlexiFinSystemException("system.db.notFound", new String[]{"ProcessContext", String.valueOf(processContextId)});
            }
            return createProcessContextDTO(processContext);
        } catch (DataAccessException dae) {
            log.error("Fetch process context failed", dae);
            throw new FlexiFinSystemException("system.unexpected", new String[0]);
        }
    }

    @Override
    public ProcessContextDTO fetchProcessContextByProcessInstance(String processInstanceId) {
        try {
            ProcessContext processContext = processContextDao.findByProcessInstanceId(processInstanceId);
            if (processContext == null) {
                log.error("{} with process instance id {} not found", "ProcessContext", processInstanceId);
                throw new FlexiFinSystemException("system.db.notFound", new String[]{"ProcessContext", processInstanceId == null ? "null" : processInstanceId});
            }
            return createProcessContextDTO(processContext);
        } catch (DataAccessException dae) {
            log.error("Fetch process context failed", dae);
            throw new FlexiFinSystemException("system.unexpected", new String[0]);
        }
    }

    @Override
    public ProcessContextDTO updateProcessContext(ProcessContextDTO processContext) {
        try {
            Long processContextId = processContext.getId();
            ProcessContext context = processContextDao.findById(processContextId);
            if (context == null) {
                log.error("{} with id {} not found", "ProcessContext", processContextId);
                throw new FlexiFinSystemException("system.db.notFound", new String[]{"ProcessContext", String.valueOf(processContextId)});
            }
            context.setLastModified(processContext.getLastModified());
            context.setDetail(processContext.getDetail());
            context.setOutlet(processContext.getOutlet());
            context.setModifiedBy(processContext.getModifiedBy());
            // A null work item in the DTO leaves the stored value unchanged;
            // updateProcessContextWithWorkItem overwrites it in every case.
            if (processContext.getWorkItem() != null) {
                context.setWorkItem(processContext.getWorkItem());
            }
            processContextDao.update(context);
            return createProcessContextDTO(context);
        } catch (DataAccessException dae) {
            log.error("Update process context failed", dae);
            throw new FlexiFinSystemException("system.unexpected", new String[0]);
        }
    }

    @Override
    public void updateProcessContextLastModified(String processInstanceId, DateTime lastModified) {

        try{
            processContextDao.updateProcessContextLastModified(processInstanceId, lastModified);
        }catch(DataAccessException dae){
            log.error("updateProcessContextLastModified failed", dae);
            throw  new FlexiFinSystemException("system.unexpected", new String[0]);
        }

    }

    @Override
    public ObjectReferenceDTO addObjectReference(Long processContextId, ObjectReferenceDTO objectReference) {
        try {
            ProcessContext context = processContextDao.findById(processContextId);
            if (context == null) {
                log.error("{} with id {} not found", "ProcessContext", processContextId);
                throw new FlexiFinSystemException("system.db.notFound", new String[]{"ProcessContext", String.valueOf(processContextId)});
            }
            ObjectReference ref = new ObjectReference();
            ref.setObjectId(objectReference.getObjectId());
            ref.setTypeName(objectReference.getTypeName());
            ref.setName(objectReference.getName());
            ref.setProcessContext(context);
            objectReferenceDao.save(ref);
            context.getObjectReferences().add(ref);
            return createObjectReferenceDTO(ref);
        } catch (DataAccessException dae) {
            log.error("Fetch process context failed", dae);
            throw new FlexiFinSystemException("system.unexpected", new String[0]);
        }
    }

    @Override
    public ObjectReferenceDTO updateObjectReference(ObjectReferenceDTO objectReferenceDTO){

        try{

            Long objectReferenceId = objectReferenceDTO.getId();
            // Null and 0 both count as no id, so an unsaved reference can't be updated through
            // this method.
            if(objectReferenceId == null || objectReferenceId == 0L ){
                throw new FlexiFinValidationException("validation.objectReferenceDTO.requireIdOnUpdate", new String[0]);
            }

            ObjectReference ref = objectReferenceDao.findById(objectReferenceId);
            ref.setObjectId(objectReferenceDTO.getObjectId());
            ref.setTypeName(objectReferenceDTO.getTypeName());
            ref.setName(objectReferenceDTO.getName());

            return createObjectReferenceDTO( (ObjectReference) objectReferenceDao.save(ref));

        }catch (DataAccessException dae){
            log.error("Update objectReferenceDTO failed", dae);
            throw new FlexiFinValidationException("system.db.save", new String[]{"EmployerMasterDataService", String.valueOf(objectReferenceDTO.getId())});
        }

    }

    /**
     * The DTO constructor takes type name, object id and name in that order; id and version are
     * set afterwards.
     */
    private ObjectReferenceDTO createObjectReferenceDTO(ObjectReference objectReference) {
        ObjectReferenceDTO dto = new ObjectReferenceDTO(objectReference.getTypeName(), objectReference.getObjectId(), objectReference.getName());
        dto.setId(objectReference.getId());
        dto.setVersion(objectReference.getVersion());
        return dto;
    }

    @Override
    public void removeObjectReference(Long objectReferenceId) {
        try {
            ObjectReference ref = objectReferenceDao.findById(objectReferenceId);
            if (ref == null) {
                log.error("{} with id {} not found", "ObjectReference", objectReferenceId);
                throw new FlexiFinSystemException("system.db.notFound", new String[]{"ObjectReference", String.valueOf(objectReferenceId)});
            }
            ref.getProcessContext().getObjectReferences().remove(ref);
            objectReferenceDao.delete(ref);
        } catch (DataAccessException dae) {
            log.error("Fetch process context failed", dae);
            throw new FlexiFinSystemException("system.unexpected", new String[0]);
        }
    }

    @Override
    public void logBusinessEvent(String businessProcessKey, String businessSubtaskKey, String processInstanceId) {
        belogger.logByProcess(businessProcessKey, businessSubtaskKey, processInstanceId);
    }

    @Override
    public List<BusinessEventDTO> fetchListBusinessEvent(String businessProcessKey, String businessSubtaskKey, String processInstanceId, DateTime stampFrom, DateTime stampTo) {
        List<BusinessEventDTO> events = belogger.fetchListBusinessEvent(businessProcessKey, businessSubtaskKey, processInstanceId, stampFrom, stampTo);
        return events;
    }

    @Override
    public List<BusinessEventDTO> searchBusinessEvent(Map<String, Object> query) {
        List<BusinessEventDTO> events = belogger.searchBusinessEvent(query);
        return events;
    }

    @Override
    public Map<String, Object> allocateTask(String taskId, String eventName, Map<String, Object> params) {
        Map<String, Object> results = Maps.newHashMap();

        try {
            TaskDTO taskDTO = fetchTask(taskId);
            // A missing task becomes a not-found error, which the catch below turns into the
            // failure entry.
            if (taskDTO == null) {
                throw new FlexiFinSystemException("system.db.notFound", new String[0]);
            }

            // Trace: a task whose eligible groups are empty sends no request and yields an empty
            // username set, so the strategy finds no candidates and throws, and the result is
            // success FALSE.
            Set<String> eligibleUsernames = fetchEligibleUsernames(taskDTO.getEligibleGroups());
            String username = taskAllocationStrategy.getAllocatedUsername(taskDTO, eligibleUsernames);

            assignTask(taskId, username, new ArrayList<String>(taskDTO.getEligibleGroups())); // the groups that made the user eligible
            results.put("assigned", Boolean.TRUE);
        } catch (FlexiFinException e) {
            log.error("Error allocating task", e);
            results.put("success", Boolean.FALSE);
        }

        return results;
    }

    @Override
    public String generateProcessDiagram(String processInstanceId) {
        byte[] imageBytes = engine.generateProcessDiagram(processInstanceId);
        return Base64.encodeBase64String(imageBytes);
    }

    /**
     * Sends the group set, serialized to XML, as the permissions parameter and expects a List of
     * usernames in reply. It returns an empty immutable set when there are no groups, or when the
     * reply or its data is null; unlike the user lookup, a missing reply is not an error. The list
     * is copied into a HashSet, which drops duplicate usernames.
     */
    private Set<String> fetchEligibleUsernames(Set<String> eligibleGroups) {
        if (!eligibleGroups.isEmpty()) {
            String sessionId = String.format("WorkflowService_%s", UUID.randomUUID().toString());
            Transport transport = new Transport();
            transport.initSession(sessionId);

            ServiceRequest req = new ServiceRequest(sessionId, FETCH_ELIGIBLE_USERNAMES);
            req.setChoreography(USER_SERVICE);
            req.setParameter("permissions", xStream.toXML(eligibleGroups));

            DataResponse resp = transport.makeDataRequest(req);

            if (resp != null && resp.getData() != null) {
                return Sets.newHashSet((List<String>) xStream.fromXML(resp.getData()));
            }
        }
        return ImmutableSet.of();
    }

    /**
     * Allocates the task to the eligible user with the fewest tasks for the process definition.
     */
    private class LeastLoadTaskAllocationStrategy implements TaskAllocationStrategy {
        /**
         * Reads the process definition through fetchProcess and gets the engine's task count per
         * assignee for that definition. Eligible users missing from the counts are added with
         * zero, assignees who are not eligible are dropped, and the entry with the lowest count
         * wins. Trace: counts {userA:3, userB:1, userC:2} with eligible {userB, userD} become
         * {userB:1, userD:0}, so userD is chosen. On a tie, Collections.min keeps the first
         * minimum in the map's iteration order.
         */
        @Override
        public String getAllocatedUsername(final TaskDTO taskDTO, final Set eligibleUsernames) {
            ProcessDTO process = fetchProcess(taskDTO.getProcessInstanceId());

            // The map returned by the engine is changed in place below, so it has to be mutable.
            Map<String, Integer> taskCounts = engine.fetchTaskCountByAssignee(process.getDefinition());
            // The set is raw, so its elements are read as Object and cast to String when added.
            for (Object username : eligibleUsernames) {
                if (!taskCounts.containsKey(username)) {
                    taskCounts.put((String) username, 0); // an eligible user who holds none of its tasks yet
                }
            }
            // Keys are removed through the iterator; removing them through the map during this
            // loop would throw ConcurrentModificationException.
            for (Iterator<String> keys = taskCounts.keySet().iterator(); keys.hasNext();) {
                String username = keys.next();

                if (!eligibleUsernames.contains(username)) {
                    keys.remove();
                }
            }

            // Empty here means no eligible user is left; allocateTask catches the resulting system
            // error and reports failure.
            if (taskCounts.isEmpty()) {
                log.error("No eligible users found for task {}", taskDTO.getId());
                throw new FlexiFinSystemException("system.unexpected", new String[0]);
            }
            Map.Entry<String, Integer> leastLoaded = Collections.min(taskCounts.entrySet(),
                    new Comparator<Map.Entry<String, Integer>>() {
                        @Override
                        public int compare(Map.Entry<String, Integer> e1, Map.Entry<String, Integer> e2) {
                            return e1.getValue().compareTo(e2.getValue());
                        }
                    });

            return leastLoaded.getKey();
        }
    }

    @Override
    public List<ProcessDTO> fetchListProcessByObject(String objectName, List<Long> objectIds) {

        Set<String> instanceIds = processContextDao.fetchListProcessInstanceIdByObject(objectName, objectIds);

        if(instanceIds != null && instanceIds.size() != 0){

            List<ProcessDTO> processDTOs = engine.fetchListProcessByInstanceIds(instanceIds);

            if(processDTOs != null && processDTOs.size() != 0){
                addContextsAndTasks(processDTOs);
                return processDTOs;
            }else{
                return Arrays.asList();
            }
        }else{
            return Arrays.asList();
        }
    }



    @Override
    public Map<String, Object> createSubProcessContext(String processInstanceId,String eventName,Map<String, Object> params) {

		log.debug("createSubProcessContext Started");
        try {
        	
            ProcessContext subProcessContext = new ProcessContext();
            subProcessContext.setProcessInstanceId(processInstanceId);
            subProcessContext.setStartDate(new DateTime());
            subProcessContext.setLastModified(new DateTime());
            // The entity returned by save is kept, so the parent id set below goes onto that
            // instance.
            subProcessContext=processContextDao.save(subProcessContext);
			String parentProcessInstanceId=null;
			
            parentProcessInstanceId =engine.fetchParentProcessInstanceIdBySubProcessInstanceId(processInstanceId);

			// Both null and the empty string mean the engine reported no parent, and then no
			// references are copied.
			if(parentProcessInstanceId!=null && !parentProcessInstanceId.equals("") ){
				subProcessContext.setParentProcessInstanceId(parentProcessInstanceId);
				saveChildProcessObjectReferencesWithParentProcessObjectReferences(parentProcessInstanceId,subProcessContext);
			}
            
            log.debug("createSubProcessContext End");
            createSubProcessContextDTO(subProcessContext);
            return params;
        } catch (DataAccessException dae) {
            log.error("Save process context failed", dae);
            throw new FlexiFinSystemException("system.db.save", new String[]{"subProcessContext", processInstanceId == null ? "null" : processInstanceId});
        }
    }

	/**
	 * Each parent reference is duplicated as a new ObjectReference row with the same object id,
	 * type name and name but owned by the child context; the parent's references stay as they
	 * were. A parent with no references copies nothing.
	 */
	private void saveChildProcessObjectReferencesWithParentProcessObjectReferences(String parentProcessInstanceId,ProcessContext subProcessContext) {
		ProcessContext parentProcessContext=fetchParentProcessContextByProcessInstance(parentProcessInstanceId);
		Set<ObjectReference> parentObjectReference= parentProcessContext.getObjectReferences();
		if(parentObjectReference != null && !parentObjectReference.isEmpty()){
			for (ObjectReference objectReference : parentObjectReference) {
				ObjectReference ref = new ObjectReference();
           		ref.setObjectId(objectReference.getObjectId());
           		ref.setTypeName(objectReference.getTypeName());
           		ref.setName(objectReference.getName());
           		ref.setProcessContext(subProcessContext);
           		objectReferenceDao.save(ref);
				
			}
		}
	}

	/**
	 * Raises a not-found system error when the parent has no stored context, so
	 * createSubProcessContext stops before copying anything.
	 */
	private ProcessContext fetchParentProcessContextByProcessInstance(String parentProcessInstanceId) {

    	try {
            ProcessContext parentProcessContext = processContextDao.findByProcessInstanceId(parentProcessInstanceId);
            if (parentProcessContext == null) {
                log.error("{} with process instance id {} not found", "parentProcessContext", parentProcessInstanceId);
                throw new FlexiFinSystemException("system.db.notFound", new String[]{"parentProcessContext", parentProcessInstanceId == null ? "null" : parentProcessInstanceId});
            }
            return parentProcessContext;
        } catch (DataAccessException dae) {
            log.error("Fetch process context failed", dae);
            throw new FlexiFinSystemException("system.unexpected", new String[0]);
        }
    
	}

	/**
	 * A smaller copy than createProcessContextDTO: modifiedBy and workItem are not copied, while
	 * the parent id and object references are.
	 */
	private ProcessContextDTO createSubProcessContextDTO(ProcessContext subProcessContext) {
        ProcessContextDTO  subProcessContextDTO = new ProcessContextDTO();
        subProcessContextDTO.setId(subProcessContext.getId());
        subProcessContextDTO.setVersion(subProcessContext.getVersion());
        subProcessContextDTO.setProcessInstanceId(subProcessContext.getProcessInstanceId());
        subProcessContextDTO.setParentProcessInstanceId(subProcessContext.getParentProcessInstanceId());
        subProcessContextDTO.setStartDate(subProcessContext.getStartDate());
        subProcessContextDTO.setLastModified(subProcessContext.getLastModified());
        subProcessContextDTO.setOutlet(subProcessContext.getOutlet());
        subProcessContextDTO.setDetail(subProcessContext.getDetail());
        for (ObjectReference objectReference : subProcessContext.getObjectReferences()) {
              subProcessContextDTO.getObjectReferences().add(createObjectReferenceDTO(objectReference));
        }
        return subProcessContextDTO;
	}

	 @Override
	 public ProcessContextDTO fetchSubProcessContextByProcessInstance(String processInstanceId) {
	        try {
	            ProcessContext processContext = processContextDao.findByProcessInstanceId(processInstanceId);
	            if (processContext == null) {
	                log.error("{} with process instance id {} not found", "SubProcessContext", processInstanceId);
	                throw new FlexiFinSystemException("system.db.notFound", new String[]{"SubProcessContext", processInstanceId == null ? "null" : processInstanceId});
	            }
	            return createSubProcessContextDTO(processContext);
	        } catch (DataAccessException dae) {
	            log.error("Fetch process context failed", dae);
	            throw new FlexiFinSystemException("system.unexpected", new String[0]);
	        }
	   }

	 @Override
		public void addObjectReferences(Long processContextId, List<ObjectReferenceDTO> objectReferences) {
	        try {
	            ProcessContext context = processContextDao.findById(processContextId);
	            if (context == null) {
	                log.error("{} with id {} not found", "ProcessContext", processContextId);
	                throw new FlexiFinSystemException("system.db.notFound", new String[]{"ProcessContext", String.valueOf(processContextId)});
	            }
	            for (ObjectReferenceDTO  objectReferenceDTO : objectReferences) {
		            ObjectReference objectReference = new ObjectReference();
		            objectReference.setObjectId(objectReferenceDTO.getObjectId());
		            objectReference.setTypeName(objectReferenceDTO.getTypeName());
		            objectReference.setName(objectReferenceDTO.getName());
		            objectReference.setProcessContext(context);
		            objectReferenceDao.save(objectReference );
					context.getObjectReferences().add(objectReference );
				}
	        } catch (DataAccessException dae) {
	            log.error("Fetch process context failed", dae);
	            throw new FlexiFinSystemException("system.unexpected", new String[0]);
	        }
		}
	    
	 
	 @Override
	 public ExtendedProcessContextDTO fetchProcessContextAndVariablesByProcessInstance(String processInstanceId) {
		 
		 ExtendedProcessContextDTO extendedProcessContextDTO = null;
		 
	        try {
	            
	            ProcessContext processContext = processContextDao.findByProcessInstanceId(processInstanceId);
	            if (processContext == null) {
	                log.error("{} with process instance id {} not found", "ProcessContext", processInstanceId);
	                throw new FlexiFinSystemException("system.db.notFound", new String[]{"ProcessContext", processInstanceId == null ? "null" : processInstanceId});
	            }
	            
	            extendedProcessContextDTO = createExtendedProcessContextDTO(processContext);    
	            extendedProcessContextDTO.setProcessVariables( getVariables(processInstanceId));
	            
	            return extendedProcessContextDTO;
	        } catch (DataAccessException dae) {
	            log.error("Fetch process context failed", dae);
	            throw new FlexiFinSystemException("system.unexpected", new String[0]);
	        }
	   }

    @Override
    public ProcessContextDTO createProcessContextWithWorkItem(String processInstanceId, String workItem){
        try {
            ProcessContext processContext = new ProcessContext();
            processContext.setProcessInstanceId(processInstanceId);
            if(workItem != null){
                processContext.setWorkItem(workItem);
            }
            processContext.setStartDate(new DateTime());
            processContext.setLastModified(new DateTime());
            processContextDao.save(processContext);
            return createProcessContextDTO(processContext);
        } catch (DataAccessException dae) {
            log.error("Save process context failed", dae);
            throw new FlexiFinSystemException("system.db.save", new String[]{"ProcessContext", processInstanceId == null ? "null" : processInstanceId});
        }
    }

    @Override
    public ProcessContextDTO updateProcessContextWithWorkItem(ProcessContextDTO processContext, String workItem){
        try {
            Long processContextId = processContext.getId();
            ProcessContext context = processContextDao.findById(processContextId);
            if (context == null) {
                log.error("{} with id {} not found", "ProcessContext", processContextId);
                throw new FlexiFinSystemException("system.db.notFound", new String[]{"ProcessContext", String.valueOf(processContextId)});
            }
            context.setLastModified(processContext.getLastModified());
            context.setDetail(processContext.getDetail());
            context.setOutlet(processContext.getOutlet());
            context.setModifiedBy(processContext.getModifiedBy());
            context.setWorkItem(workItem);
            processContextDao.update(context);
            return createProcessContextDTO(context);
        } catch (DataAccessException dae) {
            log.error("Update process context failed", dae);
            throw new FlexiFinSystemException("system.unexpected", new String[0]);
        }
    }

	/**
	 * Copies the same fields as createProcessContextDTO into the extended DTO type, which then
	 * receives the process variables.
	 */
	private ExtendedProcessContextDTO createExtendedProcessContextDTO(ProcessContext processContext) {
		ExtendedProcessContextDTO dto = new ExtendedProcessContextDTO();

		dto.setId(processContext.getId());
		dto.setVersion(processContext.getVersion());
		dto.setModifiedBy(processContext.getModifiedBy());
		dto.setProcessInstanceId(processContext.getProcessInstanceId());
		dto.setStartDate(processContext.getStartDate());
		dto.setParentProcessInstanceId(processContext.getParentProcessInstanceId());
		dto.setLastModified(processContext.getLastModified());
		dto.setDetail(processContext.getDetail());
		dto.setOutlet(processContext.getOutlet());
		dto.setWorkItem(processContext.getWorkItem());
		for (ObjectReference objectReference : processContext.getObjectReferences()) {
			dto.getObjectReferences().add(createObjectReferenceDTO(objectReference));
		}
		return dto;
	}

	@Override
	public void suspendProcessInstanceById(String processInstanceId,String level) {
		engine.suspendSubProcessByParentProcessInstanceId(processInstanceId,level);
		
	}
	
	@Override
	public void activateProcessInstanceById(String processInstanceId,String level){
		engine.activateSubProcessByParentProcessInstanceId(processInstanceId,level);
	}

	@Override
	public Map<String, Object> getVariables(String processInstanceId) {
		return engine.getVariables( processInstanceId);
	}

	@Override
	public List<String> fetchAllAssignedTaskIdsByProcessInstanceIds(List<String> processInstanceIds,Boolean includeSubProcessTasks) {
		 return engine.fetchAllAssignedTaskIdsByProcessInstanceIds( processInstanceIds,includeSubProcessTasks);
	}

	@Override
	public List<String> fetchUnassignedTaskIdsByProcessInstanceIds(List<String> processInstanceIds,Boolean includeSubProcessTasks) {
    	return engine.fetchUnassignedTaskIdsByProcessInstanceIds(processInstanceIds,includeSubProcessTasks);
	}
	
	@Override
	public List<String> fetchAllTaskIdsByProcessInstanceIds(List<String> processInstanceIds,Boolean includeSubProcessTasks) {
    	return engine.fetchAllTaskIdsByProcessInstanceIds(processInstanceIds,includeSubProcessTasks);
	}

	@Override
	public void claimAndCompleteTasks(List<String> taskIds, Map<String, Object> completeParams) {
      engine.claimAndCompleteTasks(taskIds,completeParams);			
	}

	@Override
	public void assignTasks(List<String> taskIds, String username) {
     engine.assignTasks(taskIds, username);		
	}
	
	@Override
	public void unAssignTasksOfUser(String username) {
     engine.unAssignTasksOfUser(username);		
	}

	

	
}
