/*
 * Interface only: declares the operations an adapter offers over a workflow engine, covering
 * process instances (create, cancel, fetch, suspend, activate), their variables, and tasks (fetch,
 * claim, assign, complete, unassign). Results come back as ProcessDTO and TaskDTO objects, String
 * ids or lists of ids. The batch variants take lists or sets of ids, and three id queries also
 * take an includeSubProcessTasks flag. All methods but fetchListProcess and fetchListProcessDirect
 * carry a @ParamNames annotation that spells out parameter names as strings.
 */
package com.evlelia.flexifin.workflow.shared.adapter;

import com.evlelia.flexifin.annotation.ParamNames;
import com.evlelia.flexifin.workflow.shared.dto.ProcessDTO;
import com.evlelia.flexifin.workflow.shared.dto.TaskDTO;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

public interface WorkflowEngine {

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
    @ParamNames({"processInstanceIds"})
    List<ProcessDTO> fetchListProcessByInstanceIds(Set<String> processInstanceIds);
    @ParamNames({"username", "groups"})
    List<ProcessDTO> fetchListProcessByUser(String username, List<String> groups);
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
    @ParamNames({"taskId", "username"})
    TaskDTO assignTask(final String taskId, final String username, List<String> permissions);
    @ParamNames({"taskId", "completeParams"})
    TaskDTO completeTask(final String taskId, final Map<String, Object> completeParams);
    /**
     * Declared void here, while WorkflowService's method of the same name returns a Boolean.
     */
    @ParamNames({"taskId", "completeParams"})
    public void completeAndClaimTasks(final String taskId, final Map<String, Object> completeParams);
    @ParamNames("task")
    String createTask(final TaskDTO task);
    /**
     * Tasks are grouped under String keys, and each key maps to a Collection rather than a List,
     * so the type does not promise any order within a group.
     */
    @ParamNames("processName")
    Map<String, Collection<TaskDTO>> fetchTasksByAssignee(final String processName);
    /**
     * Counts come back as boxed Integer values under String keys, so a missing key yields null
     * from Map.get rather than zero.
     */
    @ParamNames("processName")
    Map<String, Integer> fetchTaskCountByAssignee(final String processName);
    /**
     * Returns raw bytes, whereas WorkflowService.generateProcessDiagram returns a String.
     */
    @ParamNames("processInstanceId")
    byte[] generateProcessDiagram(String processInstanceId);
    List<ProcessDTO> fetchListProcessDirect();
    @ParamNames({"username", "groups"})
    List<ProcessDTO> fetchListProcessByUserDirect(String username, List<String> groups);
    @ParamNames("processInstanceId")
    String fetchParentProcessInstanceIdBySubProcessInstanceId(String subProcessInstanceId);
    /**
     * Takes only the instance id, while WorkflowService.suspendProcessInstanceById also takes a
     * level.
     */
    @ParamNames("processInstanceId")
    void suspendProcessInstanceById(String processInstanceId);
    /**
     * The level is a free-form String, and this interface declares no set of allowed values for
     * it.
     */
    @ParamNames({"processInstanceId", "level"})
    void activateSubProcessByParentProcessInstanceId(String processInstanceId, String level);

    @ParamNames("processInstanceId")
    Map<String, Object> getVariables(String processInstanceId);

    @ParamNames({ "processInstanceId", "level" })
    void suspendSubProcessByParentProcessInstanceId(String processInstanceId, String level);
    
    @ParamNames({ "processInstanceIds" })
    List<String> fetchSubProcessIdsByParentProcessInstanceIds(List<String> processInstanceIds);

    /**
     * One completeParams map is passed for the whole list of task ids rather than one map per
     * task.
     */
    @ParamNames({ "taskIds" , "completeParams"})
    void claimAndCompleteTasks(List<String> taskIds, Map<String,Object> completeParams);
    
    @ParamNames({ "taskIds" , "username"})
    void assignTasks(List<String> taskIds, String username);
    
    /**
     * includeSubProcessTasks is a boxed Boolean, so null is a possible argument, and this
     * interface does not fix how null is treated.
     */
    @ParamNames({ "processInstanceIds", "includeSubProcessTasks" })
    List<String> fetchAllAssignedTaskIdsByProcessInstanceIds(List<String> subProcessIds, Boolean includeSubProcessTasks);
    
    @ParamNames({ "processInstanceIds", "includeSubProcessTasks" })
    List<String> fetchUnassignedTaskIdsByProcessInstanceIds(List<String> subProcessIds, Boolean includeSubProcessTasks);
    
    @ParamNames({ "processInstanceIds", "includeSubProcessTasks" })
    List<String> fetchAllTaskIdsByProcessInstanceIds(List<String> subProcessIds, Boolean includeSubProcessTasks);

    @ParamNames({ "username" })
    void unAssignTasksOfUser(String username);
}
