package com.evlelia.flexifin.masterdata.service;

import com.evlelia.flexifin.masterdata.dao.DAOLookup;
import com.evlelia.flexifin.masterdata.domain.SystemBankAccount;
import com.evlelia.flexifin.masterdata.domain.core.BankAccount;
import com.evlelia.flexifin.masterdata.domain.core.PartyAddress;
import com.evlelia.flexifin.masterdata.domain.core.PartyContactNumber;
import com.evlelia.flexifin.masterdata.domain.core.PartyEmailAddress;
import com.evlelia.flexifin.masterdata.domain.core.Person;
import com.evlelia.flexifin.masterdata.exception.MasterdataSystemException;
import com.evlelia.flexifin.masterdata.mapping.FlexifinMapper;
import com.evlelia.flexifin.masterdata.shared.dto.AddressDTO;
import com.evlelia.flexifin.masterdata.shared.dto.BankAccountDTO;
import com.evlelia.flexifin.masterdata.shared.dto.ContactNumberDTO;
import com.evlelia.flexifin.masterdata.shared.dto.EmailAddressDTO;
import com.evlelia.flexifin.masterdata.shared.dto.PersonDTO;
import com.evlelia.flexifin.masterdata.shared.dto.SystemBankAccountDTO;
import com.evlelia.flexifin.masterdata.shared.service.PartyRoleService;

import java.util.ArrayList;
import java.util.List;

import org.hibernate.HibernateException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.transaction.annotation.Transactional;

@Transactional("masterdataTransactionManager")
public class PartyRoleServiceImpl extends ServiceImplBase implements PartyRoleService {
	private Logger log = LoggerFactory.getLogger(PartyRoleServiceImpl.class);

	protected PartyRoleServiceImpl(DAOLookup dao, FlexifinMapper mapper) {
		super(dao, mapper);
	}

	/**
	 * Fetches a partyAddress based on addressId and returns it
	 * 
	 * @param addressId
	 * @return
	 */
	@Override
	public AddressDTO fetchAddress(long addressId) {
		try {
			PartyAddress address = dao.getPartyAddressDAO().findById(addressId);

			if (address == null) {
				throw new MasterdataSystemException("system.db.entityNotFound", "Address", addressId);
			}

			return mapper.map(address, AddressDTO.class);
		} catch (HibernateException e) {
			throw new MasterdataSystemException(e, "System.db.fetch");
		}
	}

	/**
	 * Fetch a list of addresss for a specific party role
	 * 
	 * @param partyRoleId
	 * @return
	 */
	@Override
	@Transactional
	public List<AddressDTO> fetchAddresses(long partyRoleId) {
		Long partyId = dao.getPartyRoleDAO().findPartyIdByPartyRoleId(partyRoleId);
		return super.fetchListAddress(partyId);
	}

	/**
	 * Method to be called to save an address to database
	 * 
	 * @param partyRoleId
	 * @param addressDto
	 * @return
	 */
	@Override
	@Transactional
	public AddressDTO saveAddress(long partyRoleId, AddressDTO addressDto) {
		Long partyId = dao.getPartyRoleDAO().findPartyIdByPartyRoleId(partyRoleId);
		return super.saveAddress(partyId, addressDto);
	}

	/**
	 * Delete address for a given party role
	 * 
	 * @param partyRoleId
	 * @param addressId
	 */
	@Override
	@Transactional
	public void deleteAddress(long partyRoleId, long addressId) {
		Long partyId = dao.getPartyRoleDAO().findPartyIdByPartyRoleId(partyRoleId);
		super.deleteAddress(partyId, addressId);
	}

	/**
	 * fetch a contactNumber for a party based on the id contactNumberId
	 * 
	 * @param contactNumberId
	 * @return
	 */
	@Override
	public ContactNumberDTO fetchContactNumber(long contactNumberId) {
		try {
			PartyContactNumber contactNumber = dao.getPartyContactNumberDAO().findById(contactNumberId);

			if (contactNumber == null) {
				throw new MasterdataSystemException("system.db.entityNotFound", "ContactNumber", contactNumberId);
			}

			return mapper.map(contactNumber, ContactNumberDTO.class);
		} catch (HibernateException e) {
			throw new MasterdataSystemException(e, "System.db.fetch");
		}
	}

	/**
	 * Fetch a PartyEmailAddress based on an ID provided
	 * 
	 * @param emailAddressId
	 * @return
	 */
	@Override
	public EmailAddressDTO fetchEmailAddress(long emailAddressId) {
		try {
			PartyEmailAddress emailAddress = dao.getPartyEmailAddressDAO().findById(emailAddressId);

			if (emailAddress == null) {
				throw new MasterdataSystemException("system.db.entityNotFound", "EmailAddress", emailAddressId);
			}

			return mapper.map(emailAddress, EmailAddressDTO.class);
		} catch (HibernateException e) {
			throw new MasterdataSystemException(e, "system.db.fetch");
		}
	}

	/**
	 * Fetch a list of PartyEmailAddress's for a given party role
	 * 
	 * @param partyRoleId
	 * @return
	 */
	@Override
	public List<EmailAddressDTO> fetchListEmailAddress(long partyRoleId) {
		Long partyId = dao.getPartyRoleDAO().findPartyIdByPartyRoleId(partyRoleId);
		return super.fetchListEmailAddress(partyId);
	}

	/**
	 * Save an PartyEmailAddress for a party role from a DTO
	 * 
	 * @param partyRoleId
	 * @param emailAddressDTO
	 * @return
	 */
	@Override
	public EmailAddressDTO saveEmailAddress(long partyRoleId, EmailAddressDTO emailAddressDTO) {
		Long partyId = dao.getPartyRoleDAO().findPartyIdByPartyRoleId(partyRoleId);
		return super.saveEmailAddress(partyId, emailAddressDTO);
	}

	/**
	 * Delete a PartyEmailAddress for a party role based on the provided
	 * parameters
	 * 
	 * @param partyRoleId
	 * @param partyEmailAddressId
	 */
	@Override
	public void deleteEmailAddress(long partyRoleId, long partyEmailAddressId) {
		Long partyId = dao.getPartyRoleDAO().findPartyIdByPartyRoleId(partyRoleId);
		super.deleteEmailAddress(partyId, partyEmailAddressId);
	}

	/**
	 * Fetch a list contactNumber for a partyRole
	 * 
	 * @param partyRoleId
	 */
	@Override
	public List<ContactNumberDTO> fetchContactNumberList(long partyRoleId) {
		Long partyId = dao.getPartyRoleDAO().findPartyIdByPartyRoleId(partyRoleId);
		return super.fetchListContactNumber(partyId);
	}

	/**
	 * Save a partyContactNumber for a party role based on the dto
	 * 
	 * @param partyRoleId
	 * @param contactNumberDTO
	 * @return
	 */
	@Override
	public ContactNumberDTO saveContactNumber(long partyRoleId, ContactNumberDTO contactNumberDTO) {
		Long partyId = dao.getPartyRoleDAO().findPartyIdByPartyRoleId(partyRoleId);
		return super.saveContactNumber(partyId, contactNumberDTO);
	}

	/**
	 * Delete a PartyContactNumber for a party role
	 * 
	 * @param partyRoleId
	 * @param partyContactNumberId
	 */
	@Override
	public void deleteContactNumber(long partyRoleId, long partyContactNumberId) {
		Long partyId = dao.getPartyRoleDAO().findPartyIdByPartyRoleId(partyRoleId);
		super.deleteContactNumber(partyId, partyContactNumberId);
	}

	/**
	 * Fetch a bank account based on account id
	 * 
	 * @param bankAccountId
	 * @return
	 */
	@Override
	public BankAccountDTO fetchBankAccount(long bankAccountId) {
		try {
			BankAccount bankAccount = dao.getBankAccountDAO().findById(bankAccountId);

			if (bankAccount == null) {
				throw new MasterdataSystemException("system.db.entityNotFound", "BankAccount", bankAccountId);
			}

			return mapper.map(bankAccount, BankAccountDTO.class);
		} catch (HibernateException e) {
			throw new MasterdataSystemException(e, "system.db.fetch");
		}
	}

	/**
	 * Fetch a SystemBankAccount based on account id
	 * 
	 * @param bankAccountId
	 * @return
	 */
	@Override
	public SystemBankAccountDTO fetchSystemBankAccount(long bankAccountId) {
		try {
			SystemBankAccount bankAccount = dao.getSystemBankAccountDAO().findById(bankAccountId);

			if (bankAccount == null) {
				throw new MasterdataSystemException("system.db.entityNotFound", "SystemBankAccount", bankAccountId);
			}

			return mapper.map(bankAccount, SystemBankAccountDTO.class);
		} catch (HibernateException e) {
			throw new MasterdataSystemException(e, "system.db.fetch");
		}
	}

	/**
	 * Fetch a list of all the bank accounts for a party role
	 * 
	 * @param partyRoleId
	 * @return
	 */
	@Override
	@Transactional
	public List<BankAccountDTO> fetchBankAccounts(long partyRoleId) {
		Long partyId = dao.getPartyRoleDAO().findPartyIdByPartyRoleId(partyRoleId);
		return super.fetchListBankAccounts(partyId);
	}

	/**
	 * Save a bankAccount based on a parsed id and bankDto
	 * 
	 * @param partyRoleId
	 * @param bankAccountDTO
	 * @return
	 */
	@Override
	@Transactional
	public BankAccountDTO saveBankAccount(long partyRoleId, BankAccountDTO bankAccountDTO) {
		Long partyId = dao.getPartyRoleDAO().findPartyIdByPartyRoleId(partyRoleId);
		return super.saveBankAccount(partyId, bankAccountDTO);
	}

	/**
	 * Delete a bank account for a party role based on its id
	 * 
	 * @param partyRoleId
	 * @param bankDetailsId
	 * @return
	 */
	@Override
	@Transactional
	public boolean deleteBankAccount(long partyRoleId, long bankDetailsId) {
		Long partyId = dao.getPartyRoleDAO().findPartyIdByPartyRoleId(partyRoleId);
		return super.deleteBankAccount(partyId, bankDetailsId);

	}

	/**
	 * Search for a party based on name surname or id number or a combination
	 * thereof
	 * 
	 * @param firstname
	 * @param lastname
	 * @param idNumber
	 * @return
	 */
	@Override
	public List<PersonDTO> searchByProperties(String firstname, String lastname, String idNumber) {
		Person person = new Person();
		if (firstname != null && !firstname.equals("")) {
			person.setFirstName(firstname);
		}

		if (lastname != null && !lastname.equals("")) {
			person.setLastName(lastname);
		}

		if (idNumber != null && !idNumber.equals("")) {
			person.setIdNumber(idNumber);
		}

		List<Person> personList = dao.getPersonDAO().findByProperties(person);
		List<PersonDTO> PersonDTOs = new ArrayList<PersonDTO>();
		for (Person per : personList) {
			PersonDTOs.add(mapper.map(per, PersonDTO.class));
		}

		return PersonDTOs;
	}

}
