/*
 * Records one approval decision on a check list document: the workflow step it was made at, the
 * acting user, the resulting status, a coded reason and a free text reason, and when it was
 * created. Each field is independently settable with no validation.
 */
package com.evlelia.flexifin.masterdata.shared.dto;

import com.evlelia.flexifin.dto.AbstractDTO;
import org.joda.time.DateTime;

/**
 * Transfer Object for <code>Approval</code>: the approval of a check list document at a workflow step.
 */
public class ApprovalDTO extends AbstractDTO {

	private static final long serialVersionUID = 1L;

	private String stepName;
	/**
	 * The user is held as a plain string identifier, not a User reference, so no join or lookup is
	 * implied.
	 */
	private String userId;
	private StatusCodeDTO statusCode;
	/**
	 * A coded reason from the check list reason lookup; reason below holds free text, and either
	 * or both may be null.
	 */
	private CheckListItemReasonCodeDTO reasonCode;
	private String reason;
	/**
	 * A Joda DateTime, so it keeps its time zone along with the instant.
	 */
	private DateTime created;

	public String getStepName() {
		return stepName;
	}

	public void setStepName(String stepName) {
		this.stepName = stepName;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public StatusCodeDTO getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(StatusCodeDTO statusCode) {
		this.statusCode = statusCode;
	}

	public CheckListItemReasonCodeDTO getReasonCode() {
		return reasonCode;
	}

	public void setReasonCode(CheckListItemReasonCodeDTO reasonCode) {
		this.reasonCode = reasonCode;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public DateTime getCreated() {
		return created;
	}

	public void setCreated(DateTime created) {
		this.created = created;
	}
}
