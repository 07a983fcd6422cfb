/*
 * Interface only: declares the workflow service's operations. These cover many of the process,
 * variable and task calls also found in WorkflowEngine, plus storage of process contexts and their
 * object references, business event logging and search, task allocation, sub-process contexts and
 * a ping check. A process context is addressed either by its process instance id String or by a
 * Long context id, and object references are attached to a context id. Several signatures differ
 * from their WorkflowEngine counterparts, notably generateProcessDiagram, completeAndClaimTasks
 * and suspendProcessInstanceById.
 */
package com.evlelia.flexifin.workflow.shared.service;

import com.evlelia.flexifin.annotation.ParamNames;
import com.evlelia.flexifin.workflow.shared.dto.BusinessEventDTO;
import com.evlelia.flexifin.workflow.shared.dto.ExtendedProcessContextDTO;
import com.evlelia.flexifin.workflow.shared.dto.ObjectReferenceDTO;
import com.evlelia.flexifin.workflow.shared.dto.ProcessContextDTO;
import com.evlelia.flexifin.workflow.shared.dto.ProcessDTO;
import com.evlelia.flexifin.workflow.shared.dto.TaskDTO;

import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;

public interface WorkflowService {

    /**
     * Interface fields are implicitly public, static and final, so this String is a compile-time
     * constant readable as WorkflowService.serviceName without an instance.
     */
    static final String serviceName = "GenericWorkflowService";
    
    @ParamNames({"processInstanceId", "variables"})
    void setVariables(final String processInstanceId, final Map<String, Object> variables);
    @ParamNames({"processInstanceId", "variableName", "value"})
    void setVariable(final String processInstanceId, final String variableName, final Object value);
    @ParamNames({"processName", "initialParams"})
    String createProcess(final String processName, final Map<String, Object> initialParams);
    @ParamNames({"processName", "initialParams"})
    String createProcessAndClaimTasks(final String processName, final Map<String, Object> initialParams);
    @ParamNames("processInstanceId")
    void cancelProcess(String processInstanceId);
    @ParamNames("processInstanceId")
    ProcessDTO fetchProcess(String processInstanceId);
    List<ProcessDTO> fetchListProcess();
    @ParamNames({"username", "groups"})
    List<ProcessDTO> fetchListProcessByUsernameAndGroups(String username, List<String> groups);
    @ParamNames({"username"})
    List<ProcessDTO> fetchListProcessByUsername(String username);
    @ParamNames({})
    List<ProcessDTO> fetchListProcessByCurrentUser();
    @ParamNames("processInstanceId")
    List<TaskDTO> fetchListTaskByProcessInstance(String processInstanceId);
    @ParamNames("processInstanceId")
    List<TaskDTO> fetchListTaskHistoryByProcessInstance(String processInstanceId);
    @ParamNames("taskId")
    TaskDTO fetchTask(String taskId);
    @ParamNames("taskId")
    ProcessDTO fetchProcessNameByTaskId(final String taskId);
    @ParamNames("taskId")
    TaskDTO claimTask(final String taskId);
    @ParamNames({"taskId", "username", "permissions"})
    TaskDTO assignTask(final String taskId, final String username, final List<String> permissions);
    @ParamNames({"taskId", "completeParams"})
    TaskDTO completeTask(final String taskId, final Map<String, Object> completeParams);
    /**
     * Returns a Boolean, where WorkflowEngine.completeAndClaimTasks returns void.
     */
    @ParamNames({"taskId", "completeParams"})
    Boolean completeAndClaimTasks(final String taskId, final Map<String, Object> completeParams);
    @ParamNames("task")
    String createTask(final TaskDTO task);
    @ParamNames("processInstanceId")
    ProcessContextDTO createProcessContext(final String processInstanceId);
    /**
     * Looks up a context by its Long id, whereas fetchProcessContextByProcessInstance below looks
     * it up by process instance id.
     */
    @ParamNames("processContextId")
    ProcessContextDTO fetchProcessContext(Long processContextId);
    @ParamNames("processInstanceId")
    ProcessContextDTO fetchProcessContextByProcessInstance(String processInstanceId);
    @ParamNames("processContext")
    ProcessContextDTO updateProcessContext(ProcessContextDTO processContext);
    /**
     * Addressed by process instance id rather than context id, so a caller can set the time
     * without first fetching the context.
     */
    @ParamNames({"processInstanceId", "lastModified"})
    void updateProcessContextLastModified(String processInstanceId, DateTime lastModified);
    /**
     * Attaches a single reference to a context by the context's Long id; addObjectReferences does
     * the same for a list and returns nothing.
     */
    @ParamNames({"processContextId", "objectReference"})
    ObjectReferenceDTO addObjectReference(Long processContextId, ObjectReferenceDTO objectReference);
    @ParamNames("objectReference")
    ObjectReferenceDTO updateObjectReference(ObjectReferenceDTO objectReference);
    /**
     * Removal goes by the reference's own Long id, not by its context id or name.
     */
    @ParamNames("objectReferenceId")
    void removeObjectReference(Long objectReferenceId);
    @ParamNames({"businessProcessKey", "businessSubtaskKey", "processInstanceId"})
    void logBusinessEvent(String businessProcessKey, String businessSubtaskKey, String processInstanceId);
    /**
     * Filters by the three keys and a DateTime range, and this interface leaves open how null
     * arguments affect the search.
     */
    @ParamNames({"businessProcessKey", "businessSubtaskKey", "processInstanceId", "stampFrom", "stampTo"})
    List<BusinessEventDTO> fetchListBusinessEvent(String businessProcessKey, String businessSubtaskKey, String processInstanceId, DateTime stampFrom, DateTime stampTo);
    /**
     * The query is an untyped String-to-Object map, so its keys and value types are agreed between
     * caller and implementation and are not checked by the compiler.
     */
    @ParamNames("query")
    List<BusinessEventDTO> searchBusinessEvent(Map<String, Object> query);
    @ParamNames({"taskId", "eventName", "params"})
    Map<String, Object> allocateTask(String taskId, String eventName, Map<String, Object> params);
    /**
     * Returns a String here, while WorkflowEngine.generateProcessDiagram returns byte[].
     */
    @ParamNames("processInstanceId")
    String generateProcessDiagram(String processInstanceId);
    @ParamNames({"objectName", "objectIds"})
    List<ProcessDTO> fetchListProcessByObject(String objectName, List<Long> objectIds);
    List<ProcessDTO> fetchListProcessDirect();
    /**
     * The result is a primitive boolean, so it can never be null.
     */
    boolean ping();
    List<ProcessDTO> fetchListProcessByUsernameAndGroupsDirect(String username, List<String> groups);
    @ParamNames({"processInstanceId", "eventName", "params"})
    Map<String, Object> createSubProcessContext(String processInstanceId, String eventName, Map<String, Object> params);
    @ParamNames("processInstanceId")
    ProcessContextDTO fetchSubProcessContextByProcessInstance(String processInstanceId);
    /**
     * Takes a level String alongside the id, unlike WorkflowEngine.suspendProcessInstanceById,
     * which takes the id alone.
     */
    @ParamNames({"processInstanceId", "level"})
    void suspendProcessInstanceById(String processInstanceId, String level);
    @ParamNames({"processInstanceId", "level"})
    void activateProcessInstanceById(String processInstanceId, String level);
    @ParamNames("processInstanceId")
    Map<String,Object> getVariables(String processInstanceId);
    @ParamNames({"processContextId", "objectReferences"})
    void addObjectReferences(final Long processContextId, final List<ObjectReferenceDTO> objectReferences);
    @ParamNames("processInstanceId")
    ExtendedProcessContextDTO fetchProcessContextAndVariablesByProcessInstance(String processInstanceId);
    @ParamNames({"processInstanceId", "workItem"})
    ProcessContextDTO createProcessContextWithWorkItem(final String processInstanceId, final String workItem);
    @ParamNames({"processContext", "workItem"})
    ProcessContextDTO updateProcessContextWithWorkItem(ProcessContextDTO processContext, String workItem);
    /**
     * includeSubProcessTasks is a boxed Boolean, so null can be passed, and its handling is left
     * to the implementation.
     */
    @ParamNames({"processInstanceIds", "includeSubProcessTasks"})
    List<String> fetchAllAssignedTaskIdsByProcessInstanceIds(List<String> subProcessIds, final Boolean includeSubProcessTasks);
    @ParamNames({"processInstanceIds", "includeSubProcessTasks"})
    List<String> fetchUnassignedTaskIdsByProcessInstanceIds(List<String> subProcessIds, final Boolean includeSubProcessTasks);
    @ParamNames({"processInstanceIds", "includeSubProcessTasks"})
    List<String> fetchAllTaskIdsByProcessInstanceIds(List<String> subProcessIds, final Boolean includeSubProcessTasks);
    @ParamNames({ "taskIds" , "completeParams"})
    void claimAndCompleteTasks(List<String> taskIds, Map<String,Object> completeParams);
    @ParamNames({ "taskIds" , "username"})
    void assignTasks(List<String> taskIds, String username);
    @ParamNames({ "username" })
    void unAssignTasksOfUser(String username);
}
