/*
 * Mutable bean describing one process instance as WorkflowEngine and WorkflowService return it:
 * definition, name, instance id, start, last-modified and end times, a list of current tasks and
 * an optional ProcessContextDTO. Detail, outlet and workItem have no fields of their own here,
 * because their getters and setters pass through to processContext. Call order therefore matters:
 * setProcessContext must run before setDetail, setOutlet or setWorkItem, or those values are
 * silently dropped.
 */
package com.evlelia.flexifin.workflow.shared.dto;

import java.util.List;

import org.joda.time.DateTime;

public class ProcessDTO {

    private String definition;
    private String name;
    private String processInstanceId;
    private DateTime  startDate;
    private DateTime  lastModified;
    private DateTime  endDate;

    /**
     * May be null, and the pass-through accessors check for that instead of throwing. Replacing
     * this object replaces detail, outlet and workItem at once, because those values live on the
     * context.
     */
    private ProcessContextDTO processContext;
    /**
     * Stored as given, with no copy and no default, so it stays null until setCurrentTasks is
     * called.
     */
    private List<TaskDTO> currentTasks;

    public String getDefinition() {
        return definition;
    }

    public void setDefinition(String definition) {
        this.definition = definition;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getProcessInstanceId() {
        return processInstanceId;
    }

    public void setProcessInstanceId(String processInstanceId) {
        this.processInstanceId = processInstanceId;
    }

    /**
     * Returns null both when no context is set and when the context's detail is null, so callers
     * cannot tell the two cases apart.
     */
    public String getDetail() {
        if (processContext == null) {
            return null;
        }
        return processContext.getDetail();
    }

    public void setDetail(String detail) {
        if (processContext != null) {
            processContext.setDetail(detail);
        }
    }

    public String getOutlet() {
        if (processContext == null) {
            return null;
        }
        return processContext.getOutlet();
    }

    /**
     * The parameter is named detail but is written to the context's outlet, and the call does
     * nothing when no context is set.
     */
    public void setOutlet(String detail) {
        if (processContext != null) {
            processContext.setOutlet(detail);
        }
    }

    public DateTime  getStartDate() {
        return startDate;
    }

    public void setStartDate(DateTime  startDate) {
        this.startDate = startDate;
    }

    public DateTime  getEndDate() {
        return endDate;
    }

    public void setEndDate(DateTime  endDate) {
        this.endDate = endDate;
    }

    public DateTime  getLastModified() {
        return lastModified;
    }

    public void setLastModified(DateTime  lastModified) {
        this.lastModified = lastModified;
    }

    public ProcessContextDTO getProcessContext() {
        return processContext;
    }

    public void setProcessContext(ProcessContextDTO processContext) {
        this.processContext = processContext;
    }
    public List<TaskDTO> getCurrentTasks() {
        return currentTasks;
    }

    public void setCurrentTasks(List<TaskDTO> currentTasks) {
        this.currentTasks = currentTasks;
    }

    public String getWorkItem() {
        if (processContext == null) {
            return null;
        }
        return processContext.getWorkItem();
    }

    public void setWorkItem(String workItem) {
        if (processContext != null) {
            processContext.setWorkItem(workItem);
        }

    }
}
