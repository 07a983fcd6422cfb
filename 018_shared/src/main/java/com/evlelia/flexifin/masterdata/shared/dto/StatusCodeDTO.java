package com.evlelia.flexifin.masterdata.shared.dto;

import com.evlelia.flexifin.dto.AbstractLookupDTO;

/**
 * Transfer Object for the status code of an approval: whether it approves the document.
 */
public class StatusCodeDTO extends AbstractLookupDTO {

	private static final long serialVersionUID = 1L;

	private boolean approved;

	public boolean isApproved() {
		return approved;
	}

	public void setApproved(boolean approved) {
		this.approved = approved;
	}
}
