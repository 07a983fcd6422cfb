/*
 * Links a policy code definition to a selected flag and a free-text additional_data string,
 * through plain accessors.
 */
package com.evlelia.flexifin.masterdata.shared.dto;

import com.evlelia.flexifin.dto.AbstractDTO;

public class PolicyCodeDTO extends AbstractDTO {
	private PolicyCodeDefinitionDTO policyCodeDefinition;
	private Boolean selected;
	private String additional_data;

	public PolicyCodeDefinitionDTO getPolicyCodeDefinition() {
		return policyCodeDefinition;
	}

	public void setPolicyCodeDefinition(
			PolicyCodeDefinitionDTO policyCodeDefinition) {
		this.policyCodeDefinition = policyCodeDefinition;
	}

	/**
	 * Returns a boxed Boolean that may be null; using it directly in an if statement throws
	 * NullPointerException when the flag is unset.
	 */
	public Boolean isSelected() {
		return selected;
	}

	public void setSelected(Boolean selected) {
		this.selected = selected;
	}

	public String getAdditional_data() {
		return additional_data;
	}

	public void setAdditional_data(String additional_data) {
		this.additional_data = additional_data;
	}
}
