/*
 * Gives callers a local WorkflowService whose every operation is forwarded as a named remote call.
 * Each public method packs its arguments into a map keyed by fixed name strings through
 * createParams. It then hands the function name and that map to makeServiceRequest, which opens
 * the session on first use and passes both, with the session id, to the shared CoreServiceClient.
 * The reply is cast to the method's return type, and void methods discard it. The session id and
 * the connected flag are the only state, shared by connect, close and every request, so callers
 * need not call connect before their first operation.
 */
package com.evlelia.flexifin.workflow.client;

import com.evlelia.flexifin.service.CoreServiceClient;
import com.evlelia.flexifin.workflow.shared.dto.BusinessEventDTO;
import com.evlelia.flexifin.workflow.shared.dto.ExtendedProcessContextDTO;
import com.evlelia.flexifin.workflow.shared.dto.ObjectReferenceDTO;
import com.evlelia.flexifin.workflow.shared.dto.ProcessContextDTO;
import com.evlelia.flexifin.workflow.shared.dto.ProcessDTO;
import com.evlelia.flexifin.workflow.shared.dto.TaskDTO;
import com.evlelia.flexifin.workflow.shared.service.WorkflowService;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;

/**
 * This class is the main public interface exposed towards the rest of the system
 * in order to access the functionality of the project workflow layer
 *
 */
public class Workflow implements WorkflowService {
    /**
     * Anonymous subclass that supplies the service interface and the service name the client
     * needs; this one instance carries every request the Workflow makes.
     */
    private CoreServiceClient serviceClient = new CoreServiceClient() {
        @Override
        protected Class<WorkflowService> getServiceClass() {
            return WorkflowService.class;
        }

        @Override
        protected String getServiceName() {
            return "GenericWorkflowService";
        }
    };

    /**
     * Identifies the session passed to initSession, closeSession and every request; it is set once
     * in the constructor and never changed.
     */
    private String sessionId;
    /**
     * Records whether the last initSession succeeded; it is false until connect runs, is set false
     * again by close, and is read before each request to decide whether to connect first.
     */
    private boolean connected;

    /**
     * Only stores the id; no session is opened until connect or the first request.
     */
    public Workflow(String sessionId) {
        this.sessionId = sessionId;
    }

    /**
     * Method connects to the instance of this service
     *
     * @return true if connected successfully, otherwise, false
     */
    public boolean connect() {
        // The flag takes whatever initSession returns, so a failed attempt leaves it false and the
        // next request will try to connect again.
        connected = serviceClient.initSession(sessionId);

        return connected;
    }

    /**
     * Method disconnects from the instance of this service
     */
    public void close() {
        // closeSession is skipped when no session was opened, so calling close twice, or before
        // any request, sends nothing to the service.
        if (connected) {
            serviceClient.closeSession(sessionId);
        }

        // Cleared after closing, so a later request on this object reopens a session under the
        // same id.
        connected = false;
    }

    /**
     * @return true if connected
     */
    public boolean isConnected() {
        return connected;
    }

    public void setVariables(String processInstanceId, Map<String, Object> variables) {
        // The key strings, not the Java parameter names, are what travel with the request, and
        // each key must sit at the same index as its value in the second array.
        Map<String, Object> params = createParams(new String[]{"processInstanceId", "variables"},
                new Object[]{processInstanceId, variables});
        makeServiceRequest("setVariables", params);
    }

    public void setVariable(String processInstanceId, String variableName, Object value) {
        Map<String, Object> params = createParams(new String[]{"processInstanceId", "variableName", "value"},
                new Object[]{processInstanceId, variableName, value});
        makeServiceRequest("setVariable", params);
    }

    public String createProcess(String processName, Map<String, Object> initialParams) {
        Map<String, Object> params = createParams(new String[]{"processName", "initialParams"},
                new Object[]{processName, initialParams});

        // The cast is checked at runtime, so a reply of another type raises ClassCastException
        // here rather than in the caller.
        return (String) makeServiceRequest("createProcess", params);
    }
    
    public String createProcessAndClaimTasks(String processName, Map<String, Object> initialParams) {
        Map<String, Object> params = createParams(new String[]{"processName", "initialParams"},
                new Object[]{processName, initialParams});

        // Sends the same two keys as createProcess; only the function name differs.
        return (String) makeServiceRequest("createProcessAndClaimTasks", params);
    }

    public void cancelProcess(String processInstanceId) {
        Map<String, Object> params = createParams(new String[]{"processInstanceId"},
                new Object[]{processInstanceId});
        makeServiceRequest("cancelProcess", params);
    }

    public ProcessDTO fetchProcess(String processInstanceId) {
        Map<String, Object> params = createParams(new String[]{"processInstanceId"},
                new Object[]{processInstanceId});

        return (ProcessDTO) makeServiceRequest("fetchProcess", params);
    }

    public List<ProcessDTO> fetchListProcess() {
        // An immutable empty map serves for a call without arguments; the cast to a generic list
        // is unchecked, so a wrong element type would only fail when an element is read.
        return (List<ProcessDTO>) makeServiceRequest("fetchListProcess", Collections.<String, Object>emptyMap());
    }

    public List<ProcessDTO> fetchListProcessDirect() {
        return (List<ProcessDTO>) makeServiceRequest("fetchListProcessDirect", Collections.<String, Object>emptyMap());
    }
    
    public List<ProcessDTO> fetchListProcessByUsernameAndGroups(String username, List<String> groups) {
        Map<String, Object> params = createParams(new String[]{"username", "groups"},
                new Object[]{username, groups});

        return (List<ProcessDTO>) makeServiceRequest("fetchListProcessByUsernameAndGroups", params);
    }
    
    public List<ProcessDTO> fetchListProcessByUsernameAndGroupsDirect(String username, List<String> groups) {
        Map<String, Object> params = createParams(new String[]{"username", "groups"},
                new Object[]{username, groups});

        return (List<ProcessDTO>) makeServiceRequest("fetchListProcessByUsernameAndGroupsDirect", params);
    }
    
    public List<ProcessDTO> fetchListProcessByUsername(String username) {
        Map<String, Object> params = createParams(new String[]{"username"},
                new Object[]{username});

        return (List<ProcessDTO>) makeServiceRequest("fetchListProcessByUsername", params);
    }

    public List<ProcessDTO> fetchListProcessByCurrentUser() {
        // Empty arrays yield an empty but mutable HashMap, unlike the immutable empty map used by
        // fetchListProcess.
        Map<String, Object> params = createParams(new String[]{},
                new Object[]{});

        return (List<ProcessDTO>) makeServiceRequest("fetchListProcessByCurrentUser", params);
    }
    
    public List<TaskDTO> fetchListTaskByProcessInstance(String processInstanceId) {
        Map<String, Object> params = createParams(new String[]{"processInstanceId"},
                new Object[]{processInstanceId});

        return (List<TaskDTO>) makeServiceRequest("fetchListTaskByProcessInstance", params);
    }
    
    public List<TaskDTO> fetchListTaskHistoryByProcessInstance(String processInstanceId) {
        Map<String, Object> params = createParams(new String[]{"processInstanceId"},
                new Object[]{processInstanceId});

        return (List<TaskDTO>) makeServiceRequest("fetchListTaskHistoryByProcessInstance", params);
    }
    
    public TaskDTO fetchTask(String taskId) {
        Map<String, Object> params = createParams(new String[]{"taskId"},
                new Object[]{taskId});

        return (TaskDTO) makeServiceRequest("fetchTask", params);
    }
    
    public ProcessDTO fetchProcessNameByTaskId(String taskId) {
        Map<String, Object> params = createParams(new String[]{"taskId"},
                new Object[]{taskId});

        return (ProcessDTO) makeServiceRequest("fetchProcessNameByTaskId", params);
    }

    public TaskDTO claimTask(String taskId) {
        Map<String, Object> params = createParams(new String[]{"taskId"},
                new Object[]{taskId});

        return (TaskDTO) makeServiceRequest("claimTask", params);
    }

    /**
     * The whole permissions list travels as a single value under one key, as do the maps in
     * completeTask and setVariables.
     */
    public TaskDTO assignTask(String taskId, String username, List<String> permissions) {
        Map<String, Object> params = createParams(new String[]{"taskId", "username", "permissions"},
                new Object[]{taskId, username, permissions});

        return (TaskDTO) makeServiceRequest("assignTask", params);
    }

    public TaskDTO completeTask(String taskId, Map<String, Object> completeParams) {
        Map<String, Object> params = createParams(new String[]{"taskId", "completeParams"},
                new Object[]{taskId, completeParams});

        return (TaskDTO) makeServiceRequest("completeTask", params);
    }
    
    public Boolean completeAndClaimTasks(String taskId, Map<String, Object> completeParams) {
        Map<String, Object> params = createParams(new String[]{"taskId", "completeParams" },
                new Object[]{taskId, completeParams});

        // The boxed Boolean lets a null reply reach the caller unchanged, unlike ping, which
        // unboxes.
        return (Boolean)makeServiceRequest("completeAndClaimTasks", params);
    }
    
    public String createTask(TaskDTO task) {
        Map<String, Object> params = createParams(new String[]{"task"},
                new Object[]{task});

        return (String) makeServiceRequest("createTask", params);
    }

    public ProcessContextDTO createProcessContext(String processInstanceId) {
        Map<String, Object> params = createParams(new String[]{"processInstanceId"},
                new Object[]{processInstanceId});

        return (ProcessContextDTO) makeServiceRequest("createProcessContext", params);
    }

    public ProcessContextDTO fetchProcessContext(Long processContextId) {
        Map<String, Object> params = createParams(new String[]{"processContextId"},
                new Object[]{processContextId});

        return (ProcessContextDTO) makeServiceRequest("fetchProcessContext", params);
    }

    public ProcessContextDTO fetchProcessContextByProcessInstance(String processInstanceId) {
        Map<String, Object> params = createParams(new String[]{"processInstanceId"},
                new Object[]{processInstanceId});

        return (ProcessContextDTO) makeServiceRequest("fetchProcessContextByProcessInstance", params);
    }

    public ProcessContextDTO updateProcessContext(ProcessContextDTO processContext) {
        Map<String, Object> params = createParams(new String[]{"processContext"},
                new Object[]{processContext});

        return (ProcessContextDTO) makeServiceRequest("updateProcessContext", params);
    }

    public void updateProcessContextLastModified(String processInstanceId, DateTime lastModified) {
        Map<String, Object> params = createParams(new String[]{"processInstanceId", "lastModified"},
                new Object[]{processInstanceId, lastModified});

        makeServiceRequest("updateProcessContextLastModified", params);
    }

    public ObjectReferenceDTO addObjectReference(Long processContextId, ObjectReferenceDTO objectReference) {
        Map<String, Object> params = createParams(new String[]{"processContextId", "objectReference"},
                new Object[]{processContextId, objectReference});

        return (ObjectReferenceDTO) makeServiceRequest("addObjectReference", params);
    }

    public ObjectReferenceDTO updateObjectReference(ObjectReferenceDTO objectReference) {
        Map<String, Object> params = createParams(new String[]{"objectReference"},
                new Object[]{objectReference});

        return (ObjectReferenceDTO) makeServiceRequest("updateObjectReference", params);
    }

    public void removeObjectReference(Long objectReferenceId) {
        Map<String, Object> params = createParams(new String[]{"objectReferenceId"},
                new Object[]{objectReferenceId});

        makeServiceRequest("removeObjectReference", params);
    }

    public void logBusinessEvent(String businessProcessKey, String businessSubTaskKey, String processInstanceId) {
        // The key is spelled "businessSubtaskKey" while the Java parameter is businessSubTaskKey;
        // it matches the key sent by fetchListBusinessEvent, so both calls share one key name.
        Map<String, Object> params = createParams(new String[]{"businessProcessKey", "businessSubtaskKey",
            "processInstanceId"},
                new Object[]{businessProcessKey, businessSubTaskKey, processInstanceId});

        makeServiceRequest("logBusinessEvent", params);
    }

    public List<BusinessEventDTO> fetchListBusinessEvent(String businessProcessKey, String businessSubtaskKey,
            String processInstanceId, DateTime stampFrom, DateTime stampTo) {
        // Any argument may be null; HashMap accepts null values, so such an entry is still present
        // in the map with a null value.
        Map<String, Object> params = createParams(new String[]{"businessProcessKey", "businessSubtaskKey",
            "processInstanceId", "stampFrom", "stampTo"},
                new Object[]{businessProcessKey, businessSubtaskKey, processInstanceId, stampFrom, stampTo});

        return (List<BusinessEventDTO>) makeServiceRequest("fetchListBusinessEvent", params);
    }

    public List<BusinessEventDTO> searchBusinessEvent(Map<String, Object> query) {
        Map<String, Object> params = createParams(new String[]{"query"},
                new Object[]{query});

        return (List<BusinessEventDTO>) makeServiceRequest("searchBusinessEvent", params);
    }

    public Map<String, Object> allocateTask(String taskId, String eventName, Map<String, Object> params) {
        // The caller's own params map is nested as one value under the key "params", so the outer
        // map needs the separate name serviceParams.
        Map<String, Object> serviceParams = createParams(new String[]{"taskId", "eventName", "params"},
                new Object[]{taskId, eventName, params});

        return (Map<String, Object>) makeServiceRequest("allocateTask", serviceParams);
    }

    public String generateProcessDiagram(String processInstanceId) {
        Map<String, Object> serviceParams = createParams(new String[]{"processInstanceId"},
                new Object[]{processInstanceId});

        return (String) makeServiceRequest("generateProcessDiagram", serviceParams);
    }

    public List<ProcessDTO> fetchListProcessByObject(String objectName, List<Long> objectIds) {
        Map<String, Object> params = createParams(new String[]{"objectName", "objectIds"},
                new Object[]{objectName, objectIds});

        return (List<ProcessDTO>) makeServiceRequest("fetchListProcessByObject", params);
    }

    @Override
    public boolean ping() {
        // Unboxing to boolean means a null reply throws NullPointerException instead of returning
        // false.
        return (Boolean) makeServiceRequest("ping", Collections.<String, Object>emptyMap());
    }

    @Override
    public Map<String, Object> createSubProcessContext(String processInstanceId, String eventName, Map<String, Object> params) {
        // Uses the same nesting as allocateTask; params1 holds the outer map because params is
        // already the argument name.
        Map<String, Object> params1 = createParams(new String[]{"processInstanceId", "eventName", "params"},
                new Object[]{processInstanceId, eventName, params});

        return (Map<String, Object>) makeServiceRequest("createSubProcessContext", params1);
    }

    @Override
    public ProcessContextDTO fetchSubProcessContextByProcessInstance(String processInstanceId) {
        Map<String, Object> params = createParams(new String[]{"processInstanceId"},
                new Object[]{processInstanceId});

        return (ProcessContextDTO) makeServiceRequest("fetchSubProcessContextByProcessInstance", params);
    }

    /**
     * Runs before every request, so while connected stays false each call attempts connect again,
     * costing one initSession per request until one succeeds.
     */
    private void connectIfNecessary() {
        if (!connected) {
            connect();
        }
    }

    /**
     * Pairs names with values by index: names {"taskId","username"} and values {"t1","u1"} become
     * {taskId=t1, username=u1}. The names array sets the count, so a shorter values array throws
     * ArrayIndexOutOfBoundsException, surplus values are ignored, and a repeated name keeps its
     * last value.
     */
    private Map<String, Object> createParams(String[] paramNames, Object[] paramValues) {
        // Sized from the number of names as a capacity hint for the entries added below.
        Map<String, Object> params = new HashMap<String, Object>(paramNames.length);

        int paramCount = paramNames.length;
        for (int i = 0; i < paramCount; i++) {
            params.put(paramNames[i], paramValues[i]);
        }

        return params;
    }

    /**
     * Connects lazily, then forwards the function name, session id and parameter map; the request
     * is sent whatever connect returned, and the raw reply is left for each caller to cast.
     */
    private Object makeServiceRequest(String functionName, Map<String, Object> params) {
        connectIfNecessary();

        return serviceClient.makeServiceRequest(functionName, sessionId, params);
    }

    @Override
    public void suspendProcessInstanceById(String processInstanceId, String level) {
        // Suspend and activate send identical two-key maps; only the function name distinguishes
        // the two actions.
        Map<String, Object> params = createParams(new String[] {"processInstanceId", "level" }, new Object[] {processInstanceId, level });

        makeServiceRequest("suspendProcessInstanceById", params);

    }

    @Override
    public void activateProcessInstanceById(String processInstanceId, String level) {
        Map<String, Object> params = createParams(new String[] {"processInstanceId", "level" }, new Object[] {processInstanceId, level });

        makeServiceRequest("activateProcessInstanceById", params);
    }

    
    @Override
    public Map<String, Object> getVariables(String processInstanceId) {
        
        // The reply is cast unchecked to a String-keyed map, so a wrong value type surfaces only
        // when an entry is used.
        Map<String, Object> params = createParams(new String[] {"processInstanceId" }, new Object[] {processInstanceId });
        return (Map<String, Object>)makeServiceRequest("getVariables", params);
    }

    @Override
    public void addObjectReferences(Long processContextId, List<ObjectReferenceDTO> objectReferences) {
        Map<String, Object> params = createParams(new String[] {"processContextId", "objectReferences"},
            new Object[] {processContextId, objectReferences});

        // The whole list is sent as one value in a single request, whereas addObjectReference
        // takes one reference per call.
        makeServiceRequest("addObjectReferences", params);        
    }

    @Override
    public ExtendedProcessContextDTO fetchProcessContextAndVariablesByProcessInstance(String processInstanceId) {
        Map<String, Object> params = createParams(new String[] {"processInstanceId" }, new Object[] {processInstanceId });
        // The extended DTO is returned by one remote call in place of separate context and
        // variable fetches.
        return (ExtendedProcessContextDTO) makeServiceRequest("fetchProcessContextAndVariablesByProcessInstance", params);
    }
    
    @Override
    public ProcessContextDTO createProcessContextWithWorkItem(String processInstanceId, String workItem) {
        Map<String, Object> params = createParams(new String[]{"processInstanceId", "workItem"},
                new Object[]{processInstanceId, workItem});

        // workItem is sent alongside the process instance id under its own key;
        // createProcessContext sends the same id without it.
        return (ProcessContextDTO) makeServiceRequest("createProcessContextWithWorkItem", params);
    }
    
    
    @Override
    public ProcessContextDTO updateProcessContextWithWorkItem(ProcessContextDTO processContext, String workItem) {
        Map<String, Object> params = createParams(new String[]{"processContext", "workItem"},
                new Object[]{processContext, workItem});

        return (ProcessContextDTO) makeServiceRequest("updateProcessContextWithWorkItem", params);
    }

    @Override
    public List<String> fetchAllAssignedTaskIdsByProcessInstanceIds(List<String> processInstanceIds, Boolean includeSubProcessTasks) {
        // includeSubProcessTasks is a boxed Boolean, so a null flag is passed through as a null
        // map value rather than being defaulted here.
        Map<String, Object> params = createParams(new String[]{"processInstanceIds", "includeSubProcessTasks"}, new Object[]{processInstanceIds, includeSubProcessTasks });
        return (List<String>)makeServiceRequest("fetchAllAssignedTaskIdsByProcessInstanceIds", params);
    }

    @Override
    public List<String> fetchUnassignedTaskIdsByProcessInstanceIds(List<String> processInstanceIds, Boolean includeSubProcessTasks) {
        Map<String, Object> params = createParams(new String[]{"processInstanceIds", "includeSubProcessTasks"}, new Object[]{processInstanceIds, includeSubProcessTasks });
        // Same two keys as fetchAllAssignedTaskIdsByProcessInstanceIds; only the function name
        // selects unassigned tasks.
        return (List<String>)makeServiceRequest("fetchUnassignedTaskIdsByProcessInstanceIds", params);
    }

    @Override
    public void claimAndCompleteTasks(List<String> taskIds, Map<String, Object> completeParams) {
        Map<String, Object> params = createParams(new String[]{"taskIds", "completeParams"}, new Object[]{taskIds, completeParams });
        // The reply is discarded, so a caller learns nothing back from this call beyond any
        // exception thrown by the client.
        makeServiceRequest("claimAndCompleteTasks", params);
    }

    @Override
    public void assignTasks(List<String> taskIds, String username) {
        Map<String, Object> params = createParams(new String[]{"taskIds", "username"}, new Object[]{taskIds, username});
        // One username is applied to the whole taskIds list in a single request, unlike
        // assignTask, which also sends permissions for one task.
        makeServiceRequest("assignTasks", params);
    }

    @Override
    public List<String> fetchAllTaskIdsByProcessInstanceIds(List<String> processInstanceIds, Boolean includeSubProcessTasks) {
        Map<String, Object> params = createParams(new String[]{"processInstanceIds", "includeSubProcessTasks"}, new Object[]{processInstanceIds, includeSubProcessTasks });
        return (List<String>)makeServiceRequest("fetchAllTaskIdsByProcessInstanceIds", params);
    }

    @Override
    public void unAssignTasksOfUser(String username) {
        // Only the username is sent; which tasks it affects is left to the service.
        Map<String, Object> params = createParams(new String[]{"username"}, new Object[]{username});
        makeServiceRequest("unAssignTasksOfUser", params);
    }
}
