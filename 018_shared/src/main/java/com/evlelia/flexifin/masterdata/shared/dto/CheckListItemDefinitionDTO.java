/*
 * Carries a check list item definition: name, description, a required flag and an order value.
 * Items built from it copy these values, and CheckListItemDTO keeps the definition's id.
 */
package com.evlelia.flexifin.masterdata.shared.dto;

import com.evlelia.flexifin.dto.AbstractDTO;

/**
 * Transfer Object for <code>CheckListItemDefinition</code>.
 */
public class CheckListItemDefinitionDTO extends AbstractDTO {

	private static final long serialVersionUID = 1L;

	private String name;
	private String description;
	/**
	 * Nullable Boolean; callers must treat null apart from false.
	 */
	private Boolean required;
	private Long order;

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

	public Long getOrder() {
		return order;
	}

	public void setOrder(Long order) {
		this.order = order;
	}
}
