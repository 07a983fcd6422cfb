/*
 * Adds an info trigger type to the check box definition. Unlike the matching item DTO, it stores
 * no info text, so that text is held on each item.
 */
package com.evlelia.flexifin.masterdata.shared.dto;

import com.evlelia.flexifin.masterdata.shared.enums.CheckBoxInfoTriggerType;

public class CheckListItemCheckBoxInfoDefinitionDTO extends CheckListItemCheckBoxDefinitionDTO {

	private CheckBoxInfoTriggerType infoTriggerType;

	public CheckBoxInfoTriggerType getInfoTriggerType() {
		return infoTriggerType;
	}

	public void setInfoTriggerType(CheckBoxInfoTriggerType infoTriggerType) {
		this.infoTriggerType = infoTriggerType;
	}

}
