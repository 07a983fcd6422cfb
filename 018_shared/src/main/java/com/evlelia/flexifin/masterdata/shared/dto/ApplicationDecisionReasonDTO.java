/*
 * Holds the text of a single reason given for an application decision.
 */
package com.evlelia.flexifin.masterdata.shared.dto;

import com.evlelia.flexifin.dto.AbstractDTO;

public class ApplicationDecisionReasonDTO extends AbstractDTO {
	/**
	 * Package-private, so other classes in this package can read or write it directly without the
	 * accessors.
	 */
	String reason;

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}
}
