/*
 * Mutable bean holding the context of one process instance: its id and an optional parent id,
 * start and last-modified times, free-text detail, outlet and workItem, and a list of object
 * references. The list starts empty, so addObjectReference works on a new instance, and
 * getNamedReference searches that same list by name.
 */
package com.evlelia.flexifin.workflow.shared.dto;

import com.evlelia.flexifin.dto.AbstractDTO;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

public class ProcessContextDTO extends AbstractDTO {
    
    private String processInstanceId;
    private DateTime startDate;
    private DateTime lastModified;
    private String detail;
    private String outlet;
    /**
     * getObjectReferences hands out this list itself, so a caller's changes show up here. After
     * setObjectReferences(null), later addObjectReference and getNamedReference calls throw
     * NullPointerException.
     */
    private List<ObjectReferenceDTO> objectReferences = new ArrayList<ObjectReferenceDTO>();
    private String workItem;
    private String parentProcessInstanceId;
    
    public String getParentProcessInstanceId() {
        return parentProcessInstanceId;
    }

    public void setParentProcessInstanceId(String parentProcessInstanceId) {
        this.parentProcessInstanceId = parentProcessInstanceId;
    }

    public String getProcessInstanceId() {
        return processInstanceId;
    }
    public void setProcessInstanceId(String processInstanceId) {
        this.processInstanceId = processInstanceId;
    }
    
    public DateTime getStartDate() {
        return startDate;
    }

    public void setStartDate(DateTime startDate) {
        this.startDate = startDate;
    }

    public DateTime getLastModified() {
        return lastModified;
    }
    public void setLastModified(DateTime lastModified) {
        this.lastModified = lastModified;
    }
    public List<ObjectReferenceDTO> getObjectReferences() {
        return objectReferences;
    }
    public void setObjectReferences(List<ObjectReferenceDTO> objectReferences) {
        this.objectReferences = objectReferences;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getOutlet() {
        return outlet;
    }

    public void setOutlet(String outlet) {
        this.outlet = outlet;
    }

    /**
     * Linear scan that returns the first reference whose name equals the argument, so a later
     * entry with a duplicate name is never returned, and returns null when none matches. A null
     * name throws NullPointerException once the list has an element, while references with a null
     * name simply fail to match. On an empty list the result is null for any name.
     */
    public ObjectReferenceDTO getNamedReference(String name) {
        for (ObjectReferenceDTO objectReference : objectReferences) {
            if (name.equals(objectReference.getName())) {
                return objectReference;
            }
        }
        return null;
    }

    /**
     * Appends without checking for an existing reference of the same name.
     */
    public void addObjectReference(ObjectReferenceDTO objectReferenceDTO) {
        this.objectReferences.add(objectReferenceDTO);
    }

    public String getWorkItem() {
        return workItem;
    }

    public void setWorkItem(String workItem) {
        this.workItem = workItem;
    }

}
