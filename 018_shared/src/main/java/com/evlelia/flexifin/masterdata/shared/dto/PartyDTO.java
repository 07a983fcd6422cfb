/*
 * Abstract base for party transfer objects such as OrganisationDTO, holding the party's addresses,
 * contact numbers, email addresses and bank accounts. Subclasses add their own identifying fields.
 */
package com.evlelia.flexifin.masterdata.shared.dto;

import com.evlelia.flexifin.dto.AbstractDTO;
import java.util.List;

/**
 * A party (person or organisation) with its addresses, contact numbers, email addresses and bank accounts.
 */
public abstract class PartyDTO extends AbstractDTO {

	private static final long serialVersionUID = 1L;

	/**
	 * None of the four lists is initialised, so each is null until a setter runs and callers must
	 * check before iterating.
	 */
	private List<AddressDTO> addresses;
	private List<ContactNumberDTO> contactNumbers;
	private List<EmailAddressDTO> emailAddresses;
	private List<BankAccountDTO> bankAccounts;

	public List<AddressDTO> getAddresses() {
		return addresses;
	}

	public void setAddresses(List<AddressDTO> addresses) {
		this.addresses = addresses;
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

	public List<BankAccountDTO> getBankAccounts() {
		return bankAccounts;
	}

	/**
	 * Replaces the reference only; the given list is held as passed, without copying.
	 */
	public void setBankAccounts(List<BankAccountDTO> bankAccounts) {
		this.bankAccounts = bankAccounts;
	}
}
