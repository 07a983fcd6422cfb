package com.evlelia.flexifin.collections.shared.dto;

import com.evlelia.flexifin.dto.AbstractDTO;

/**
 * Transfer Object for <code>CollectionsNote</code>: a note on the collections entity with id resourceId.
 */
public class CollectionsNoteDTO extends AbstractDTO {

    private Long resourceId;
    private String note;

    public Long getResourceId() {
        return resourceId;
    }

    public void setResourceId(Long resourceId) {
        this.resourceId = resourceId;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }
}
