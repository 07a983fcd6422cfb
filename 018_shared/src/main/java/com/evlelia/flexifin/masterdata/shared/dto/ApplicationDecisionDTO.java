/*
 * Records one decision on an application: the outcome, when it was made, and the reasons given for
 * it.
 */
package com.evlelia.flexifin.masterdata.shared.dto;

import com.evlelia.flexifin.dto.AbstractDTO;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

/**
 * ApplicationDecisionDTO can be approved or declined with reasons
 */
public class ApplicationDecisionDTO extends AbstractDTO {

	/**
	 * Boxed, so a decision with no outcome set reads as null rather than false.
	 */
	private Boolean approved;

	private DateTime decisionDate;

	/**
	 * Starts empty so callers can add reasons at once; the setter swaps in the caller's list, and
	 * may leave it null.
	 */
	private List<ApplicationDecisionReasonDTO> applicationDecisionReasons = new ArrayList<ApplicationDecisionReasonDTO>();

	public Boolean getApproved() {
		return approved;
	}

	public void setApproved(Boolean approved) {
		this.approved = approved;
	}

	public DateTime getDecisionDate() {
		return decisionDate;
	}

	public void setDecisionDate(DateTime decisionDate) {
		this.decisionDate = decisionDate;
	}

	public List<ApplicationDecisionReasonDTO> getApplicationDecisionReasons() {
		return applicationDecisionReasons;
	}

	public void setApplicationDecisionReasons(List<ApplicationDecisionReasonDTO> applicationDecisionReasons) {
		this.applicationDecisionReasons = applicationDecisionReasons;
	}
}
