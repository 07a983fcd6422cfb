/*
 * Defines a checklist: a name, a link back to the resource it was made for, and an ordered list of
 * item definitions. The item list starts as an empty ArrayList. addCheckListItemDefinition appends
 * to whatever list is current, so after a setter call it writes into the caller's list.
 */
package com.evlelia.flexifin.masterdata.shared.dto;

import com.evlelia.flexifin.dto.AbstractDTO;

import java.util.ArrayList;
import java.util.List;

public class CheckListDefinitionDTO extends AbstractDTO {

	private String name;

	/**
	 * Together with sourceResourceId this identifies the source resource; the class does not check
	 * that both are set.
	 */
	private String sourceResourceName;

	private Long sourceResourceId;

	private List<CheckListItemDefinitionDTO> checkListItemDefinitions = new ArrayList<CheckListItemDefinitionDTO>();

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSourceResourceName() {
		return sourceResourceName;
	}

	public void setSourceResourceName(String sourceResourceName) {
		this.sourceResourceName = sourceResourceName;
	}

	public Long getSourceResourceId() {
		return sourceResourceId;
	}

	public void setSourceResourceId(Long sourceResourceId) {
		this.sourceResourceId = sourceResourceId;
	}

	public List<CheckListItemDefinitionDTO> getCheckListItemDefinitions() {
		return checkListItemDefinitions;
	}

	public void setCheckListItemDefinitions(List<CheckListItemDefinitionDTO> checkListItemDefinitions) {
		this.checkListItemDefinitions = checkListItemDefinitions;
	}

	/**
	 * Appends at the end and allows duplicates. It throws if the list was set to null, and fails
	 * on a list that cannot be changed, such as an unmodifiable one.
	 */
	public void addCheckListItemDefinition(CheckListItemDefinitionDTO checkListItemDefinitionDTO) {
		checkListItemDefinitions.add(checkListItemDefinitionDTO);
	}
}
