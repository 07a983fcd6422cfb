/*
 * Carries the state of one document-type checklist item: whether approval is required and by which
 * role, whether that requirement is met, a document reference, an approved flag, and the approvals
 * recorded against it. Approvals reach the item either by replacing the whole list through
 * setApprovals or by appending one at a time through addApproval.
 */
package com.evlelia.flexifin.masterdata.shared.dto;

import java.util.ArrayList;
import java.util.List;

public class CheckListItemDocumentDTO extends CheckListItemDTO {

	private Boolean approvalRequired;
	private String requiredApprovalRole;
	private Boolean requiredApprovalMet;
	private String documentReference;
	private Boolean approved;

	/**
	 * Starts as an empty list, so addApproval works on a new instance; getApprovals hands out this
	 * same list, so changes made through it show up here.
	 */
	private List<ApprovalDTO> approvals = new ArrayList<ApprovalDTO>();

	public Boolean getApprovalRequired() {
		return approvalRequired;
	}

	public void setApprovalRequired(Boolean approvalRequired) {
		this.approvalRequired = approvalRequired;
	}

	public String getRequiredApprovalRole() {
		return requiredApprovalRole;
	}

	public void setRequiredApprovalRole(String requiredApprovalRole) {
		this.requiredApprovalRole = requiredApprovalRole;
	}

	public Boolean getRequiredApprovalMet() {
		return requiredApprovalMet;
	}

	public void setRequiredApprovalMet(Boolean requiredApprovalMet) {
		this.requiredApprovalMet = requiredApprovalMet;
	}

	public String getDocumentReference() {
		return documentReference;
	}

	public void setDocumentReference(String documentReference) {
		this.documentReference = documentReference;
	}

	public Boolean getApproved() {
		return approved;
	}

	public void setApproved(Boolean approved) {
		this.approved = approved;
	}

	public List<ApprovalDTO> getApprovals() {
		return approvals;
	}

	/**
	 * Replaces the list outright; passing null makes a later addApproval throw
	 * NullPointerException.
	 */
	public void setApprovals(List<ApprovalDTO> approvals) {
		this.approvals = approvals;
	}

	public void addApproval(ApprovalDTO approval) {
		approvals.add(approval);
	}

}
