/*
 * Carries a person reduced to an id (from AbstractIdDTO) and first and last name.
 */
package com.evlelia.flexifin.masterdata.shared.dto;

import com.evlelia.flexifin.dto.AbstractIdDTO;

/**
 * A person reduced to id and names (see MinimalAgentDTO).
 */
public class MinimalPersonDTO extends AbstractIdDTO {

	private static final long serialVersionUID = 1L;

	/**
	 * Only names are carried; identity numbers and contact details are left out.
	 */
	private String firstName;
	private String lastName;

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}
}
