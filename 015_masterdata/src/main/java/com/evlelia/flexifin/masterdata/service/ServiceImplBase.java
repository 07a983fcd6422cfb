/*
 * Implements the shared party child-record operations that concrete master-data services inherit:
 * listing, saving and deleting a party's contact numbers, addresses, email addresses and bank
 * accounts. Each operation loads the party through the DAOLookup and converts between entities and
 * DTOs with the FlexifinMapper, both fixed at construction. Saves insert when the DTO id is null
 * or zero. Otherwise they first confirm the stored record belongs to the given party and then
 * merge. Deletes confirm the record exists and belongs to the party, rebuild the party's
 * collection without it and delete it. Every public operation is transactional and wraps
 * HibernateException in MasterdataSystemException.
 */
package com.evlelia.flexifin.masterdata.service;

import com.evlelia.flexifin.SessionTransport;
import com.evlelia.flexifin.common.domain.AbstractLookupEntity;
import com.evlelia.flexifin.common.service.ping.PingServiceImpl;
import com.evlelia.flexifin.common.util.ErrorUtil;
import com.evlelia.flexifin.dto.AbstractDTO;
import com.evlelia.flexifin.exception.FlexiFinValidationException;
import com.evlelia.flexifin.masterdata.dao.BankAccountDAO;
import com.evlelia.flexifin.masterdata.dao.DAOLookup;
import com.evlelia.flexifin.masterdata.dao.PartyAddressDAO;
import com.evlelia.flexifin.masterdata.dao.PartyContactNumberDAO;
import com.evlelia.flexifin.masterdata.domain.core.AbstractEntity;
import com.evlelia.flexifin.masterdata.domain.core.AddressType;
import com.evlelia.flexifin.masterdata.domain.core.BankAccount;
import com.evlelia.flexifin.masterdata.domain.core.BankBranch;
import com.evlelia.flexifin.masterdata.domain.core.ContactNumberType;
import com.evlelia.flexifin.masterdata.domain.core.Party;
import com.evlelia.flexifin.masterdata.domain.core.PartyAddress;
import com.evlelia.flexifin.masterdata.domain.core.PartyContactNumber;
import com.evlelia.flexifin.masterdata.domain.core.PartyEmailAddress;
import com.evlelia.flexifin.masterdata.exception.DataException;
import com.evlelia.flexifin.masterdata.exception.MasterdataBusinessException;
import com.evlelia.flexifin.masterdata.exception.MasterdataSystemException;
import com.evlelia.flexifin.masterdata.exception.MasterdataValidationException;
import com.evlelia.flexifin.masterdata.mapping.FlexifinMapper;
import com.evlelia.flexifin.masterdata.mapping.MapUtils;
import com.evlelia.flexifin.masterdata.shared.dto.AddressDTO;
import com.evlelia.flexifin.masterdata.shared.dto.AddressTypeDTO;
import com.evlelia.flexifin.masterdata.shared.dto.BankAccountDTO;
import com.evlelia.flexifin.masterdata.shared.dto.ContactNumberDTO;
import com.evlelia.flexifin.masterdata.shared.dto.ContactNumberTypeDTO;
import com.evlelia.flexifin.masterdata.shared.dto.EmailAddressDTO;
import com.evlelia.flexifin.masterdata.shared.service.ServiceBase;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.validation.ConstraintViolationException;

import org.hibernate.HibernateException;
import org.hibernate.LockMode;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.transaction.annotation.Transactional;

public abstract class ServiceImplBase extends PingServiceImpl implements ServiceBase {

    /**
     * Created per instance from getClass(), so log entries carry the concrete subclass name rather
     * than this base class.
     */
    private Logger log = LoggerFactory.getLogger(this.getClass());

    FlexifinMapper mapper;
    DAOLookup dao;

    /**
     * Both collaborators are stored as given and used by every public method below. Classes in
     * this package can also reach them directly, since the fields are package-private.
     */
    protected ServiceImplBase(DAOLookup dao, FlexifinMapper mapper) {
        this.dao = dao;
        this.mapper = mapper;
    }

    private SessionTransport sessionTransport = null;

    public void setSessionTransport(SessionTransport sessionTransport) {
        this.sessionTransport = sessionTransport;
    }

    /**
     * Zero counts the same as null, so a DTO carrying id 0 is treated as new. For example,
     * saveContactNumber with id 0L takes the insert path, while id 15L takes the update path.
     */
    protected static boolean isBlankId(Long id) {
        return (id == null || id == 0);
    }

    /**
     * Null-safe overloads of the same test: a null object, or one whose id is null or 0, is blank.
     */
    protected static boolean isBlank(AbstractEntity entity) {
        return entity == null || isBlankId(entity.getId());
    }

    protected static boolean isBlank(AbstractLookupEntity lookupEntity) {
        return lookupEntity == null || isBlankId(lookupEntity.getId());
    }

    protected static boolean isBlankId(AbstractDTO dto) {
        return dto == null || isBlankId(dto.getId());
    }

    /**
     * Resolves the party by id and maps each of its contact-number entities to a DTO. An unknown
     * id raises MasterdataBusinessException instead of returning an empty list, and a party with
     * no contact numbers yields an empty list.
     */
    @Override
    @Transactional
    public List<ContactNumberDTO> fetchListContactNumber(long partyId) {
        try {
            Party party = dao.getPartyDAO().findById(partyId);
            if (party == null) {
                throw new MasterdataBusinessException("party " + partyId + " not found");
            }

            // The set is copied into a list before mapping, so the result follows the set's
            // iteration order.
            List<PartyContactNumber> partyContactNumberList = new ArrayList<>(party.getPartyContactNumbers());
            List<ContactNumberDTO> contactNumberListDTOs = new ArrayList<>();
            for (PartyContactNumber contactNumber : partyContactNumberList) {
                contactNumberListDTOs.add(mapper.map(contactNumber, ContactNumberDTO.class));
            }
            return contactNumberListDTOs;
        } catch (HibernateException e) {
            throw new MasterdataSystemException(e, "Error occurred while fetching contact details");
        }
    }

    /**
     * Upserts one contact number for the party. The DTO is mapped first and its type must be
     * present. The type check runs before the party lookup, so a missing type is reported even for
     * an unknown party.
     */
    @Override
    @Transactional
    public ContactNumberDTO saveContactNumber(long partyId, ContactNumberDTO contactNumber) {

        PartyContactNumberDAO partyContactNumberDAO = dao.getPartyContactNumberDAO();

        try {
            PartyContactNumber contactNumberEnt = mapper.map(contactNumber, PartyContactNumber.class);

            ContactNumberTypeDTO contactNumberTypeDTO = contactNumber.getContactNumberType();
            if (contactNumberTypeDTO == null)
                throw new FlexiFinValidationException("system.db.save",
                        new String[]{"contact type not specified", String.valueOf(contactNumber.getId())});

            // Replaces the mapper's copy of the type with the entity loaded by id, so the saved
            // contact number points at the persisted type row.
            contactNumberEnt.getContactNumber().setContactNumberType(dao.getContactNumberTypeDAO().findById(contactNumber.getContactNumberType().getId()));

            Party party = dao.getPartyDAO().findById(partyId);

            if (party == null) {
                throw new MasterdataBusinessException("party " + partyId + " not found");
            }
            // Insert path, for an id that is null or 0. The new entity is added to the party's set
            // and given its back-reference, the party receives a fresh HashSet copy of that set,
            // and only then is the entity saved.
            if (isBlankId(contactNumber.getId())) {
                Set<PartyContactNumber> partyContactNumberList = party.getPartyContactNumbers();
                partyContactNumberList.add(contactNumberEnt);
                contactNumberEnt.setParty(party);
                party.setPartyContactNumbers(new HashSet<>(partyContactNumberList));
                contactNumberEnt = partyContactNumberDAO.save(contactNumberEnt);
            } else {
                // Update path: the stored record must exist, have a party and belong to partyId.
                // For example, partyId 7 with a stored record owned by party 9 is rejected before
                // anything is locked or written.
                contactNumberEnt.setParty(party);
                PartyContactNumber origPartyContactNumber = dao.getPartyContactNumberDAO().findById(contactNumber.getId());
                if (origPartyContactNumber == null || origPartyContactNumber.getParty() == null
                        || partyId != origPartyContactNumber.getParty().getId()) {
                    throw new MasterdataBusinessException("Error while saving contact details." +
                            "Contact Details with ID " + contactNumber.getId() + " don't belong to party " + partyId);
                }

                // UPGRADE_NOWAIT takes a pessimistic row lock on the stored contact number and
                // fails at once, rather than waiting, if another transaction holds it. Copying the
                // stored id and version onto the incoming child makes merge update that existing
                // row under its current version instead of inserting a new one.
                dao.getPartyContactNumberDAO().getHibernateTemplate().lock(origPartyContactNumber.getContactNumber(), LockMode.UPGRADE_NOWAIT);
                contactNumberEnt.getContactNumber().setId(origPartyContactNumber.getContactNumber().getId());
                contactNumberEnt.getContactNumber().setVersion(origPartyContactNumber.getContactNumber().getVersion());

                contactNumberEnt = partyContactNumberDAO.merge(contactNumberEnt);
            }

            // Maps the saved or merged entity back, so the caller receives the ids and version as
            // persisted.
            contactNumber = mapper.map(contactNumberEnt, ContactNumberDTO.class);

            return contactNumber;

        } catch (HibernateException e) {
            throw new MasterdataSystemException(e, "Error occurred while fetching contact details");
        }
    }

    /**
     * Deletes only when the record exists and appears in the given party's contact-number set. The
     * party's set is replaced by a copy without the record, and the record's party reference is
     * cleared before the delete.
     */
    @Override
    @Transactional
    public void deleteContactNumber(long partyId, long partyContactNumberId) {
        try {
            PartyContactNumberDAO partyContactNumberDAO = dao.getPartyContactNumberDAO();
            PartyContactNumber partyContactNumber = partyContactNumberDAO.findById(partyContactNumberId);
            if (partyContactNumber == null) {
                throw new MasterdataBusinessException("Error while deleting contact details." +
                        "Contact Details with ID " + partyContactNumberId + " doesn't exist " + partyId);
            }
            Party party = dao.getPartyDAO().findById(partyId);
            List<PartyContactNumber> partyContactNumberList = new ArrayList<>(party.getPartyContactNumbers());
            boolean wasRemoved = false;
            for (int i = 0; i < partyContactNumberList.size(); i++) {
                // Matching by id against the party's own collection is what ties the record to
                // partyId; the record's own party field is not compared here.
                if (partyContactNumberList.get(i).getId() == partyContactNumberId) {
                    partyContactNumberList.remove(i);
                    wasRemoved = true;
                }
            }
            // No match means the record is not in this party's collection, and nothing has been
            // changed yet when this is thrown.
            if (!wasRemoved) {
                throw new MasterdataBusinessException("Error while deleting contact details." +
                        "Contact Details with ID " + partyContactNumberId + " don't belong to party " + partyId);
            }
            party.setPartyContactNumbers(new HashSet<>(partyContactNumberList));
            // Clears the back-reference so the row being deleted is no longer linked to the party
            // in memory.
            partyContactNumber.setParty(null);
            partyContactNumberDAO.delete(partyContactNumber);
            return;
        } catch (HibernateException e) {
            throw new MasterdataSystemException(e, "Error occurred while fetching agent contact details");
        }
    }

    /**
     * Upserts an address with the same insert/update split as saveContactNumber, and the address
     * type is again required and loaded by id. Error handling differs: an unknown party raises
     * DataException, reported under the key error.masterdata.agent.data with partyId and its
     * message. Any other exception from the body is rewrapped with the key
     * error.masterdata.agent.updateaddress and partyId.
     */
    @Override
    @Transactional
    public AddressDTO saveAddress(long partyId, AddressDTO addressDTO) {
        PartyAddressDAO partyAddressDAO = dao.getPartyAddressDAO();

        try {
            PartyAddress partyAddress = mapper.map(addressDTO, PartyAddress.class);

            AddressTypeDTO addressTypeDTO = addressDTO.getAddressType();
            if (addressTypeDTO == null)
                throw new FlexiFinValidationException("system.db.save",
                        new String[]{"address type not specified", String.valueOf(addressDTO.getId())});

            partyAddress.getAddress().setAddressType(dao.getAddressTypeDAO().findById(addressDTO.getAddressType().getId()));
            Party party = dao.getPartyDAO().findById(partyId);

            if (party == null) {
                throw new DataException("party " + partyId + " not found");
            }
            if (isBlankId(addressDTO.getId())) {
                Set<PartyAddress> partyAddressList = party.getPartyAddresses();
                partyAddressList.add(partyAddress);
                partyAddress.setParty(party);
                // The party keeps the same set object it already held, which now contains the new
                // address.
                party.setPartyAddresses(partyAddressList);
                partyAddress = partyAddressDAO.save(partyAddress);
            } else {
                // Update path: the same ownership check as for contact numbers, then a NOWAIT lock
                // on the stored address and copying of its id and version so merge updates that
                // row.
                partyAddress.setParty(party);
                PartyAddress origPartyAddress = dao.getPartyAddressDAO().findById(addressDTO.getId());
                if (origPartyAddress == null || origPartyAddress.getParty() == null
                        || partyId != origPartyAddress.getParty().getId()) {
                    throw new MasterdataBusinessException("Error while saving address - Address with ID " + addressDTO.getId() + " doesn't exist for " + partyId);
                }
                dao.getPartyAddressDAO().getHibernateTemplate().lock(origPartyAddress.getAddress(), LockMode.UPGRADE_NOWAIT);
                partyAddress.getAddress().setId(origPartyAddress.getAddress().getId());
                partyAddress.getAddress().setVersion(origPartyAddress.getAddress().getVersion());
                partyAddress = partyAddressDAO.merge(partyAddress);
            }
            addressDTO = mapper.map(partyAddress, AddressDTO.class);
            // Logged for both the insert and the update path.
            log.debug("Address with id " + addressDTO.getId() + " was updated successfully");
            return addressDTO;
        } catch (DataException de) {
            throw new MasterdataSystemException(
                    "error.masterdata.agent.data", partyId, de.getMessage());
        } catch (Exception e) {
            throw new MasterdataSystemException(e,
                    "error.masterdata.agent.updateaddress", partyId);
        }

    }

    /**
     * The address is removed from a copy of the party's collection and that copy is installed
     * first. Only then is the record's own party id compared with partyId, and a mismatch throws.
     * The embedded address's type is cleared just before the delete.
     */
    @Override
    @Transactional
    public void deleteAddress(long partyId, long partyAddressId) {
        try {
            PartyAddress address = dao.getPartyAddressDAO().findById(partyAddressId);
            if (address == null) {
                throw new MasterdataBusinessException("Error while deleting address - Address with ID " + partyAddressId + " doesn't exist for " + partyId);
            }
            Party party = dao.getPartyDAO().findById(partyId);
            List<PartyAddress> partyAddressList = new ArrayList<>(party.getPartyAddresses());
            for (int i = 0; i < partyAddressList.size(); i++) {
                if (partyAddressList.get(i).getId() == partyAddressId) {
                    partyAddressList.remove(i);
                }
            }
            party.setPartyAddresses(new HashSet<>(partyAddressList));

            // Compares against the record's own party: a record owned by party 9, deleted with
            // partyId 7, is rejected.
            if (partyId != address.getParty().getId()) {
                throw new MasterdataBusinessException("Error while deleting address - Address with ID " + partyAddressId + " doesn't exist for " + partyId);
            }

            address.getAddress().setAddressType(null);

            dao.getPartyAddressDAO().delete(address);
        } catch (HibernateException e) {
            throw new MasterdataSystemException(e, "Error while deleting " + partyId + "'s Address");
        }
    }

    /**
     * Same shape as fetchListContactNumber, except that an unknown party raises DataException.
     */
    @Override
    @Transactional
    public List<AddressDTO> fetchListAddress(long partyId) {
        try {
            Party party = dao.getPartyDAO().findById(partyId);
            if (party == null) {
                throw new DataException("party " + partyId + " not found");
            }
            List<PartyAddress> partyAddressList = new ArrayList<>(party.getPartyAddresses());
            List<AddressDTO> addressDTOs = new ArrayList<>();
            for (PartyAddress partyAddress : partyAddressList) {
                addressDTOs.add(mapper.map(partyAddress, AddressDTO.class));
            }
            return addressDTOs;
        } catch (HibernateException e) {
            throw new MasterdataSystemException(e, "Error occurred while fetching party addresses");
        }
    }

    /**
     * A null email collection on the party is treated as empty, so the result is an empty list
     * rather than an exception.
     */
    @Override
    @Transactional
    public List<EmailAddressDTO> fetchListEmailAddress(long partyId) {
        try {
            Party party = dao.getPartyDAO().findById(partyId);
            if (party == null) {
                throw new DataException("party " + partyId + " not found");
            }
            List<PartyEmailAddress> partyEmailAddressList = null;
            if (party.getPartyEmailAddresses() != null) {
                partyEmailAddressList = new ArrayList<>(party.getPartyEmailAddresses());
            } else {
                partyEmailAddressList = new ArrayList<>();
            }
            List<EmailAddressDTO> emailAddressDTOs = new ArrayList<>();
            for (PartyEmailAddress partyEmailAddress : partyEmailAddressList) {
                emailAddressDTOs.add(mapper.map(partyEmailAddress, EmailAddressDTO.class));
            }
            return emailAddressDTOs;
        } catch (HibernateException e) {
            throw new MasterdataSystemException(e, "Error occurred while fetching party email addresses");
        }
    }

    /**
     * Follows the same order as deleteAddress. The party's collection is rebuilt without the
     * record, then the record's own party id must match partyId before the delete.
     */
    @Override
    @Transactional
    public void deleteEmailAddress(long partyId, long partyEmailAddressId) {
        try {
            PartyEmailAddress partyEmailAddress = dao.getPartyEmailAddressDAO().findById(partyEmailAddressId);
            if (partyEmailAddress == null) {
                throw new MasterdataBusinessException("Error while deleting email address - Address with ID " + partyEmailAddressId + " doesn't exist for " + partyId);
            }
            Party party = dao.getPartyDAO().findById(partyId);
            List<PartyEmailAddress> partyEmailAddresses = new ArrayList<>(party.getPartyEmailAddresses());
            for (int i = 0; i < partyEmailAddresses.size(); i++) {
                if (partyEmailAddresses.get(i).getId() == partyEmailAddressId) {
                    partyEmailAddresses.remove(i);
                }
            }
            party.setPartyEmailAddresses(new HashSet<>(partyEmailAddresses));

            if (partyId != partyEmailAddress.getParty().getId()) {
                throw new MasterdataBusinessException("Error while deleting email address - Address with ID " + partyEmailAddressId + " doesn't exist for " + partyId);
            }
            dao.getPartyEmailAddressDAO().delete(partyEmailAddress);
        } catch (HibernateException e) {
            throw new MasterdataSystemException(e, "Error while deleting " + partyId + "'s email address");
        }
    }

    /**
     * Upserts an email address. Unlike contact numbers and addresses, no type is resolved. The
     * update path checks ownership, locks the stored email address with NOWAIT and copies its id
     * and version before merging.
     */
    @Override
    @Transactional
    public EmailAddressDTO saveEmailAddress(long partyId, EmailAddressDTO emailAddressDTO) {
        try {
            PartyEmailAddress partyEmailAddress = mapper.map(emailAddressDTO, PartyEmailAddress.class);
            Party party = dao.getPartyDAO().findById(partyId);
            if (party == null) {
                throw new DataException("party " + partyId + " not found");
            }
            // Insert path: the entity is saved before the party's set is touched.
            if (isBlankId(emailAddressDTO.getId())) {
                Set<PartyEmailAddress> partyEmailAddresses = party.getPartyEmailAddresses();
                partyEmailAddress.setParty(party);
                partyEmailAddress = dao.getPartyEmailAddressDAO().save(partyEmailAddress);
                party.setPartyEmailAddresses(new HashSet<>(partyEmailAddresses));
                partyEmailAddresses.add(partyEmailAddress);
            } else {
                partyEmailAddress.setParty(party);
                PartyEmailAddress origPartyEmailAddress = dao.getPartyEmailAddressDAO().findById(emailAddressDTO.getId());
                if (origPartyEmailAddress == null || origPartyEmailAddress.getParty() == null
                        || partyId != origPartyEmailAddress.getParty().getId()) {
                    throw new MasterdataBusinessException("Error while saving email address - Address with ID " + emailAddressDTO.getId() + " doesn't exist for " + partyId);
                }
                dao.getPartyEmailAddressDAO().getHibernateTemplate().lock(origPartyEmailAddress.getEmailAddress(), LockMode.UPGRADE_NOWAIT);
                partyEmailAddress.getEmailAddress().setId(origPartyEmailAddress.getEmailAddress().getId());
                partyEmailAddress.getEmailAddress().setVersion(origPartyEmailAddress.getEmailAddress().getVersion());
                partyEmailAddress = dao.getPartyEmailAddressDAO().merge(partyEmailAddress);
            }
            emailAddressDTO = mapper.map(partyEmailAddress, EmailAddressDTO.class);
            log.debug("Address with id " + emailAddressDTO.getId() + " was updated successfully");
            return emailAddressDTO;
        } catch (DataException de) {
            // An unknown party ends here; every other exception goes to the generic catch below.
            throw new MasterdataSystemException("Error while saving email address", partyId, de.getMessage());
        } catch (Exception e) {
            throw new MasterdataSystemException(e, "Error while saving email address", partyId);
        }
    }

    /**
     * Checks that the party exists, so an unknown id fails instead of returning an empty list. The
     * accounts then come from a DAO query by party id rather than from the party's collection, and
     * MapUtils.mapList maps all of them.
     */
    @Override
    @Transactional
    public List<BankAccountDTO> fetchListBankAccounts(long partyId) {
        try {
            Party party = dao.getPartyDAO().findById(partyId);
            if (party == null) {
                throw new MasterdataBusinessException("Error while fetching party bank details - party doesn't exist " + partyId);
            }
            List<BankAccount> bankAccounts = dao.getBankAccountDAO().findPartyBankAccounts(partyId);
            List<BankAccountDTO> bankAccountDTOList = null;
            bankAccountDTOList = MapUtils.mapList(bankAccounts, BankAccountDTO.class, mapper);
            return bankAccountDTOList;
        } catch (DataException de) {
            throw new MasterdataSystemException(de, "Error occurred while fetching agent bank details");
        } catch (HibernateException e) {
            throw new MasterdataSystemException(e, "Error occurred while fetching agent bank details");
        }
    }

    /**
     * Upserts a bank account. Inserts resolve an optional branch by id and attach the account to
     * the party. Updates only check ownership and merge the mapped account as given, with no lock
     * and no id or version copied from the stored row. A ConstraintViolationException is logged
     * and turned into MasterdataValidationException carrying ErrorUtil's message.
     */
    @Override
    @Transactional
    public BankAccountDTO saveBankAccount(long partyId, BankAccountDTO bankAccountDTO) {
        try {
            BankAccount bankAccount = mapper.map(bankAccountDTO, BankAccount.class);

            Party party = dao.getPartyDAO().findById(partyId);
            if (party == null) {
                throw new MasterdataBusinessException("Error while saving bank details - Party with ID " + partyId + " doesn't exist ");
            }

            if (isBlankId(bankAccountDTO.getId())) {

                // The branch is optional, but when present it must exist. For example, a branch id
                // 12 with no stored branch aborts the save before the party's set is touched.
                if (bankAccount.getBankBranch() != null) {
                    long branchId = bankAccount.getBankBranch().getId();
                    BankBranch bankBranch = dao.getBankBranchDAO().findById(branchId);
                    if (bankBranch == null) {
                        throw new MasterdataBusinessException("Error while saving bank details - bank branch with ID " + branchId + " doesn't exist ");
                    }
                    bankAccount.setBankBranch(bankBranch);
                }

                // Adds to the party's current set, then gives the party a fresh copy and sets the
                // back-reference before saving.
                Set<BankAccount> bankAccounts = party.getBankAccounts();
                bankAccounts.add(bankAccount);
                party.setBankAccounts(new HashSet<BankAccount>(bankAccounts));
                bankAccount.setParty(party);

                bankAccount = dao.getBankAccountDAO().save(bankAccount);
            } else {
                // Ownership is checked against the stored account's party, but the mapped account,
                // not the stored one, is what gets merged.
                BankAccount origBankAccount = dao.getBankAccountDAO().findById(bankAccountDTO.getId());
                if (origBankAccount == null || origBankAccount.getParty() == null
                        || partyId != origBankAccount.getParty().getId()) {
                    throw new MasterdataBusinessException("Error while saving bank details - Bank Account with ID " + bankAccountDTO.getId() + " doesn't belong to party " + partyId);
                }
                bankAccount.setParty(party);
                bankAccount = dao.getBankAccountDAO().merge(bankAccount);
            }

            bankAccountDTO = mapper.map(bankAccount, BankAccountDTO.class);

            return bankAccountDTO;
        } catch (ConstraintViolationException cve) {
            log.error("Constraint violation", cve);
            throw new MasterdataValidationException(cve, ErrorUtil.getConstraintValidationMessage(cve));
        } catch (HibernateException e) {
            throw new MasterdataSystemException(e, "Error occurred while saving bank account");
        }
    }

    /**
     * Returns true on success and never false: every failure throws, including an account missing
     * from the party's accounts. The search stops at the first id match. The party then gets a
     * copy of its set without the account, and the back-reference is cleared before the delete.
     */
    @Override
    @Transactional
    public boolean deleteBankAccount(long partyId, long bankDetailsId) {
        try {
            BankAccountDAO bankAccountDAO = dao.getBankAccountDAO();
            BankAccount bankAccount = bankAccountDAO.findById(bankDetailsId);
            if (bankAccount == null) {
                throw new MasterdataBusinessException("Error while deleting Bank Account. Bank Account doesn't exist " + bankDetailsId);
            }

            Party party = dao.getPartyDAO().findById(partyId);
            List<BankAccount> bankAccounts = new ArrayList<>(party.getBankAccounts());
            boolean wasRemoved = false;
            for (int i = 0; i < bankAccounts.size(); i++) {
                if (bankAccounts.get(i).getId() == bankDetailsId) {
                    bankAccounts.remove(i);
                    wasRemoved = true;
                    break;
                }
            }
            if (!wasRemoved) {
                throw new MasterdataBusinessException("Error while deleting Bank Account. Bank Account" + bankDetailsId + " doesn't belong to party " + partyId);
            }

            party.setBankAccounts(new HashSet<BankAccount>(bankAccounts));
            bankAccount.setParty(null);
            bankAccountDAO.delete(bankAccount);


            return true;
        } catch (HibernateException e) {
            throw new MasterdataSystemException(e, "Error occurred while fetching agent bank details");
        }
    }

}
