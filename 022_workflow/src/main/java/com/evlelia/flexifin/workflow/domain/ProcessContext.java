/*
 * Ties a workflow engine process instance, named by its string id, to the data the application
 * keeps about it in the process_context table. The parent is another instance id string rather
 * than a mapped relation. The referenced business objects sit on the inverse side of
 * ObjectReference.processContext, so that side decides what is stored.
 */
package com.evlelia.flexifin.workflow.domain;

import java.util.HashSet;
import java.util.Set;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.OneToMany;
import javax.persistence.Table;

import org.hibernate.annotations.Type;
import org.joda.time.DateTime;

/**
 * What FlexiFin keeps about a workflow process instance: its dates, detail, outlet, work item, parent process
 * and the business objects it refers to.
 */
@Entity
@Table(name = "process_context")
public class ProcessContext extends AbstractEntity {

    private static final long serialVersionUID = 1L;

    /**
     * Instance ids are strings of at most 64 characters, matching the column length, and nothing
     * here makes them unique.
     */
    private String processInstanceId;
    private String parentProcessInstanceId;
    /**
     * Both dates are Joda DateTime values, which is why their getters name the Joda-Time Hibernate
     * contrib type PersistentDateTime for mapping.
     */
    private DateTime startDate;
    private DateTime lastModified;
    private String detail;
    private String outlet;
    private String workItem;
    /**
     * The set starts empty rather than null, so references can be added without a null check.
     */
    private Set<ObjectReference> objectReferences = new HashSet<ObjectReference>();

    @Column(name = "process_instance_id", length = 64)
    public String getProcessInstanceId() {
        return processInstanceId;
    }

    public void setProcessInstanceId(String processInstanceId) {
        this.processInstanceId = processInstanceId;
    }

    @Column(name = "parent_process_instance_id", length = 64)
    public String getParentProcessInstanceId() {
        return parentProcessInstanceId;
    }

    public void setParentProcessInstanceId(String parentProcessInstanceId) {
        this.parentProcessInstanceId = parentProcessInstanceId;
    }

    @Column(name = "start_date")
    @Type(type = "org.joda.time.contrib.hibernate.PersistentDateTime")
    public DateTime getStartDate() {
        return startDate;
    }

    public void setStartDate(DateTime startDate) {
        this.startDate = startDate;
    }

    @Column(name = "last_modified_date")
    @Type(type = "org.joda.time.contrib.hibernate.PersistentDateTime")
    public DateTime getLastModified() {
        return lastModified;
    }

    public void setLastModified(DateTime lastModified) {
        this.lastModified = lastModified;
    }

    @Column(name = "detail")
    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    @Column(name = "outlet")
    public String getOutlet() {
        return outlet;
    }

    public void setOutlet(String outlet) {
        this.outlet = outlet;
    }

    @Column(name = "work_item")
    public String getWorkItem() {
        return workItem;
    }

    public void setWorkItem(String workItem) {
        this.workItem = workItem;
    }

    /**
     * Because of mappedBy, ObjectReference owns the join column, so adding to this set alone saves
     * nothing and each reference also needs setProcessContext. EAGER fetching loads every
     * reference whenever a context is loaded.
     */
    @OneToMany(mappedBy = "processContext", fetch = FetchType.EAGER)
    public Set<ObjectReference> getObjectReferences() {
        return objectReferences;
    }

    public void setObjectReferences(Set<ObjectReference> objectReferences) {
        this.objectReferences = objectReferences;
    }
}
