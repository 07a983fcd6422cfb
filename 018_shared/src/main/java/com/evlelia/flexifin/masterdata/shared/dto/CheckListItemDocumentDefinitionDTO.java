/*
 * Extends the checklist item definition with the approval settings a document item needs: a flag
 * saying approval is required and the role that must give it, both null until set.
 */
package com.evlelia.flexifin.masterdata.shared.dto;

public class CheckListItemDocumentDefinitionDTO extends
		CheckListItemDefinitionDTO {
	private Boolean approvalRequired;
	private String requiredApprovalRole;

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

}
