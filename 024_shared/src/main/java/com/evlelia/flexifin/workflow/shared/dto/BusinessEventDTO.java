/*
 * Plain mutable bean carrying one business event: business process and subtask keys, workflow
 * process and task keys, the current and last finished workflow task names, the process instance
 * and task ids, an assignee and a time stamp. Every field starts null, and each setter stores its
 * argument as given, with no validation. WorkflowService returns lists of these from
 * fetchListBusinessEvent and searchBusinessEvent.
 */
package com.evlelia.flexifin.workflow.shared.dto;

import org.joda.time.DateTime;

public class BusinessEventDTO {

    private String businessProcessKey;
    private String businessSubtaskKey;
    private String workflowProcessKey;
    private String workflowTaskKey;
    private String workflowTaskName;
    private String workflowLastFinishedTaskName;
    /**
     * A Joda DateTime carries its own time zone, and fetchListBusinessEvent takes its stampFrom
     * and stampTo bounds in the same type.
     */
    private DateTime stamp;
    private String processInstanceId;
    private String taskId;
    /**
     * A plain String that stays null until setAssignee is called.
     */
    private String assignee;

    public String getBusinessProcessKey() {
        return businessProcessKey;
    }
    public void setBusinessProcessKey(String businessProcessKey) {
        this.businessProcessKey = businessProcessKey;
    }
    public String getBusinessSubtaskKey() {
        return businessSubtaskKey;
    }
    public void setBusinessSubtaskKey(String businessSubtaskKey) {
        this.businessSubtaskKey = businessSubtaskKey;
    }
    public String getWorkflowProcessKey() {
        return workflowProcessKey;
    }
    public void setWorkflowProcessKey(String workflowProcessKey) {
        this.workflowProcessKey = workflowProcessKey;
    }
    public String getWorkflowTaskKey() {
        return workflowTaskKey;
    }
    public void setWorkflowTaskKey(String workflowTaskKey) {
        this.workflowTaskKey = workflowTaskKey;
    }
    public String getWorkflowTaskName() {
        return workflowTaskName;
    }
    public void setWorkflowTaskName(String task) {
        this.workflowTaskName = task;
    }
    public String getWorkflowLastFinishedTaskName() {
        return workflowLastFinishedTaskName;
    }
    public void setWorkflowLastFinishedTaskName(String workflowLastFinishedTaskName) {
        this.workflowLastFinishedTaskName = workflowLastFinishedTaskName;
    }
    public String getAssignee() {
        return assignee;
    }

    public void setAssignee(String assignee) {
        this.assignee = assignee;
    }
    public DateTime getStamp() {
        return stamp;
    }
    public void setStamp(DateTime stamp) {
        this.stamp = stamp;
    }

    public String getProcessInstanceId() {
        return processInstanceId;
    }

    public void setProcessInstanceId(String processInstanceId) {
        this.processInstanceId = processInstanceId;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

}
