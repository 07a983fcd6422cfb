/*
 * Maps one row of the business_event table. A row holds the business and workflow process and task
 * keys, the current and last finished workflow task names, an assignee, a timestamp, and the
 * process instance and task ids. The column mappings are declared on the getters, so each
 * persisted value has a matching getter and setter pair. Values are stored as given, with no
 * checks in the setters.
 */
package com.evlelia.flexifin.workflow.domain;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

import org.hibernate.annotations.Type;
import org.joda.time.DateTime;

@Entity
@Table(name = "business_event")
public class BusinessEvent extends AbstractEntity {
    /**
     * The four key columns below, and the two task-name columns, are mapped with a length of 255.
     */
    private String businessProcessKey;
    private String businessSubtaskKey;
    private String workflowProcessKey;
    private String workflowTaskKey;
    private String workflowTaskName;
    private String workflowLastFinishedTaskName;
    /**
     * The assignee, processInstanceId and taskId columns are mapped with a length of 64.
     */
    private String assignee;
    /**
     * Held as a Joda DateTime rather than a JDK date type, so it needs the custom Hibernate type
     * declared on its getter.
     */
    private DateTime stamp;
    private String processInstanceId;
    private String taskId;

    /**
	 * @return the processInstanceId
	 */
    @Column(name = "process_instance_id", length = 64)
    public String getProcessInstanceId() {
        return processInstanceId;
    }

    /**
	 * @param processInstanceId
     *           the processInstanceId to set
	 */
    public void setProcessInstanceId(String processInstanceId) {
        this.processInstanceId = processInstanceId;
    }

    /**
	 * @return the taskId
	 */
    @Column(name = "task_id", length = 64)
    public String getTaskId() {
        return taskId;
    }

    /**
	 * @param taskId
     *           the taskId to set
	 */
    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    @Type(type = "org.joda.time.contrib.hibernate.PersistentDateTime")
    public DateTime getStamp() {
        return stamp;
    }

    public void setStamp(DateTime stamp) {
        this.stamp = stamp;
    }

    @Column(name = "business_process_key", length = 255)
    public String getBusinessProcessKey() {
        return businessProcessKey;
    }

    public void setBusinessProcessKey(String businessProcessKey) {
        this.businessProcessKey = businessProcessKey;
    }

    @Column(name = "business_subtask_key", length = 255)
    public String getBusinessSubtaskKey() {
        return businessSubtaskKey;
    }

    /**
     * The parameter is spelled businessSubTaskKey, unlike the field businessSubtaskKey, so the
     * assignment works without this. The mapped property name still comes from
     * getBusinessSubtaskKey.
     */
    public void setBusinessSubtaskKey(String businessSubTaskKey) {
        businessSubtaskKey = businessSubTaskKey;
    }

    @Column(name = "workflow_process_key", length = 255)
    public String getWorkflowProcessKey() {
        return workflowProcessKey;
    }

    public void setWorkflowProcessKey(String workflowProcessKey) {
        this.workflowProcessKey = workflowProcessKey;
    }

    @Column(name = "workflow_task_key", length = 255)
    public String getWorkflowTaskKey() {
        return workflowTaskKey;
    }

    public void setWorkflowTaskKey(String workflowTaskKey) {
        this.workflowTaskKey = workflowTaskKey;
    }

    @Column(name = "workflow_task_name", length = 255)
    public String getWorkflowTaskName() {
        return workflowTaskName;
    }

    public void setWorkflowTaskName(String workflowTaskName) {
        this.workflowTaskName = workflowTaskName;
    }

    @Column(name = "workflow_last_finished_task_name", length = 255)
    public String getWorkflowLastFinishedTaskName() {
        return workflowLastFinishedTaskName;
    }

    public void setWorkflowLastFinishedTaskName(String workflowLastFinishedTaskName) {
        this.workflowLastFinishedTaskName = workflowLastFinishedTaskName;
    }

    @Column(name = "assignee", length = 64)
    public String getAssignee() {
        return assignee;
    }

    public void setAssignee(String assignee) {
        this.assignee = assignee;
    }
}
