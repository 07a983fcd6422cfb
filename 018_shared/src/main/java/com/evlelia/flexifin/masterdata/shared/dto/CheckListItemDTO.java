/*
 * Carries one check list item: the definition it came from, its name and description, whether it
 * is required, the process variable key it sets and its display order. Subclasses such as the
 * check box item add answer fields.
 */
package com.evlelia.flexifin.masterdata.shared.dto;

import com.evlelia.flexifin.dto.AbstractDTO;

/**
 * Transfer Object for <code>CheckListItem</code>.
 */
public class CheckListItemDTO extends AbstractDTO {

	private static final long serialVersionUID = 1L;

	/**
	 * Id of the CheckListItemDefinition this item was built from, as a raw id rather than a nested
	 * DTO.
	 */
	private Long checkListItemDefinitionId;
	private String name;
	private String description;
	private Boolean required;
	/**
	 * Key of a process variable tied to this item; null when none is set.
	 */
	private String processVariableKey;
	/**
	 * Sort position as a Long; nothing here enforces uniqueness or sorting.
	 */
	private Long order;

	public Long getCheckListItemDefinitionId() {
		return checkListItemDefinitionId;
	}

	public void setCheckListItemDefinitionId(Long checkListItemDefinitionId) {
		this.checkListItemDefinitionId = checkListItemDefinitionId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Boolean getRequired() {
		return required;
	}

	public void setRequired(Boolean required) {
		this.required = required;
	}

	public String getProcessVariableKey() {
		return processVariableKey;
	}

	public void setProcessVariableKey(String processVariableKey) {
		this.processVariableKey = processVariableKey;
	}

	public Long getOrder() {
		return order;
	}

	public void setOrder(Long order) {
		this.order = order;
	}
}
