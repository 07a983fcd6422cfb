/*
 * Carries a free-text note together with the id of the resource it belongs to.
 */
package com.evlelia.flexifin.accounting.shared.dto;

import com.evlelia.flexifin.dto.AbstractDTO;

public class AccountingNoteDTO extends AbstractDTO {
    private Long resourceId;
    private String note;

    public Long getResourceId() { return resourceId; }
    public void setResourceId(Long resourceId) { this.resourceId = resourceId; }

    public String getNote() { return note; }
    public void setNote(String note) { this.note = note; }
}
