/*
 * Groups one client's addresses, contact numbers and email addresses under a client id for
 * transfer. It implements Serializable directly rather than extending AbstractDTO. Its lists have
 * no initial value, so each is null until set.
 */
package com.evlelia.flexifin.masterdata.shared.dto;

import java.io.Serializable;
import java.util.List;

/**
 * A client's addresses, cell numbers and email addresses, keyed by client (party role) id.
 */
public class ClientContactDetailTO implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Client (party role) id the contact details belong to.
	 */
	private Long clientId;
	/**
	 * Holds a list of addresses despite the singular name; null, not empty, when never set.
	 */
	private List<AddressDTO> address;
	private List<ContactNumberDTO> contactNumbers;
	private List<EmailAddressDTO> emailAddresses;

	public Long getClientId() {
		return clientId;
	}

	public void setClientId(Long clientId) {
		this.clientId = clientId;
	}

	public List<AddressDTO> getAddress() {
		return address;
	}

	public void setAddress(List<AddressDTO> address) {
		this.address = address;
	}

	public List<ContactNumberDTO> getContactNumbers() {
		return contactNumbers;
	}

	public void setContactNumbers(List<ContactNumberDTO> contactNumbers) {
		this.contactNumbers = contactNumbers;
	}

	public List<EmailAddressDTO> getEmailAddresses() {
		return emailAddresses;
	}

	public void setEmailAddresses(List<EmailAddressDTO> emailAddresses) {
		this.emailAddresses = emailAddresses;
	}
}
