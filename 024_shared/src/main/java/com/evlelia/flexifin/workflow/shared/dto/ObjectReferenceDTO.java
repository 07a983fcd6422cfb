/*
 * Carries an object reference across layers as its type name, object id and name only, without the
 * process context that owns it in persistence.
 */
package com.evlelia.flexifin.workflow.shared.dto;

import com.evlelia.flexifin.dto.AbstractDTO;

/**
 * A named reference from a process context to a business object (its type name and id).
 */
public class ObjectReferenceDTO extends AbstractDTO {

    private String typeName;
    private Long objectId;
    private String name;

    public ObjectReferenceDTO() {
    }

    /**
     * Sets all three fields at once; the no-argument constructor leaves them all null.
     */
    public ObjectReferenceDTO(String typeName, Long objectId, String name) {
        this.typeName = typeName;
        this.objectId = objectId;
        this.name = name;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public Long getObjectId() {
        return objectId;
    }

    public void setObjectId(Long objectId) {
        this.objectId = objectId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
