/*
 * Extends a person role with the contact role this person fills.
 */
package com.evlelia.flexifin.masterdata.shared.dto;

public class ContactDTO extends PersonRoleDTO {

	private ContactRoleDTO contactRole;

	public ContactRoleDTO getContactRole() {
		return contactRole;
	}

	public void setContactRole(ContactRoleDTO contactRole) {
		this.contactRole = contactRole;
	}

}
