/*
 * Extends the check box item with an info text and an enum value that says what triggers that text
 * to show.
 */
package com.evlelia.flexifin.masterdata.shared.dto;

import com.evlelia.flexifin.masterdata.shared.enums.CheckBoxInfoTriggerType;

public class CheckListItemCheckBoxInfoDTO extends CheckListItemCheckBoxDTO {

	private String info;

	/**
	 * This value is stored on the item itself, apart from the trigger type held on its definition;
	 * no code here copies one to the other.
	 */
	private CheckBoxInfoTriggerType infoTriggerType;

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public CheckBoxInfoTriggerType getInfoTriggerType() {
		return infoTriggerType;
	}

	public void setInfoTriggerType(CheckBoxInfoTriggerType infoTriggerType) {
		this.infoTriggerType = infoTriggerType;
	}
}
