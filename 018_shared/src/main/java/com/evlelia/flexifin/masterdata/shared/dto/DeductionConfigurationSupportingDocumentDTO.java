/*
 * Carries a supporting document entry of a deduction configuration: the line item definition it
 * belongs to, its name, and whether it is required and enabled.
 */
package com.evlelia.flexifin.masterdata.shared.dto;

import com.evlelia.flexifin.dto.AbstractDTO;

/**
 * Transfer Object for <code>DeductionConfigurationSupportingDocument</code>.
 */
public class DeductionConfigurationSupportingDocumentDTO extends AbstractDTO {

	private static final long serialVersionUID = 1L;

	/**
	 * Raw id of the related line item definition rather than a nested DTO.
	 */
	private Long lineItemDefinitionId;
	private String name;
	/**
	 * Neither required nor enabled has a default, so both start null; callers must not unbox them
	 * without a check.
	 */
	private Boolean required;
	private Boolean enabled;

	public Long getLineItemDefinitionId() {
		return lineItemDefinitionId;
	}

	public void setLineItemDefinitionId(Long lineItemDefinitionId) {
		this.lineItemDefinitionId = lineItemDefinitionId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Boolean getRequired() {
		return required;
	}

	public void setRequired(Boolean required) {
		this.required = required;
	}

	public Boolean getEnabled() {
		return enabled;
	}

	public void setEnabled(Boolean enabled) {
		this.enabled = enabled;
	}
}
