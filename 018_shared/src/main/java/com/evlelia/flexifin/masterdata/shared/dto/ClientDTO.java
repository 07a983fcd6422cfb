/*
 * Carries a client's names, identity number and passport number.
 */
package com.evlelia.flexifin.masterdata.shared.dto;

import com.evlelia.flexifin.dto.AbstractDTO;

/**
 * A client's person: names and identity numbers (bulkClientSearch).
 */
public class ClientDTO extends AbstractDTO {

	private static final long serialVersionUID = 1L;

	private String firstName;
	private String lastName;
	/**
	 * Identity and passport numbers are text so leading zeros and letters survive; either may be
	 * null.
	 */
	private String idNumber;
	private String passportNumber;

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

	public String getIdNumber() {
		return idNumber;
	}

	public void setIdNumber(String idNumber) {
		this.idNumber = idNumber;
	}

	public String getPassportNumber() {
		return passportNumber;
	}

	public void setPassportNumber(String passportNumber) {
		this.passportNumber = passportNumber;
	}
}
