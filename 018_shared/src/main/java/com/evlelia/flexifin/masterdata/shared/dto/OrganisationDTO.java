/*
 * Carries an organisation as a party: its name and registration number, plus the contact and bank
 * lists inherited from PartyDTO.
 */
package com.evlelia.flexifin.masterdata.shared.dto;

/**
 * Transfer Object for <code>Organisation</code>.
 */
public class OrganisationDTO extends PartyDTO {

	private static final long serialVersionUID = 1L;

	private String name;
	/**
	 * Stored as text, so leading zeros and letters are preserved.
	 */
	private String registrationNumber;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getRegistrationNumber() {
		return registrationNumber;
	}

	public void setRegistrationNumber(String registrationNumber) {
		this.registrationNumber = registrationNumber;
	}
}
