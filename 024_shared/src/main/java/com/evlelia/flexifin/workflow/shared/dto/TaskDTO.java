/*
 * Carries a workflow task between layers: its identity, assignee, owning process instance, start
 * and end times, and the users and groups who may claim it. The status is a plain string, and
 * testStatus compares it with a TaskStatusType by constant name.
 */
package com.evlelia.flexifin.workflow.shared.dto;

import com.evlelia.flexifin.workflow.shared.enums.TaskStatusType;

import java.io.Serializable;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

/**
 * A workflow task (current or historic), with the users and groups that may claim it and its status
 * for the calling user (a TaskStatusType name).
 */
public class TaskDTO implements Serializable {

    private String id;
    private String key;
    private String name;
    private String assignee;
    private String processInstanceId;
    private Date startTime;
    private Date endTime;
    /**
     * Holds the name of a TaskStatusType constant; any other string never matches in testStatus.
     */
    private String status;
    /**
     * Both eligibility sets start empty, but the setters replace them outright, so passing null
     * leaves them null.
     */
    private Set<String> eligibleUsers = new HashSet<String>();
    private Set<String> eligibleGroups = new HashSet<String>();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAssignee() {
        return assignee;
    }

    public void setAssignee(String assignee) {
        this.assignee = assignee;
    }

    public String getProcessInstanceId() {
        return processInstanceId;
    }

    public void setProcessInstanceId(String processInstanceId) {
        this.processInstanceId = processInstanceId;
    }

    public Date getStartTime() {
        return startTime;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    public Date getEndTime() {
        return endTime;
    }

    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Compares by constant name, so a null status gives false rather than throwing, while a null
     * argument throws NullPointerException.
     */
    public boolean testStatus(TaskStatusType taskStatus) {
        return taskStatus.name().equals(status);
    }

    public Set<String> getEligibleUsers() {
        return eligibleUsers;
    }

    public void setEligibleUsers(Set<String> eligibleUsers) {
        this.eligibleUsers = eligibleUsers;
    }

    public Set<String> getEligibleGroups() {
        return eligibleGroups;
    }

    public void setEligibleGroups(Set<String> eligibleGroups) {
        this.eligibleGroups = eligibleGroups;
    }
}
