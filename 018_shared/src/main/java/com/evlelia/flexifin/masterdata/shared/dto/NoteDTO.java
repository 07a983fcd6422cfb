package com.evlelia.flexifin.masterdata.shared.dto;

import com.evlelia.flexifin.dto.AbstractDTO;

/**
 * Transfer Object for <code>Note</code>: a note on the masterdata entity with id resourceId.
 */
public class NoteDTO extends AbstractDTO {

	private static final long serialVersionUID = 1L;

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
