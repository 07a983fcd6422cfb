/*
 * Persists one named link from a process context to a business object. The object is held as a
 * type name and an id, not as a foreign key, so the referenced type is not fixed by the mapping.
 */
package com.evlelia.flexifin.workflow.domain;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

/**
 * A named reference from a process context to a business object: the object's type name and id.
 */
@Entity
@Table(name = "object_reference")
public class ObjectReference extends AbstractEntity {

    private static final long serialVersionUID = 1L;

    private String typeName;
    /**
     * The object is found by objectId together with typeName, and no constraint ties that pair to
     * an existing row.
     */
    private Long objectId;
    private String name;
    private ProcessContext processContext;

    @Column(name = "type_name")
    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    @Column(name = "object_id")
    public Long getObjectId() {
        return objectId;
    }

    public void setObjectId(Long objectId) {
        this.objectId = objectId;
    }

    @Column(name = "name")
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * This is the owning side of the link. process_context_id is not nullable, so a reference
     * needs its context set before it is saved.
     */
    @ManyToOne
    @JoinColumn(name = "process_context_id", nullable = false)
    public ProcessContext getProcessContext() {
        return processContext;
    }

    public void setProcessContext(ProcessContext processContext) {
        this.processContext = processContext;
    }
}
