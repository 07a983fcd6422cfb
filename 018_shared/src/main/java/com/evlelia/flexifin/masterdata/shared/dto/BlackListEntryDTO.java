/*
 * Carries a black list entry: a person's first and last name, identity number and whether the
 * entry is active.
 */
package com.evlelia.flexifin.masterdata.shared.dto;

import com.evlelia.flexifin.dto.AbstractDTO;

/**
 * Transfer Object for <code>BlackList</code>: a blacklisted person.
 */
public class BlackListEntryDTO extends AbstractDTO {

	private static final long serialVersionUID = 1L;

	private String firstName;
	private String lastName;
	/**
	 * Identity number as text, so leading zeros and letters are preserved.
	 */
	private String idNumber;
	/**
	 * Defaults to true, so an entry built without calling setEnabled is active; disabling it
	 * requires an explicit false.
	 */
	private Boolean enabled = true;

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

	public Boolean getEnabled() {
		return enabled;
	}

	public void setEnabled(Boolean enabled) {
		this.enabled = enabled;
	}
}
