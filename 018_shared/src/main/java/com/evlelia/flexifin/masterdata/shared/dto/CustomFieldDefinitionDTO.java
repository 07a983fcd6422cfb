/*
 * Carries an employer's custom field definition: name, description and a deleted flag.
 */
package com.evlelia.flexifin.masterdata.shared.dto;

import com.evlelia.flexifin.dto.AbstractDTO;

/**
 * Transfer Object for <code>CustomFieldDefinition</code> of an employer.
 */
public class CustomFieldDefinitionDTO extends AbstractDTO {

	private static final long serialVersionUID = 1L;

	private String name;
	private String description;
	/**
	 * Nullable Boolean marking the definition as deleted; null is distinct from false.
	 */
	private Boolean deleted;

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

	public Boolean getDeleted() {
		return deleted;
	}

	public void setDeleted(Boolean deleted) {
		this.deleted = deleted;
	}
}
