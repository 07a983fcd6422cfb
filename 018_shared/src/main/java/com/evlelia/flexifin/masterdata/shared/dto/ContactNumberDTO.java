/*
 * Carries one party contact number: its type, as a lookup DTO, and the number itself.
 */
package com.evlelia.flexifin.masterdata.shared.dto;

import com.evlelia.flexifin.dto.AbstractDTO;

/**
 * Transfer Object for a party's contact number (<code>PartyContactNumber</code>).
 */
public class ContactNumberDTO extends AbstractDTO {

	private static final long serialVersionUID = 1L;

	private ContactNumberTypeDTO contactNumberType;
	/**
	 * Stored as text, so leading zeros, a plus sign or spaces are kept exactly as entered.
	 */
	private String number;

	public ContactNumberTypeDTO getContactNumberType() {
		return contactNumberType;
	}

	public void setContactNumberType(ContactNumberTypeDTO contactNumberType) {
		this.contactNumberType = contactNumberType;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}
}
