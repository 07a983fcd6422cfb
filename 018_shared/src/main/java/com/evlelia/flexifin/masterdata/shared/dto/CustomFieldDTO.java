/*
 * Holds one value of a custom field together with the definition it belongs to. The value is kept
 * as a plain String, so any conversion to another type happens outside this class.
 */
package com.evlelia.flexifin.masterdata.shared.dto;

import com.evlelia.flexifin.dto.AbstractDTO;

public class CustomFieldDTO extends AbstractDTO {

	private String value;
	private CustomFieldDefinitionDTO customFieldDefinition;

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public CustomFieldDefinitionDTO getCustomFieldDefinition() {
		return customFieldDefinition;
	}

	public void setCustomFieldDefinition(
			CustomFieldDefinitionDTO customFieldDefinition) {
		this.customFieldDefinition = customFieldDefinition;
	}

}
