/*
 * Reads and writes an employer's master data and returns it as DTOs built by the shared mapper.
 * That data covers the employer role and its organisation party, linked contacts, union reps and
 * agents, and per-employer child definitions such as payslip line items, custom fields, salary
 * scales and the labour environment. It also covers the deduction arrangement relationship with
 * its configuration, deduction code and authorisation, receipting and submission dates, divisions
 * and first instalment schedules. Several lookups find an employer's arrangement by trying the
 * current relationship first and then the one in processing. The code expiry check ties many
 * methods together: it copies the arrangement, records an employer application, marks the code
 * pending expiry and starts a workflow.
 */
package com.evlelia.flexifin.masterdata.service;

import com.google.common.collect.Maps;
import com.evlelia.flexifin.dto.AbstractDTO;
import com.evlelia.flexifin.dto.DeductionBatchTO;
import com.evlelia.flexifin.exception.FlexiFinSystemException;
import com.evlelia.flexifin.masterdata.dao.DAOLookup;
import com.evlelia.flexifin.masterdata.dao.DeductionArrangementRelationshipDAO;
import com.evlelia.flexifin.masterdata.dao.DeductionConfigurationDAO;
import com.evlelia.flexifin.masterdata.dao.EmployerDAO;
import com.evlelia.flexifin.masterdata.dao.EmployerDeductionCodeDAO;
import com.evlelia.flexifin.masterdata.dao.GenericMasterdataDAO;
import com.evlelia.flexifin.masterdata.dao.ReceiptingDateDAO;
import com.evlelia.flexifin.masterdata.dao.SubmissionDateDAO;
import com.evlelia.flexifin.masterdata.domain.CustomFieldDefinition;
import com.evlelia.flexifin.masterdata.domain.DeductionArrangementRelationship;
import com.evlelia.flexifin.masterdata.domain.DeductionAuthorisation;
import com.evlelia.flexifin.masterdata.domain.DeductionConfiguration;
import com.evlelia.flexifin.masterdata.domain.DeductionConfigurationSupportingCheckList;
import com.evlelia.flexifin.masterdata.domain.DeductionConfigurationSupportingDocument;
import com.evlelia.flexifin.masterdata.domain.DivisionEmployer;
import com.evlelia.flexifin.masterdata.domain.EmployerDeductionCode;
import com.evlelia.flexifin.masterdata.domain.EmployerLookup;
import com.evlelia.flexifin.masterdata.domain.Employment;
import com.evlelia.flexifin.masterdata.domain.FirstInstalmentSchedule;
import com.evlelia.flexifin.masterdata.domain.LabourEnvironment;
import com.evlelia.flexifin.masterdata.domain.LendingArrangementRelationship;
import com.evlelia.flexifin.masterdata.domain.PayslipLineItemDefinition;
import com.evlelia.flexifin.masterdata.domain.ReceiptingDate;
import com.evlelia.flexifin.masterdata.domain.SalaryScale;
import com.evlelia.flexifin.masterdata.domain.SubmissionDate;
import com.evlelia.flexifin.masterdata.domain.core.AbstractEntity;
import com.evlelia.flexifin.masterdata.domain.core.AbstractLookupEntity;
import com.evlelia.flexifin.masterdata.domain.core.Organisation;
import com.evlelia.flexifin.masterdata.domain.core.Party;
import com.evlelia.flexifin.masterdata.domain.core.PartyRelationship;
import com.evlelia.flexifin.masterdata.domain.core.PartyRelationshipType;
import com.evlelia.flexifin.masterdata.domain.core.PartyRole;
import com.evlelia.flexifin.masterdata.domain.core.PartyRoleType;
import com.evlelia.flexifin.masterdata.domain.core.Person;
import com.evlelia.flexifin.masterdata.domain.core.StatusType;
import com.evlelia.flexifin.masterdata.domain.role.Agent;
import com.evlelia.flexifin.masterdata.domain.role.Contact;
import com.evlelia.flexifin.masterdata.domain.role.Division;
import com.evlelia.flexifin.masterdata.domain.role.Employer;
import com.evlelia.flexifin.masterdata.domain.role.ParentOrganisation;
import com.evlelia.flexifin.masterdata.domain.role.UnionRep;
import com.evlelia.flexifin.masterdata.exception.DataException;
import com.evlelia.flexifin.masterdata.exception.MasterDataServiceException;
import com.evlelia.flexifin.masterdata.exception.MasterdataBusinessException;
import com.evlelia.flexifin.masterdata.exception.MasterdataSystemException;
import com.evlelia.flexifin.masterdata.exception.MasterdataValidationException;
import com.evlelia.flexifin.masterdata.mapping.FlexifinMapper;
import com.evlelia.flexifin.masterdata.mapping.MapUtils;
import com.evlelia.flexifin.masterdata.shared.dto.AddressDTO;
import com.evlelia.flexifin.masterdata.shared.dto.AgentDTO;
import com.evlelia.flexifin.masterdata.shared.dto.ContactDTO;
import com.evlelia.flexifin.masterdata.shared.dto.ContactNumberDTO;
import com.evlelia.flexifin.masterdata.shared.dto.CustomFieldDefinitionDTO;
import com.evlelia.flexifin.masterdata.shared.dto.DeductionArrangementDTO;
import com.evlelia.flexifin.masterdata.shared.dto.DeductionAuthorisationDTO;
import com.evlelia.flexifin.masterdata.shared.dto.DeductionConfigurationDTO;
import com.evlelia.flexifin.masterdata.shared.dto.DeductionConfigurationSupportingCheckListDTO;
import com.evlelia.flexifin.masterdata.shared.dto.DeductionConfigurationSupportingDocumentDTO;
import com.evlelia.flexifin.masterdata.shared.dto.EmployerApplicationDTO;
import com.evlelia.flexifin.masterdata.shared.dto.EmployerApplicationStatusReasonDTO;
import com.evlelia.flexifin.masterdata.shared.dto.EmployerDTO;
import com.evlelia.flexifin.masterdata.shared.dto.EmployerDeductionCodeDTO;
import com.evlelia.flexifin.masterdata.shared.dto.EmployerDivisionDTO;
import com.evlelia.flexifin.masterdata.shared.dto.EmploymentDTO;
import com.evlelia.flexifin.masterdata.shared.dto.FirstInstalmentScheduleDTO;
import com.evlelia.flexifin.masterdata.shared.dto.LabourEnvironmentDTO;
import com.evlelia.flexifin.masterdata.shared.dto.OrganisationDTO;
import com.evlelia.flexifin.masterdata.shared.dto.PayslipLineItemDefinitionDTO;
import com.evlelia.flexifin.masterdata.shared.dto.ReceiptingDateDTO;
import com.evlelia.flexifin.masterdata.shared.dto.SalaryScaleDTO;
import com.evlelia.flexifin.masterdata.shared.dto.SubmissionDateDTO;
import com.evlelia.flexifin.masterdata.shared.dto.TradingEntityDTO;
import com.evlelia.flexifin.masterdata.shared.dto.UnionRepDTO;
import com.evlelia.flexifin.masterdata.shared.enums.EmployerApplicationApprovalStatusEnum;
import com.evlelia.flexifin.masterdata.shared.enums.SubmissionsDeliveryMethodEnum;
import com.evlelia.flexifin.masterdata.shared.enums.SubmissionsDigitalFormatEnum;
import com.evlelia.flexifin.masterdata.shared.enums.ValidityStatusEnum;
import com.evlelia.flexifin.masterdata.shared.enums.ValidityTypeEnum;
import com.evlelia.flexifin.masterdata.shared.service.EmployerApplicationService;
import com.evlelia.flexifin.masterdata.shared.service.EmployerService;
import com.evlelia.flexifin.workflow.client.Workflow;
import com.evlelia.flexifin.workflow.shared.dto.ObjectReferenceDTO;
import com.evlelia.flexifin.workflow.shared.dto.ProcessContextDTO;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;

import net.objectlab.kit.datecalc.common.DateCalculator;
import net.objectlab.kit.datecalc.joda.LocalDateKitCalculatorsFactory;

import org.apache.commons.beanutils.BeanUtils;
import org.hibernate.HibernateException;
import org.joda.time.DateTime;
import org.joda.time.LocalDate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.dao.DataAccessException;
import org.springframework.orm.hibernate3.HibernateOptimisticLockingFailureException;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Every public method called through the Spring proxy runs in a transaction on the
 * "masterdataTransactionManager". Calls from one method of this class to another go straight to
 * the instance, so they share the caller's transaction rather than opening one of their own.
 */
@Service
@Transactional("masterdataTransactionManager")
public class EmployerServiceImpl extends ServiceImplBase implements EmployerService {

	private static final Logger LOGGER = LoggerFactory.getLogger(EmployerServiceImpl.class);
	
	/**
	 * These DAO fields are filled once in the constructor from the lookup passed in. Many methods
	 * instead call the lookup's getters through dao each time they need one.
	 */
	private EmployerDAO employerDAO;
	private DeductionConfigurationDAO deductionConfigurationDAO;
	private ReceiptingDateDAO receiptingDateDAO;
	private SubmissionDateDAO submissionDateDAO;
	private DeductionArrangementRelationshipDAO deductionArrangementRelationshipDAO;
	
	
	/**
	 * Field-injected by bean name, so it is not yet set while the constructor runs. Only the
	 * employer code expiry check uses it, to save the employer application and change its approval
	 * status.
	 */
	@Qualifier("employerApplicationService")
	@Autowired
	EmployerApplicationService employerApplicationService;
	
	/**
	 * The base class receives the lookup and mapper first, and then the DAO fields are read from
	 * the same lookup. The lookup must therefore already supply each of these DAOs when the bean
	 * is built.
	 */
	public EmployerServiceImpl(DAOLookup daoLookup, FlexifinMapper mapper) {
		super(daoLookup,mapper);
		employerDAO = daoLookup.getEmployerDAO();
		deductionConfigurationDAO = daoLookup.getDeductionConfigurationDAO();
		receiptingDateDAO = daoLookup.getReceiptingDateDAO();
		submissionDateDAO = daoLookup.getSubmissionDateDAO();
		deductionArrangementRelationshipDAO = daoLookup.getDeductionArrangementRelationshipDAO();
	}

	/**
	 * Assembles a full employer view: the mapped role, its organisation party, agents, key
	 * contacts, union reps and the current deduction arrangement. Each related list comes from its
	 * own fetch method, and each of those reloads the employer by id. A party that is not an
	 * Organisation raises a "notimplemented" exception. Hibernate failures are logged and rethrown
	 * as a system fetch error carrying the id.
	 */
	@Override
	public EmployerDTO fetchEmployer(long employerId) {

		try {
			Employer employer = (Employer) employerDAO.findById(employerId);
			EmployerDTO dto = mapper.map(employer, EmployerDTO.class);

			if (employer == null) {
				throw new MasterdataSystemException("system.db.notFound", "Employer", String.valueOf(employerId));
			}

			Party party = employer.getParty();
			//If party is not an organisation, it must be a person. 
			//at the moment we assume employers are never be person, so throw exception.
			if(!(party instanceof Organisation)){
				throw new MasterDataServiceException("system.db.notimplemented", "Person Employer");
			}

			// The organisation is mapped separately from the role and set on the DTO, so the DTO
			// carries the party's own fields.
			dto.setOrganisation(mapper.map(party, OrganisationDTO.class));
			
			
			dto.setAgents(fetchListAgent(employerId));
			dto.setKeyContacts(fetchListContact(employerId));
			dto.setUnionReps(fetchListUnionRep(employerId));
			// Only the relationship the DAO reports as current is used. An employer whose only
			// arrangement is still in processing gets a null arrangement here and a null deducting
			// trading entity.
			dto.setDeductionArrangement(fetchDeductionArrangementByEmployerId(employer.getId()));
			// The deducting trading entity is whatever the arrangement fetch resolved from the
			// from side of the relationship.
			if(dto.getDeductionArrangement()!=null) dto.setDeductingTradingEntity(dto.getDeductionArrangement().getTradingEntity());
			
			return dto;
		//catch Hibernate exception	
		} catch (HibernateException e) {
			LOGGER.error("Error occurred on fetch employer", e);
			throw new MasterdataSystemException(e,"", "error.service.fetch", employerId);
		}
	}

	/**
	 * Maps the employment found by id. Hibernate failures become a system fetch error with the id.
	 */
	@Override
	public EmploymentDTO fetchEmployment(long employmentId) {
		
		try {
			Employment employment = (Employment) dao.getEmploymentDAO().findById(employmentId);
			EmploymentDTO dto = mapper.map(employment, EmploymentDTO.class);
			return dto;
		//catch Hibernate exception	
		} catch (HibernateException e) {
			LOGGER.error("Error occurred on fetch employment", e);
			throw new MasterdataSystemException(e,"", "error.service.fetch", employmentId);
		}
	
	}

	/**
	 * Returns the id list exactly as the DAO yields it. A Hibernate failure is wrapped with a
	 * fixed message.
	 */
	@Override
	public List<Long> fetchListEmployer_id() {

		try {

			return employerDAO.findAllIds();

		} catch (HibernateException e) {
			throw new MasterdataSystemException(e, "Error occurred while fetching employers ids");
		}
	}

	/**
	 * The DTO id decides the path: a blank id, as judged by the base class's isBlankId, creates
	 * party and role, and any other id merges both. Callers should use the returned DTO, which is
	 * rebuilt from the stored entity, not the argument. A Spring DataAccessException is rewrapped
	 * as a save error naming this service and the argument's id, because the variable is only
	 * reassigned on success.
	 */
	@Override
	public EmployerDTO saveEmployer(EmployerDTO employer) {
		try {
			if (isBlankId(employer.getId())) {
				
				employer = createEmployer(employer);
			} else {
				//update
				employer = updateEmployer(employer);
			}

		} catch (DataAccessException dae) {
			throw new FlexiFinSystemException(dae, "system.db.save", new String[] { "EmployerMasterDataService",
					String.valueOf(employer.getId()) });
		}
		return employer;
	}

	/**
	 * Merges the party before the role, so the role refers to the updated party. When the DTO
	 * carries a deduction arrangement, a new arrangement relationship is stored through
	 * saveDeductionArrangement with the deducting trading entity's id. That trading entity must
	 * therefore be present whenever an arrangement is. The returned DTO is mapped from the merged
	 * role alone.
	 */
	EmployerDTO updateEmployer(EmployerDTO employer){
		DeductionArrangementDTO deductionArrangementDTO = null;
		Employer employerEnt = extractEmployer(employer);
		dao.getPartyDAO().merge(employerEnt.getParty());
		// The labour environment keeps a back-reference to its employer. It is pointed at this
		// role before the merge so the child refers to the right owner.
		if(employerEnt.getLabourEnvironment() != null)
		{
			employerEnt.getLabourEnvironment().setEmployer(employerEnt);
		}
		employerEnt = (Employer) employerDAO.merge(employerEnt);

		if(employer.getDeductionArrangement() != null){
			deductionArrangementDTO = saveDeductionArrangement(employer.getId(), employer.getDeductionArrangement(), employer.getDeductingTradingEntity().getId());		
		}
		
		employer = mapper.map(employerEnt, EmployerDTO.class);
		return employer;
	}
	
	/**
	 * Creates an employer around an organisation party. An organisation with an id is merged, and
	 * a new one is saved first so the role can reference it. The role's from date is set to now.
	 * Without a party, a system "partyRequired" error is raised. The party is cast to
	 * Organisation, so a person party cannot be stored through this path.
	 */
	EmployerDTO createEmployer(EmployerDTO employer){
		DeductionArrangementDTO deductionArrangementDTO = null;
		Employer employerEnt = extractEmployer(employer);
		Organisation organisation = (Organisation) employerEnt.getParty();
		if (organisation != null) { // organisation exists
			if (!isBlankId(organisation.getId())) {
				dao.getOrganisationDAO().merge(organisation);
			} else {
				organisation.setModifiedBy("createEmployer()");
				dao.getOrganisationDAO().save(organisation);
			}
			employerEnt.setFromDate(new DateTime());
			if(employerEnt.getLabourEnvironment() != null)
			{
				employerEnt.getLabourEnvironment().setEmployer(employerEnt);
			}
			employerEnt.setModifiedBy("createEmployer()");
			employerEnt = (Employer) employerDAO.save(employerEnt);
			// Saving the arrangement needs the employer's generated id, so it comes after the
			// employer save.
			if(employer.getDeductionArrangement() != null){
				deductionArrangementDTO = saveDeductionArrangement(employerEnt.getId(), employer.getDeductionArrangement(), employer.getDeductingTradingEntity().getId());
			}
			// Mapping the saved role does not fill in the arrangement, so it is set from the value
			// saveDeductionArrangement returned. That value is null when the DTO had no
			// arrangement.
			employer = mapper.map(employerEnt, EmployerDTO.class);	
			employer.setDeductionArrangement(deductionArrangementDTO);
			if(deductionArrangementDTO != null){
				employer.setDeductingTradingEntity(deductionArrangementDTO.getTradingEntity());
			}
			return employer;
		} else {
			throw new MasterdataSystemException("service.masterdata.partyRequired");
		}		
	}
	
	/**
	 * Maps the DTO to an Employer entity and sets its role type to the one described as
	 * "employer". The type is looked up again on every call, and if the lookup yields null, null
	 * is what gets set.
	 */
	private Employer extractEmployer(EmployerDTO employer) {
		Employer employerEnt = mapper.map(employer, Employer.class);
		PartyRoleType employerType = dao.getPartyRoleTypeDAO().findPartyRoleTypeByDescription("employer");
		employerEnt.setPartyRoleType(employerType);
		
		return employerEnt;
	}

	/**
	 * Removes the employer's party role through the DAO, using the role id.
	 */
	@Override
	public void deleteEmployer(long employerId) {
		employerDAO.deletePartyRole(employerId);
	}

	@Override
	public List<AddressDTO> fetchListAddress(long employerId) {
		return super.fetchListAddress(employerId);
	}

	/**
	 * Addresses belong to the party, not the role, so the employer is loaded to find its party id
	 * before delegating to the base class. The delete and contact-number methods below resolve the
	 * party in the same way.
	 */
	@Override
	public AddressDTO saveAddress(long employerId, AddressDTO addressDTO) {
		Employer employer = (Employer) employerDAO.findById(employerId);
		return super.saveAddress(employer.getParty().getId(), addressDTO);
	}

	@Override
	public void deleteAddress(long employerId, long addressId) {
		Employer employer = (Employer) employerDAO.findById(employerId);
		super.deleteAddress(employer.getParty().getId(), addressId);
	}

	@Override
	public List<ContactNumberDTO> fetchListContactNumber(long employerId) {
		Employer employer = (Employer) employerDAO.findById(employerId);
		return super.fetchListContactNumber(employer.getParty().getId());
	}

	@Override
	public ContactNumberDTO saveContactNumber(long employerId, ContactNumberDTO contactNumber) {
		Employer employer = (Employer) employerDAO.findById(employerId);
		return super.saveContactNumber(employer.getParty().getId(), contactNumber);
	}

	@Override
	public void deleteContactNumber(long employerId, long partyContactNumberId) {
		Employer employer = (Employer) employerDAO.findById(employerId);
		super.deleteContactNumber(employer.getParty().getId(), partyContactNumberId);
	}

	/**
	 * A missing contact raises a business "entityNotFound" error, while Hibernate failures become
	 * a system fetch error with the id.
	 */
	@Override
	public ContactDTO fetchContact(Long contactId) {

		try {

			Contact contact = (Contact) dao.getContactDAO().findById(contactId);
			if (contact == null) {
				throw new MasterdataBusinessException("system.db.entityNotFound", "Contact", String.valueOf(contactId));
			}
			ContactDTO dto = mapper.map(contact, ContactDTO.class);
			return dto;

		} catch (HibernateException e) {
			throw new MasterdataSystemException(e, "", "system.db.fetch", "Contact", String.valueOf(contactId));
		}
	}

	/**
	 * Asks the relationship DAO for the roles linked from this employer through the "contact"
	 * relationship type, and maps them to contact DTOs. Data and Hibernate errors are wrapped with
	 * the same message.
	 */
	@Override
	public List<ContactDTO> fetchListContact(long employerId) {

		try {
			Employer employer = (Employer) employerDAO.findById(employerId);

			List<PartyRole> contacts = dao.getPartyRelationshipDAO().findPartyRoleToRelationship(employer, "contact");

			List<ContactDTO> contactDTOs = MapUtils.mapList(contacts, ContactDTO.class, mapper);

			return contactDTOs;

		} catch (DataException de) {
			throw new MasterdataSystemException(de, "Error occurred while fetching contact details");
		} catch (HibernateException e) {
			throw new MasterdataSystemException(e, "Error occurred while fetching contact details");
		}
	}

	/**
	 * Saves a key contact for an employer. A missing employer raises a business error and a
	 * missing person a system "personRequired" error. The role type "key_contact" must exist. A
	 * contact without an id is saved and linked to the employer by a new active "contact"
	 * relationship. A contact with an id is only merged, so its relationship stays as it was.
	 * Either way, the from date is reset to now.
	 */
	@Override
	public ContactDTO saveContact(Long employerId, ContactDTO contactDTO) {
		try {

			Employer employer = (Employer) employerDAO.findById(employerId);
			if (employer == null) {
				throw new MasterdataBusinessException("system.db.parentEntityNotFound", "Employer",employerId);
			}

			if (contactDTO.getPerson() == null) {

				throw new MasterdataSystemException("service.masterdata.personRequired");
			}
			Person person = mapper.map(contactDTO.getPerson(), Person.class);
			// The merged copy, not the mapped instance, holds the id. Reading it from the return
			// value is what makes a newly created person usable below.
			Long personId = ((Person) dao.getPersonDAO().merge(person)).getId();
			
			
			Contact contact = mapper.map(contactDTO, Contact.class);
			// Reloading the person by id gives the contact the persistent party instance rather
			// than the one mapped from the DTO.
			contact.setParty((Party) dao.getPersonDAO().findById(personId));
			contact.setFromDate(new DateTime());

			PartyRoleType contactRoleType = dao.getPartyRoleTypeDAO().findPartyRoleTypeByDescription("key_contact");
			if(contactRoleType == null)
			{
				throw new MasterdataBusinessException("error.linkperson.createrole.roletypenotfound",
						"key_contact");
			}
			contact.setPartyRoleType(contactRoleType);

			// A new role needs its link to the employer. An existing one already has it, so only
			// the role itself is merged.
			if (contactDTO.getId() == null){
				contact =(Contact) dao.getContactDAO().save(contact);
				PartyRelationshipType contactPRType =  dao.getPartyRelationshipTypeDAO().findPartyRelationshipTypeByName("contact");
			
				StatusType statusType = dao.getStatusTypeDAO().findStatusTypeByDesc("active");
				PartyRelationship partyRelationship = new PartyRelationship();
				partyRelationship.setPartyRoleFrom(employer);
				partyRelationship.setPartyRoleTo(contact);
				partyRelationship.setPartyRelationshipType(contactPRType);
				partyRelationship.setFromDate(new DateTime());
				partyRelationship.setStatusType(statusType );
				dao.getPartyRelationshipDAO().save(partyRelationship);
			} else{
				contact = (Contact) dao.getContactDAO().merge(contact);
			}

			LOGGER.debug("Contact was saved successfully ");
			contactDTO = mapper.map(contact, ContactDTO.class);
			return contactDTO;
		} catch (HibernateException e) {
			throw new MasterdataSystemException(e, "system.db.save", "Contact");
		}
	}

	/**
	 * Only the relationship between these two role ids is removed, through the relationship DAO.
	 */
	@Override
	public void removeContact(long employerId, long contactId) {

		try {

			dao.getPartyRelationshipDAO().deletePartiesRelationship(employerId, contactId);

		} catch (DataException de) {
			throw new MasterdataSystemException(de, "Error occurred while deleting contact");
		} catch (HibernateException e) {
			throw new MasterdataSystemException(e, "Error occurred while deleting contact");
		}

	}

	/**
	 * Same pattern as fetchContact: a missing rep raises a business "entityNotFound" error, and
	 * Hibernate failures become a system fetch error.
	 */
	@Override
	public UnionRepDTO fetchUnionRep(Long unionRepId) {

		try {

			UnionRep unionRep = (UnionRep) dao.getUnionRepDAO().findById(unionRepId);
			if (unionRep == null) {
				throw new MasterdataBusinessException("system.db.entityNotFound", "UnionRep", String.valueOf(unionRepId));
			}
			UnionRepDTO dto = mapper.map(unionRep, UnionRepDTO.class);
			return dto;

		} catch (HibernateException e) {
			throw new MasterdataSystemException(e, "", "system.db.fetch", "UnionRep", String.valueOf(unionRepId));
		}
	}

	/**
	 * Creates a union rep for an employer. The person is checked before the employer is loaded.
	 * Unlike saveContact, both person and role go through save rather than merge, and a new active
	 * "unionRep" relationship is added on every call. The role type "union_rep" must exist.
	 */
	@Override
	public UnionRepDTO saveUnionRep(Long employerId, UnionRepDTO unionRepDTO) {

		try {
			if (unionRepDTO.getPerson() == null) {

				throw new MasterdataSystemException("service.masterdata.personRequired");
			}

			Employer employer = (Employer) employerDAO.findById(employerId);
			if (employer == null) {
				throw new MasterdataBusinessException("system.db.parentEntityNotFound", "Employer", employerId);
			}

			Person person = mapper.map(unionRepDTO.getPerson(), Person.class);
			UnionRep unionRep = mapper.map(unionRepDTO, UnionRep.class);
			
			((Person) dao.getPersonDAO().save(person)).getId();

			// The person instance just saved becomes the rep's party, so no reload is done here.
			unionRep.setParty(person);
			unionRep.setFromDate(new DateTime());

			PartyRoleType unionRepRoleType = dao.getPartyRoleTypeDAO().findPartyRoleTypeByDescription(
					"union_rep");
			if(unionRepRoleType == null)
			{
				throw new MasterdataBusinessException("",
						"error.linkperson.createrole.roletypenotfound", "union_rep");
			}
			unionRep.setPartyRoleType(unionRepRoleType);

			unionRep = (UnionRep) dao.getUnionRepDAO().save(unionRep);
			PartyRelationshipType unionRepPRType =  dao.getPartyRelationshipTypeDAO().findPartyRelationshipTypeByName("unionRep");
		
			StatusType statusType = dao.getStatusTypeDAO().findStatusTypeByDesc("active");
			PartyRelationship partyRelationship = new PartyRelationship();
			partyRelationship.setPartyRoleFrom(employer);
			partyRelationship.setPartyRoleTo(unionRep);
			partyRelationship.setPartyRelationshipType(unionRepPRType);
			partyRelationship.setFromDate(new DateTime());
			partyRelationship.setStatusType(statusType );
			dao.getPartyRelationshipDAO().save(partyRelationship);

			unionRepDTO = mapper.map(unionRep, UnionRepDTO.class);
			return unionRepDTO;

		} catch (HibernateException e) {
			throw new MasterdataSystemException(e, "system.db.save", "UnionRep");
		}
	}

	/**
	 * Same lookup as fetchListContact, using the "unionRep" relationship type.
	 */
	@Override
	public List<UnionRepDTO> fetchListUnionRep(long employerId) {
		try {

			Employer employer = (Employer) employerDAO.findById(employerId);
			List<PartyRole> unionreps = dao.getPartyRelationshipDAO().findPartyRoleToRelationship(employer, "unionRep");

			List<UnionRepDTO> unionRepDTOs = MapUtils.mapList(unionreps, UnionRepDTO.class, mapper);
			return unionRepDTOs;

		} catch (DataException de) {
			throw new MasterdataSystemException(de, "Error occurred while fetching union rep");
		} catch (HibernateException e) {
			throw new MasterdataSystemException(e, "Error occurred while fetching contact details");
		}
	}

	/**
	 * Removes only the relationship between the employer and the rep, as removeContact does.
	 */
	@Override
	public void removeUnionRep(long employerId, long unionRepId) {
		try {

			dao.getPartyRelationshipDAO().deletePartiesRelationship(employerId, unionRepId);

		} catch (DataException de) {
			throw new MasterdataSystemException(de, "Error occurred while deleting unionRep");
		} catch (HibernateException e) {
			throw new MasterdataSystemException(e, "Error occurred while deleting unionRep");
		}

	}

	/**
	 * Unlike the contact and union rep lists, this checks for a missing employer and raises a
	 * system "notFound" error. Data and Hibernate errors carry the employer id and the word
	 * "agent".
	 */
	@Override
	public List<AgentDTO> fetchListAgent(long employerId) {

		try {

			Employer employer = (Employer) employerDAO.findById(employerId);
			if (employer == null) {
				throw new MasterdataSystemException("system.db.notFound", "Employer", String.valueOf(employerId));
			}

			List<PartyRole> agents = dao.getPartyRelationshipDAO().findPartyRoleToRelationship(employer, "agent");

			List<AgentDTO> agentDTOs = MapUtils.mapList(agents, AgentDTO.class, mapper);
			return agentDTOs;

		} catch (DataException de) {
			throw new MasterdataSystemException(de, "error.data.fetchlist.related", employerId, "agent");
		} catch (HibernateException e) {
			throw new MasterdataSystemException(e, "error.system.fetchList.related", employerId, "agent");
		}
	}

	/**
	 * Links an existing agent role to the employer by saving a new active "agent" relationship
	 * that starts now, and returns that relationship's id. Both roles must exist. The method does
	 * not look for an existing link, so each call saves another relationship.
	 */
	@Override
	public long addAgent(long employerId, long agentId) {
		try
		{		

			
			Employer employer = (Employer) employerDAO.findById(employerId);

			if (employer == null) {
				throw new MasterdataBusinessException("",
						"error.link.fromnotfound", employerId);
			}

			Agent agent = (Agent)dao.getAgentDAO().findById(agentId);

			if (agent == null) {
				throw new MasterdataBusinessException("",
						"error.link.tonotfound", agentId);
			}

			PartyRelationshipType agentPRType =  dao.getPartyRelationshipTypeDAO().findPartyRelationshipTypeByName("agent");
			
			StatusType statusType = dao.getStatusTypeDAO().findStatusTypeByDesc("active");
			PartyRelationship partyRelationship = new PartyRelationship();
			partyRelationship.setPartyRoleFrom(employer);
			partyRelationship.setPartyRoleTo(agent);
			partyRelationship.setPartyRelationshipType(agentPRType);
			partyRelationship.setFromDate(new DateTime());
			partyRelationship.setStatusType(statusType );
			long relationshipId = ((PartyRelationship)dao.getPartyRelationshipDAO().save(partyRelationship)).getId();
			
			LOGGER.debug("Employer agent was saved successfully ");
		
			return relationshipId;
		} catch (HibernateException e) {
			throw new MasterdataSystemException(e, "Error occurred while saving contact");
		}
	}

	/**
	 * Removes only the relationship between the employer and the agent.
	 */
	@Override
	public void removeAgent(long employerId, long agentId) {
		try {

			dao.getPartyRelationshipDAO().deletePartiesRelationship(employerId, agentId);

		} catch (DataException de) {
			throw new MasterdataSystemException(de, "Error occurred while deleting unionRep");
		} catch (HibernateException e) {
			throw new MasterdataSystemException(e, "Error occurred while deleting unionRep");
		}
	}

	// PayslipLineItemDefinition

	@Override
	public PayslipLineItemDefinitionDTO fetchPayslipLineItemDefinition(long payslipLineItemDefinitionId) {
		// Reads one definition by its own id, without checking which employer owns it. A missing
		// one raises a business "entityNotFound" error.
		try {

			PayslipLineItemDefinition payslipLineItemDefinition = (PayslipLineItemDefinition) dao
					.getPayslipLineItemDefinitionDAO().findById(payslipLineItemDefinitionId);
			if (payslipLineItemDefinition == null) {
				throw new MasterdataBusinessException("system.db.entityNotFound", "PayslipLineItemDefinition",
						String.valueOf(payslipLineItemDefinitionId));
			}
			PayslipLineItemDefinitionDTO dto = mapper.map(payslipLineItemDefinition,
					PayslipLineItemDefinitionDTO.class);
			return dto;

		} catch (HibernateException e) {
			throw new MasterdataSystemException(e, "", "system.db.fetch", "SalaryScale",
					String.valueOf(payslipLineItemDefinitionId));
		}
	}

	/**
	 * Get a list of all PayslipLineItemDefinitions
	 */
	@Override
	public List<PayslipLineItemDefinitionDTO> fetchListPayslipLineItemDefinition(long employerId) {
		try {
		    // Enables the named Hibernate filter on the current session, reached through the
		    // employee DAO's session factory, before the employer is loaded. Collections loaded
		    // afterwards in this session are then restricted by that filter's condition. The
		    // filter stays enabled for the rest of the session unless it is disabled.
		    dao.getEmployeeDAO().getSessionFactory().getCurrentSession().enableFilter("deleted_payslip");
		    
			Employer employer = (Employer) dao.getEmployerDAO().findById(employerId);

			if (employer == null) {
				throw new MasterdataBusinessException("error.employer.childfetch.notfound", employerId);

			}
			
			// The list comes from the employer's own collection, so it holds only definitions
			// attached to this employer.
			List<PayslipLineItemDefinitionDTO> dtos = MapUtils.mapList(
					employer.getPayslipLineItemDefinitions(), 
					PayslipLineItemDefinitionDTO.class, mapper);

			return dtos;
		} catch (HibernateException e) {
			throw new MasterdataSystemException(e, "error.employer.hibernate", employerId);
		}
	}

	/**
	 * Attaches the definition to the employer, then saves it when the DTO id is blank and merges
	 * it otherwise. The returned DTO is mapped from the stored entity, so a new row comes back
	 * with its generated id.
	 */
	@Override
	public PayslipLineItemDefinitionDTO savePayslipLineItemDefinition(long employerId,
			PayslipLineItemDefinitionDTO payslipLineItemDefinition) {
		try {
			PayslipLineItemDefinition childToSave = mapper.map(payslipLineItemDefinition, PayslipLineItemDefinition.class);

			Employer employer = (Employer) employerDAO.findById(employerId);

			if (employer == null) {
				throw new MasterdataBusinessException("",
						"error.employer.childsave.parentnotfound", employerId);
			}

			childToSave.setEmployer(employer);
			
			if (isBlankId(payslipLineItemDefinition.getId())) {
			
				childToSave = (PayslipLineItemDefinition) dao.getPayslipLineItemDefinitionDAO().save(childToSave);
				
			} else {
			
				childToSave = (PayslipLineItemDefinition)dao.getPayslipLineItemDefinitionDAO().merge(childToSave);
			}
			payslipLineItemDefinition = mapper.map(childToSave, PayslipLineItemDefinitionDTO.class);
			return payslipLineItemDefinition;

		} catch (HibernateException e) {
			throw new MasterdataSystemException(e, "Error occurred while fetching contact details");
		}
	}
	
	/**
	 * Soft delete. The employer must exist, and the definition must exist and belong to that
	 * employer's collection. The definition is then flagged deleted and merged, and the row is
	 * kept.
	 */
	@Override
	public void deletePayslipLineItemDefinition(long employerId, long payslipLineItemDefinitionId) {
		
		try{
            Employer employer = (Employer)employerDAO.findById(employerId);

            if(employer == null){
                throw new MasterdataBusinessException("",
                        "error.employer.childdelete.parentnotfound", employerId);
            }

            PayslipLineItemDefinition child = (PayslipLineItemDefinition) dao.getPayslipLineItemDefinitionDAO().findById(payslipLineItemDefinitionId);

            if(child == null){
                throw new MasterdataBusinessException("",
                        "error.employer.childdelete.childnotfound", employerId, payslipLineItemDefinitionId);

            }

            // The ownership check stops an id belonging to another employer's definition from
            // being flagged through this employer.
            if (! employer.getPayslipLineItemDefinitions().contains(child)) {
                throw new MasterdataBusinessException("",
                        "error.employer.childdelete.notchildofparent", employerId, payslipLineItemDefinitionId);
            }

            child.setDeleted(true);
            dao.getPayslipLineItemDefinitionDAO().merge(child);

        }
        catch (HibernateException e){
            throw new MasterdataSystemException(e, "", "error.employer.childddelete", employerId, payslipLineItemDefinitionId);
        }
	}
	
	// custom field definition
	
	/**
	 * Get a list of all CustomFieldDefinition
	 */
	@Override
	public List<CustomFieldDefinitionDTO> fetchListCustomFieldDefinition(long employerId){
		try{
			// Same filter step as the payslip list, using the custom-field filter name.
			dao.getEmployeeDAO().getSessionFactory().getCurrentSession().enableFilter("emp_deletedCustomField");
			
			Employer employer = (Employer)employerDAO.findById(employerId);
			
			if(employer == null){
				throw new MasterdataBusinessException("",
						"error.employer.childfetchlist.parentnotfound", employerId);
			}
			
			List<CustomFieldDefinitionDTO> customFieldDefinitions = MapUtils.mapList(
					employer.getCustomFieldDefinitions(), 
					CustomFieldDefinitionDTO.class, mapper);
			
			return customFieldDefinitions;
		} catch (HibernateException e){
			throw new MasterdataSystemException(e, "system.db.find", "CustomFieldDefinition list for employer", employerId);
		}
	}
	
	/**
	 * The employer id is used only to confirm the employer exists. The definition is then read by
	 * its own id through the DAO's fetch method.
	 */
	@Override
	public CustomFieldDefinitionDTO fetchCustomFieldDefinition(long employerId, long customFieldDefinitionId){
		try{
			Employer employer = (Employer)employerDAO.findById(employerId);
			
			if(employer == null){
				throw new MasterdataBusinessException("",
						"error.employer.childfetchlist.parentnotfound", employerId);
			}
			
			CustomFieldDefinition customFieldDefinition = dao.getCustomFieldDefinitionDAO().fetchCustomFieldDefinitionById(customFieldDefinitionId);
			return mapper.map(customFieldDefinition, CustomFieldDefinitionDTO.class);
		} catch (HibernateException e){
			throw new MasterdataSystemException(e, "system.db.find", "CustomFieldDefinition", customFieldDefinitionId);
		}
	}
	
	/**
	 * Uses the same save-or-merge pattern as payslip definitions, after attaching the definition
	 * to the employer.
	 */
	@Override
	public CustomFieldDefinitionDTO saveCustomFieldDefinition(long employerId,
			CustomFieldDefinitionDTO customFieldDefinition) {
		try{
			CustomFieldDefinition childToSave = mapper.map(customFieldDefinition, CustomFieldDefinition.class);
			
			Employer employer = (Employer)employerDAO.findById(employerId);
			
			if(employer == null){
				throw new MasterdataBusinessException("",
						"error.employer.childsave.parentnotfound", employerId);
			}
			
			childToSave.setEmployer(employer);
			
			if(isBlankId(customFieldDefinition.getId())){
				childToSave = (CustomFieldDefinition) dao.getCustomFieldDefinitionDAO().save(childToSave);
			} else{
				childToSave = (CustomFieldDefinition)dao.getCustomFieldDefinitionDAO().merge(childToSave);
			}
			
			customFieldDefinition = mapper.map(childToSave, CustomFieldDefinitionDTO.class);
			return customFieldDefinition;
		} catch (HibernateException e){
			throw new MasterdataSystemException("", "error.employer.childsave", employerId, customFieldDefinition.getId());
		}
	}

	/**
	 * Soft delete with the same existence and ownership checks as payslip definitions.
	 */
	@Override
	public void deleteCustomFieldDefinition(long employerId,
			long customFieldDefinitionId) {
		try{
			Employer employer = (Employer)employerDAO.findById(employerId);
			
			if(employer == null){
				throw new MasterdataBusinessException("",
						"error.employer.childdelete.parentnotfound", employerId);
			}
			
			CustomFieldDefinition child = (CustomFieldDefinition) dao.getCustomFieldDefinitionDAO().findById(customFieldDefinitionId);
			
			if(child == null){
				throw new MasterdataBusinessException("",
						"error.employer.childdelete.childnotfound", employerId, customFieldDefinitionId);
			}
			
			if(!employer.getCustomFieldDefinitions().contains(child)){
				throw new MasterdataBusinessException("",
						"error.employer.childdelete.notchildofparent", employerId, customFieldDefinitionId);
			}
			
			child.setDeleted(true);
			dao.getCustomFieldDefinitionDAO().merge(child);
		} catch (HibernateException e){
			throw new MasterdataSystemException(e, "", "error.employer.childddelete", employerId, customFieldDefinitionId);
		}
	}

	// Salary scale

	@Override
	public SalaryScaleDTO fetchSalaryScale(long salaryScaleId) {
		// A missing salary scale raises a business "entityNotFound" error. Hibernate failures
		// become a system fetch error.
		try {

			SalaryScale salaryScale = (SalaryScale) dao.getSalaryScaleDAO().findById(salaryScaleId);
			if (salaryScale == null) {
				throw new MasterdataBusinessException("system.db.entityNotFound", "SalaryScale",
						String.valueOf(salaryScaleId));
			}
			SalaryScaleDTO dto = mapper.map(salaryScale, SalaryScaleDTO.class);
			return dto;

		} catch (HibernateException e) {
			throw new MasterdataSystemException(e, "", "system.db.fetch", "SalaryScale", String.valueOf(salaryScaleId));
		}
	}

	/**
	 * Get a list of all SalaryScales
	 */
	@Override
	public List<SalaryScaleDTO> fetchListSalaryScale(long employerId) {
		// No session filter is enabled here. Salary scale deletion removes the row outright.
		try {
			Employer employer = (Employer) employerDAO.findById(employerId);

			if (employer == null) {
				throw new MasterdataBusinessException("",
						"error.employer.childfetchlist.parentnotfound", employerId);
			}
			
			return MapUtils.mapList(employer.getSalaryScales(), SalaryScaleDTO.class,
					mapper);
		} catch (HibernateException e) {
			throw new MasterdataSystemException(e, "", "error.employer.childfetchlist", employerId);
		}
	}

	/**
	 * Save a SalaryScale
	 */
	@Override
	public long saveSalaryScale(long employerId, SalaryScaleDTO salaryScale) {
		// Returns the id rather than a DTO. A new scale (blank id) is attached to the employer,
		// which must exist, and is saved to obtain the generated id. An existing scale goes
		// through update exactly as mapped. The employer argument is then not consulted, and the
		// employer reference comes only from the DTO mapping.
		try {
			Long childId = salaryScale.getId();
			SalaryScale childToSave = mapper.map(salaryScale, SalaryScale.class);

			if (isBlankId(childId)) {
				Employer employer = (Employer) employerDAO.findById(employerId);

				if (employer == null) {
					throw new MasterdataBusinessException("",
							"error.employer.childsave.parentnotfound", employerId);
				}

				childToSave.setEmployer(employer);

				childId = ((SalaryScale) dao.getSalaryScaleDAO().save(childToSave)).getId();
			} else {
				dao.getSalaryScaleDAO().update(childToSave);
			}

			return childId;
		} catch (HibernateException e) {
			throw new MasterdataSystemException(e, "Error occurred while fetching contact details");
		}
	}

	/**
	 * Hard delete. After the same existence and ownership checks as the soft deletes, the scale
	 * row itself is deleted.
	 */
	@Override
	public void deleteSalaryScale(long employerId, long salaryScaleId) {
		try{
			Employer employer = (Employer)employerDAO.findById(employerId);

			if(employer == null){
				throw new MasterdataBusinessException("",
						"error.employer.childdelete.parentnotfound", employerId);
			}

			SalaryScale child = (SalaryScale) dao.getSalaryScaleDAO().findById(salaryScaleId);

			if(child == null){
				throw new MasterdataBusinessException("",
						"error.employer.childdelete.childnotfound", employerId, salaryScaleId);
			}

			if(! employer.getSalaryScales().contains(child)){
				throw new MasterdataBusinessException("",
						"error.employer.childdelete.notchildofparent", employerId, salaryScaleId);
			}
			dao.getSalaryScaleDAO().delete(child);
		} catch (HibernateException e){
			throw new MasterdataSystemException(e, "", "error.employer.childddelete", employerId, salaryScaleId);
		}
	}

	// labourenvironment

	@Override
	public LabourEnvironmentDTO fetchLabourEnvironment(long labourEnvironmentId) {
		// A missing labour environment raises a business "entityNotFound" error. Hibernate
		// failures become a system fetch error.
		try {

			LabourEnvironment labourEnvironment = (LabourEnvironment) dao.getLabourEnvironmentDAO().findById(
					labourEnvironmentId);
			if (labourEnvironment == null) {
				throw new MasterdataBusinessException("system.db.entityNotFound", "LabourEnvironment",
						String.valueOf(labourEnvironmentId));
			}
			LabourEnvironmentDTO dto = mapper.map(labourEnvironment, LabourEnvironmentDTO.class);
			return dto;

		} catch (HibernateException e) {
			throw new MasterdataSystemException(e, "", "system.db.fetch", "LabourEnvironment",
					String.valueOf(labourEnvironmentId));
		}
	}

	/**
	 * Attaches the environment to the employer, which must exist, then saves it when the id is
	 * blank or merges it otherwise.
	 */
	@Override
	public LabourEnvironmentDTO saveLabourEnvironment(long employerId, LabourEnvironmentDTO labourEnvironment) {
		try {
			LabourEnvironment childToSave = mapper.map(labourEnvironment, LabourEnvironment.class);

			Employer employer = (Employer) employerDAO.findById(employerId);

			if (employer == null) {
				throw new MasterdataBusinessException("",
						"error.employer.childsave.parentnotfound", employerId);
			}

			childToSave.setEmployer(employer);
			
			if (isBlankId(labourEnvironment.getId())) {
				childToSave = (LabourEnvironment) dao.getLabourEnvironmentDAO().save(childToSave);
			} else {
				childToSave =(LabourEnvironment) dao.getLabourEnvironmentDAO().merge(childToSave);
			}
			labourEnvironment = mapper.map(childToSave, LabourEnvironmentDTO.class);
			return labourEnvironment;

		} catch (HibernateException e) {
			throw new MasterdataSystemException(e, "Error occurred while fetching contact details");
		}
	}

	// deductionConfiguration

	@Override
	public EmployerDeductionCodeDTO fetchEmployerDeductionCode(long employerDeductionCodeId) {
		
		// Goes through the generic fetch, so a missing code raises a business error naming the
		// DAO's entity class.
		return fetchEntity(dao.getEmployerDeductionCodeDAO(), EmployerDeductionCodeDTO.class, employerDeductionCodeId);

	}

	/**
	 * Takes the current arrangement relationship and falls back to the one in processing. When
	 * there is no relationship, or it has no deduction code, an empty DTO is returned rather than
	 * null, so callers must test its fields.
	 */
	@Override
	public EmployerDeductionCodeDTO fetchEmployerDeductionCodeByEmployerId(long employerId) {
		DeductionArrangementRelationship deductionArrangementRelationship = deductionArrangementRelationshipDAO.getCurrent(employerId);
		
		if(deductionArrangementRelationship == null) deductionArrangementRelationship = deductionArrangementRelationshipDAO.getCurrentProcessing(employerId);
		EmployerDeductionCodeDTO employerDeductionCodeDTO=new EmployerDeductionCodeDTO();
		if(deductionArrangementRelationship != null && deductionArrangementRelationship.getEmployerDeductionCode() != null)
		 employerDeductionCodeDTO = mapper.map(deductionArrangementRelationship.getEmployerDeductionCode(),EmployerDeductionCodeDTO.class); 
		return employerDeductionCodeDTO;
		
	}
	
	/**
	 * Maps whatever code the DAO finds for the arrangement id. This method has no not-found check
	 * of its own.
	 */
	@Override
	public EmployerDeductionCodeDTO fetchEmployerDeductionCodeByDeductionArrangement(long deductionArrangementId) {
		return mapper.map(dao.getEmployerDeductionCodeDAO().fetchByDeductionArrangementId(deductionArrangementId),EmployerDeductionCodeDTO.class); 
		
	}
	
	@Override
	public DeductionAuthorisationDTO fetchDeductionAuthorisation(long deductionAuthorisationId) {

		return fetchEntity(dao.getDeductionAuthorisationDAO(), DeductionAuthorisationDTO.class, deductionAuthorisationId);
	}


	@Override
	public DeductionConfigurationDTO fetchDeductionConfiguration(long deductionConfigurationId){
		
		return fetchEntity( dao.getDeductionConfigurationDAO(), DeductionConfigurationDTO.class, deductionConfigurationId);
	}

	
	/**
	 * Shared by the single-entity fetches. The type parameters tie the DAO to its entity, so
	 * findById's result is cast to that entity type. A null result raises a business
	 * "entityNotFound" error naming the DAO's entity class and the id. Hibernate failures become a
	 * system fetch error with the same details.
	 */
	private <ENT extends AbstractEntity, DTO extends AbstractDTO, DAO extends GenericMasterdataDAO<ENT, Long>>  //generics must be directly in our repository (or child of it)
		DTO fetchEntity(DAO dao, Class<DTO> dtoClass, Long entityId){

		ENT ent = null;
		try {
		
			ent = (ENT) dao.findById(entityId);
			if(ent == null){
				throw new MasterdataBusinessException("system.db.entityNotFound", dao.getEntityClass().getName(), String.valueOf(entityId));
			}
			DTO dto = mapper.map(ent, dtoClass);
			return dto;
		} 
		catch(HibernateException e){
			throw new MasterdataSystemException(e, "", "system.db.fetch", dao.getEntityClass().getName(), entityId);
		}
	}
	
	/**
	 * Validates the code's dates, attaches it to the arrangement relationship found by id, and
	 * saves or merges it. It then reloads the code through fetchEmployerDeductionCode, so the
	 * caller gets the stored state. Date rule failures raise MasterdataValidationException. A
	 * missing relationship raises a business data-integrity error.
	 */
	@Override
	public EmployerDeductionCodeDTO saveEmployerDeductionCode(long deductionArrangementRelationshipId, EmployerDeductionCodeDTO employerDeductionCode) {
		try{
			Long childId = employerDeductionCode.getId();

			EmployerDeductionCode childToSave = mapper.map(employerDeductionCode, EmployerDeductionCode.class);

			LocalDate startDate = childToSave.getStartDate();
			LocalDate endDate = childToSave.getEndDate();		
			LocalDate issueDate = childToSave.getIssueDate();
			
			// For unlimited validity only, the issue date may not fall after the start date.
			// Example: a start on the 1st and an issue on the 3rd fails. An issue on the same day
			// as the start passes, because isAfter is strict.
			if(employerDeductionCode.getValidityType() == ValidityTypeEnum.UNLIMITED && startDate!=null && issueDate!= null && issueDate.isAfter(startDate))
				throw new MasterdataValidationException("validation.employerdeductioncode.issuedatevalidationfailed", new String[]{"error.employer.employerdeductioncode.issuedatevalidationfailed"});


			// A start after the end is rejected. Equal start and end dates pass.
			if (startDate != null && endDate != null && startDate.isAfter(endDate))
				throw new MasterdataValidationException("validation.employerdeductioncode.startdateafterenddate", new String[]{"error.employer.employerdeductioncode.startdateafterenddate"});


			
			// With all three dates set, the issue date must be on or before both the start and the
			// end. Example: issue on day 10, start on day 5, end on day 20 is rejected because the
			// start is before the issue. Issue on day 5, start on day 5, end on day 20 passes.
			if (startDate != null && endDate != null && issueDate != null && (startDate.isBefore(issueDate) || issueDate.isAfter(endDate)))
				throw new MasterdataValidationException("validation.employerdeductioncode.issuedatevalidationfailed", new String[]{"error.employer.employerdeductioncode.issuedatevalidationfailed"});


			DeductionArrangementRelationship dar = dao.getDeductionArrangementRelationshipDAO().getDeductionArrangementRelationship(deductionArrangementRelationshipId);


			if(dar == null){
				throw new MasterdataBusinessException("validation.dataintegrity",
                    "error.employer.childsave.parentnotfound", deductionArrangementRelationshipId);
			}

			childToSave.setDeductionArrangementRelationship(dar);
			// The relationship is merged only when a new code is added. An update merges the code
			// alone.
			if(isBlankId(childId)){
				childId = ((EmployerDeductionCode)dao.getEmployerDeductionCodeDAO().save(childToSave)).getId();								
				dao.getDeductionArrangementRelationshipDAO().merge(dar);
				
			} else {
				dao.getEmployerDeductionCodeDAO().merge(childToSave);
				
			}
			// The id here is either the one generated by save or the one the DTO already had.
			return fetchEmployerDeductionCode(childId);
		} catch (HibernateException e){
			throw new MasterdataSystemException(e, "Error occurred while fetching contact details");
		}
	}
	
	/**
	 * Finds the relationship by id and raises a business error if it is missing. It attaches the
	 * authorisation, saves it and merges the relationship when the id is blank, and merges only
	 * the authorisation otherwise. The DTO is mapped from the stored entity without a reload.
	 */
	@Override
    public DeductionAuthorisationDTO saveDeductionAuthorisation(long deductionArrangementRelationshipId, DeductionAuthorisationDTO deductionAuthorisation) {
        try {
            DeductionAuthorisation childToSave = mapper.map(deductionAuthorisation, DeductionAuthorisation.class);

            DeductionArrangementRelationship dar = dao.getDeductionArrangementRelationshipDAO().getDeductionArrangementRelationship(deductionArrangementRelationshipId);

            if (dar == null) {
                throw new MasterdataBusinessException("",
                        "error.employer.childsave.parentnotfound", deductionArrangementRelationshipId);
                        
            }

            childToSave.setDeductionArrangementRelationship(dar);
            if (isBlankId(deductionAuthorisation.getId())) {
                
            	childToSave = (DeductionAuthorisation) dao.getDeductionAuthorisationDAO().save(childToSave);
                dao.getDeductionArrangementRelationshipDAO().merge(dar);
            } else {
            	childToSave =(DeductionAuthorisation) dao.getDeductionAuthorisationDAO().merge(childToSave);
            }

            deductionAuthorisation = mapper.map(childToSave, DeductionAuthorisationDTO.class);
            return deductionAuthorisation;

        } catch (HibernateException e) {
            throw new MasterdataSystemException(e, "Error occurred while saving deduction authorisation");
        }
    }
	
	/**
	 * Same save-or-merge pattern as the authorisation, applied to the deduction configuration of
	 * the given relationship.
	 */
	@Override
	public DeductionConfigurationDTO saveDeductionConfiguration(long deductionArrangementRelationshipId, DeductionConfigurationDTO deductionConfiguration) {
		try{
			DeductionConfiguration childToSave = mapper.map(deductionConfiguration, DeductionConfiguration.class);

			DeductionArrangementRelationship dar = dao.getDeductionArrangementRelationshipDAO().getDeductionArrangementRelationship(deductionArrangementRelationshipId);


			if(dar == null){
				throw new MasterdataBusinessException("",
						"error.employer.childsave.parentnotfound", deductionArrangementRelationshipId);
			}

			childToSave.setDeductionArrangementRelationship(dar);
			if(isBlankId(deductionConfiguration.getId())){
				childToSave = (DeductionConfiguration) dao.getDeductionConfigurationDAO().save(childToSave);
				dao.getDeductionArrangementRelationshipDAO().merge(dar);
			} else {
				childToSave = (DeductionConfiguration) dao.getDeductionConfigurationDAO().merge(childToSave);
			}

            deductionConfiguration = mapper.map(childToSave, DeductionConfigurationDTO.class);
			return deductionConfiguration;

		} catch (HibernateException e){
			throw new MasterdataSystemException(e, "Error occurred while saving deduction authorisation");
		}
	}

	
	/**
	 * Returns the id of the current relationship only. There is no fallback to one in processing
	 * here.
	 */
	@Override
	public Long fetchDeductionArrangementIdByEmployerId(long employerId){
		
		return dao.getDeductionArrangementRelationshipDAO().getCurrent(employerId).getId();
	}
	
	/**
	 * Calls fetchDeductionArrangementByEmployerId once per id. An employer without a current
	 * arrangement maps to null. A repeated id just repeats the lookup and overwrites its own
	 * entry.
	 */
	@Override
	public Map<Long, DeductionArrangementDTO> fetchDeductionArrangementByEmployerIds(List<Long> employerIds) {
		
		Map<Long, DeductionArrangementDTO> deductionArrangements = new HashMap<Long, DeductionArrangementDTO>();
		
		for(Long employerId: employerIds){
			DeductionArrangementDTO deductionArrangement = fetchDeductionArrangementByEmployerId(employerId);
			deductionArrangements.put(employerId, deductionArrangement);
		}
		return deductionArrangements;
	}
	
	/**
	 * Builds the DTO for the employer's current arrangement, or logs a warning and returns null
	 * when there is none. It adds the trading entity, loaded by the id of the relationship's
	 * from-side role. It also rebuilds the configuration's supporting-document checklists by hand,
	 * each with its documents as line items. Hibernate failures are logged and raised as a
	 * component fetch error.
	 */
	@Override
	public DeductionArrangementDTO fetchDeductionArrangementByEmployerId(long employerId) {
		try {
		
			LOGGER.debug( "Fetching deduction arrangement for employer : " + employerId );
			DeductionArrangementDTO dto = null;
			DeductionArrangementRelationshipDAO darDAO = dao.getDeductionArrangementRelationshipDAO();
			DeductionArrangementRelationship dar = darDAO.getCurrent(employerId);
			if(dar == null){
				LOGGER.warn("Deduction arrangement relationship for employer : " + employerId  + " is null");
			}
			else{
				dto = mapper.map(dar, DeductionArrangementDTO.class);
				dto.setTradingEntity(mapper.map(dao.getTradingEntityDAO().findById(dar.getPartyRoleFrom().getId()),TradingEntityDTO.class));

				if(dar.getDeductionConfiguration() != null && dto.getDeductionConfiguration() != null) {
				// The checklists are mapped explicitly from the entity, and their documents are
				// filled in by the loop below.
				dto.getDeductionConfiguration().setSupportingDocumentCheckLists(MapUtils.mapList(
				        dar.getDeductionConfiguration().getSupportingDocumentCheckLists(), 
				        DeductionConfigurationSupportingCheckListDTO.class, mapper));

				// Map the SupportingDocuments
				for(DeductionConfigurationSupportingCheckListDTO checkListDTO : dto.getDeductionConfiguration().getSupportingDocumentCheckLists())
				{				
					// Each checklist DTO is paired with the entity that has the same id, and
					// Objects.equals also matches when both ids are null. If none matches, the
					// freshly created checklist is used in its place.
					DeductionConfigurationSupportingCheckList foundCheckList = new DeductionConfigurationSupportingCheckList();
					
					for(DeductionConfigurationSupportingCheckList checkList : dar.getDeductionConfiguration().getSupportingDocumentCheckLists())
					{
						if(Objects.equals(checkList.getId(), checkListDTO.getId()))
						{
							foundCheckList = checkList;
							break;
						}
					}
					
					// Line items are set to a fresh HashSet each time, so anything the mapping put
					// there is replaced rather than appended to.
					checkListDTO.setLineItems(new HashSet<DeductionConfigurationSupportingDocumentDTO>());
					
					for(DeductionConfigurationSupportingDocument document : foundCheckList.getSupportingDocuments())
					{
						checkListDTO.getLineItems().add(mapper.map(document, DeductionConfigurationSupportingDocumentDTO.class));
					}
				}
				}
			}	
			
			LOGGER.debug( "Completed fetch of deduction configuration for  : " + employerId );
			return dto;
		}
		catch (HibernateException e) {
			LOGGER.error( "Hibernate Exception Occurred fetching deduction configuration" + e );
			throw new MasterdataSystemException(e,"", "error.employer.fetch.component", employerId, "DeductionArrangement");
		}
	}

	/**
	 * Loads the relationship through the cacheable lookup. A missing id raises a
	 * FlexiFinSystemException rather than the masterdata exceptions used elsewhere. The trading
	 * entity is added as in the by-employer fetch, but the supporting-document checklists are not
	 * rebuilt here.
	 */
	@Override
	public DeductionArrangementDTO fetchDeductionArrangement(long deductionArrangementId) {
		DeductionArrangementDTO dto = null;

		DeductionArrangementRelationshipDAO darDAO = dao.getDeductionArrangementRelationshipDAO();
		// These assertions take effect only when the JVM runs with assertions enabled.
		assert darDAO != null;
		assert darDAO instanceof DeductionArrangementRelationshipDAO;
		DeductionArrangementRelationship dar = darDAO.findByIdCacheable(deductionArrangementId);

		if(dar == null) throw new FlexiFinSystemException("system.db.entityNotFound", new Object[] {"DeductionArrangementRelationship", deductionArrangementId});
		
		dto = mapper.map(dar, DeductionArrangementDTO.class);
		dto.setTradingEntity(mapper.map(dao.getTradingEntityDAO().findById(dar.getPartyRoleFrom().getId()),TradingEntityDTO.class));
		return dto;
	}
	
	/**
	 * Inserts a new arrangement relationship for the employer on every call. It then saves each
	 * component the DTO carries (configuration, deduction code, authorisation) as a new row
	 * pointing at that relationship. Finally it reloads the result through
	 * fetchDeductionArrangement. It never updates an existing relationship and does not terminate
	 * the employer's earlier one.
	 */
	@Override
	public DeductionArrangementDTO saveDeductionArrangement(long employerId, DeductionArrangementDTO deductionArrangement,Long tradingEntityId) {
		//get parent employer
		Employer employer = (Employer) employerDAO.findById(employerId); 

		// A missing employer raises a system parentEntityNotFound error before anything is
		// written.
		if(employer == null){
			throw new MasterdataSystemException("system.db.parentEntityNotFound", "DeduductionArrangementRelationship", "",
                    "Employer", employerId);
		}
		
		//create DeductionArrangementRelationship
		DeductionArrangementRelationshipDAO arrangementDAO = dao.getDeductionArrangementRelationshipDAO();
		
		// The DAO builds the relationship from the employer, a comment text and the trading entity
		// id. Clearing the id and version before save lets it be stored as a new row.
		DeductionArrangementRelationship relationship = arrangementDAO.newRelationship(null,employer,"created by saveDeductionArrangement()",tradingEntityId);
		relationship.setId(null); //relationship is a stub
		relationship.setVersion(null); //relationship is new -> version 0
		// The generated id is kept for the reload at the end.
		long relationshipId = ((DeductionArrangementRelationship)arrangementDAO.save(relationship)).getId();

		if(deductionArrangement.getDeductionConfiguration()!=null){
			
			// Each component mapped from the DTO has its id and version cleared. It is therefore
			// stored as a new row linked to the new relationship rather than keeping the id the
			// DTO carried.
			DeductionConfiguration dc = mapper.map(deductionArrangement.getDeductionConfiguration(), DeductionConfiguration.class);
			dc.setDeductionArrangementRelationship(relationship);
			dc.setId(null); //dc is a stub
			dc.setVersion(null); //dc is new -> version 0
			dao.getDeductionConfigurationDAO().save(dc);

		}

		if(deductionArrangement.getEmployerDeductionCode()!=null){
			EmployerDeductionCode cs = mapper.map(deductionArrangement.getEmployerDeductionCode(), EmployerDeductionCode.class);
			cs.setDeductionArrangementRelationship(relationship);
			cs.setId(null); //cs is a stub
			cs.setVersion(null); //cs is new -> version 0
			dao.getEmployerDeductionCodeDAO().save(cs);

		}

		if(deductionArrangement.getDeductionAuthorisation()!=null){
			DeductionAuthorisation cs = mapper.map(deductionArrangement.getDeductionAuthorisation(), DeductionAuthorisation.class);
			cs.setDeductionArrangementRelationship(relationship);
			cs.setId(null); //cs is a stub
			cs.setVersion(null); //cs is new -> version 0
			dao.getDeductionAuthorisationDAO().save(cs);

		}

		// Reloading returns the stored state, including the trading entity resolved from the
		// relationship.
		deductionArrangement = fetchDeductionArrangement(relationshipId);
		
		return deductionArrangement;
	}

	/**
     * Sets DeductionArrangementRelationship.toDate . This relationship should not be deleted to maintain history!
	 * 
     * @param deductionArrangementRelationshipId
     */
    public void deleteDeductionArrangementRelationship(long deductionArrangementRelationshipId) {

        // Delegates to terminateDeductionArrangementRelationship, which hands the current time to
        // the DAO.
        terminateDeductionArrangementRelationship(deductionArrangementRelationshipId);
    }

    @Override
    public void terminateDeductionArrangementRelationship(long deductionArrangementRelationshipId) {

        dao.getDeductionArrangementRelationshipDAO()
                .terminate(deductionArrangementRelationshipId, new DateTime());
    }

    /**
     * Terminate the current DAR for an employer
     * 
     * @param employerId
     */
    public void terminateCurrentDeductionArrangementByEmployerId(long employerId) {

        // When the employer has no current relationship, this only logs and changes nothing.
        LOGGER.debug("Terminating current arrangement for employer: " + employerId);

        DeductionArrangementRelationship dar = dao.getDeductionArrangementRelationshipDAO().getCurrent(employerId);

        if (dar != null) {
            // Terminate current arrangement
            dao.getDeductionArrangementRelationshipDAO().terminate(dar, new DateTime());

        }
    }

	/**
     * Copy an exisitng Deduction Arrangmenet.
     * 
     * @param deductionArrangementId
     */
    @Override
    public Long copyDeductionArrangement(long deductionArrangementId) {

        // Copies an arrangement relationship into a new one, returns the new relationship's id.
        // The copy includes the deduction code, the authorisation, and the configuration with its
        // checklists, documents, submission dates and receipting dates. It also includes the
        // active lending arrangement relationships. The copy has no from or to date, so its from
        // date is left for activateDeductionArrangement. Bean copying failures become system
        // "unexpected" errors, and Hibernate failures a component fetch error.
        List<LendingArrangementRelationship> lendingArrangementRelationships = null;

        Long id = null;
        // fetch DAR
        try {

            DeductionArrangementRelationshipDAO darDAO = dao.getDeductionArrangementRelationshipDAO();
            DeductionArrangementRelationship dar = darDAO.findByIdCacheable(deductionArrangementId);

            if (dar == null)
                throw new FlexiFinSystemException("system.db.entityNotFound", new Object[] {
                        "DeductionArrangementRelationship", deductionArrangementId });

            // The lending relationships are fetched by the source id here and copied onto the new
            // relationship at the end.
            lendingArrangementRelationships = dao.getLendingArrangementRelationshipDAO()
                    .fetchListLendingArrangementByDeductionArrangementRelationship(dar.getId());

            dao.getDeductionArrangementRelationshipDAO().merge(dar);

            // BeanUtils.cloneBean makes a shallow copy through the bean's getters and setters, so
            // the clone at first shares the source's child objects. Each child below is cloned
            // again and pointed at the new relationship before it is saved. The clone's lending
            // collection and from date are cleared first.
            try {

                // clone DAO Bean
                DeductionArrangementRelationship newDar = (DeductionArrangementRelationship) BeanUtils.cloneBean(dar);

                // remove the lendingarrangementrelationship from the copy
                newDar.setLendingArrangementRelationships(null);
                newDar.setModifiedBy("_copyDeductionArrangement");
                newDar.setComments("_copyDeductionArrangement: source darId=" + dar.getId());
                newDar.setFromDate(null);

                // Both the clone and the source are evicted from the current session before the
                // clone is saved, so the session tracks neither instance when the new row is
                // written.
                darDAO.getSessionFactory().getCurrentSession().evict(newDar);
                darDAO.getSessionFactory().getCurrentSession().evict(dar);

                // new DAR is inserted
                DeductionArrangementRelationship results = (DeductionArrangementRelationship) darDAO
                        .save(newDar);

                // The cloned code gets a cleared id, version 0, no start, end or issue date, and
                // the RENEWAL status. The copy therefore holds a code waiting for new validity
                // dates.
                if (newDar.getEmployerDeductionCode() != null) {
                    EmployerDeductionCode employerDeductionCode = (EmployerDeductionCode) BeanUtils
                            .cloneBean(newDar.getEmployerDeductionCode());
                    employerDeductionCode.setId(null);
                    employerDeductionCode.setVersion(0);
                    employerDeductionCode.setModifiedBy("_copyDeductionArrangement");
                    employerDeductionCode.setDeductionArrangementRelationship(newDar);
                    newDar.setEmployerDeductionCode(employerDeductionCode);
                    employerDeductionCode.setEndDate(null);
                    employerDeductionCode.setStartDate(null);
                    employerDeductionCode.setIssueDate(null);
                    employerDeductionCode.setValidityStatus(ValidityStatusEnum.RENEWAL);
                    
                    dao.getEmployerDeductionCodeDAO().save(employerDeductionCode);
                }

                // The authorisation is copied unchanged apart from its id, version, modifiedBy and
                // owning relationship.
                if (newDar.getDeductionAuthorisation() != null) {
                    DeductionAuthorisation deductionAuthorisation = (DeductionAuthorisation) BeanUtils
                            .cloneBean(newDar.getDeductionAuthorisation());
                    deductionAuthorisation.setId(null);
                    deductionAuthorisation.setVersion(0);
                    deductionAuthorisation.setModifiedBy("_copyDeductionArrangement");
                    deductionAuthorisation.setDeductionArrangementRelationship(newDar);
                    newDar.setDeductionAuthorisation(deductionAuthorisation);
                    dao.getDeductionAuthorisationDAO().save(deductionAuthorisation);
                }

                if (newDar.getDeductionConfiguration() != null) {

                    // Save DeductionConfiguration
                    DeductionConfiguration newDeductionConfiguration = (DeductionConfiguration) BeanUtils
                            .cloneBean(newDar.getDeductionConfiguration());

                    // save dates and supportingchecklists separately
                    List<ReceiptingDate> oldReceiptingDates = newDeductionConfiguration.getReceiptingDates();
                    // Dates and checklists are taken off the cloned configuration before it is
                    // saved, so the configuration row is inserted without the source's child
                    // collections. Those children are recreated below as new entities owned by the
                    // copy.
                    newDeductionConfiguration.setReceiptingDates(null);
                    List<SubmissionDate> oldSubmissionDate = newDeductionConfiguration.getSubmissionDates();
                    newDeductionConfiguration.setSubmissionDates(null);
                    Set<DeductionConfigurationSupportingCheckList> supportingDocumentCheckLists = newDeductionConfiguration
                            .getSupportingDocumentCheckLists();
                    newDeductionConfiguration.setId(null);
                    newDeductionConfiguration.setVersion(0);
                    newDeductionConfiguration.setModifiedBy("_copyDeductionArrangement");
                    newDeductionConfiguration.setSupportingDocumentCheckLists(null);
                    
                    newDeductionConfiguration.setDeductionArrangementRelationship(newDar);
                    dao.getDeductionConfigurationDAO().save(newDeductionConfiguration);

                    // Each checklist is rebuilt from its name alone and saved. It is then filled
                    // with new documents whose properties come from the source documents, with
                    // their owners reset to the new checklist and configuration. The configuration
                    // is merged once all checklists are attached. A null or empty checklist set
                    // skips this block.
                    if (supportingDocumentCheckLists != null && supportingDocumentCheckLists.size() > 0) {
                        Set<DeductionConfigurationSupportingCheckList> newSupportingDocumentCheckLists = new HashSet<DeductionConfigurationSupportingCheckList>();
                        for (DeductionConfigurationSupportingCheckList supportingCheckList : supportingDocumentCheckLists) {
                            DeductionConfigurationSupportingCheckList newChecklist = new DeductionConfigurationSupportingCheckList();
                            newChecklist.setName(supportingCheckList.getName());
                            newChecklist.setDeductionConfiguration(newDeductionConfiguration);
                            Set<DeductionConfigurationSupportingDocument> newSupportingDocuments = new HashSet<DeductionConfigurationSupportingDocument>();
		                    newChecklist.setSupportingDocuments(newSupportingDocuments);
		                    dao.getDeductionConfigurationSupportingCheckListDAO().save(newChecklist);
		                    
		                    for (DeductionConfigurationSupportingDocument supportingDocument : supportingCheckList.getSupportingDocuments()) {
		                    	
		                    	DeductionConfigurationSupportingDocument newSupportingDocument = new DeductionConfigurationSupportingDocument();
		                    
		                    	// commons-beanutils takes the destination first and the source
		                    	// second. The owners and modifiedBy are then overwritten on the
		                    	// copy.
		                    	BeanUtils.copyProperties(newSupportingDocument, supportingDocument);
		                    	
		                    	newSupportingDocument.setDeductionCheckList(newChecklist);
		                    	newSupportingDocument.setDeductionConfiguration(newDeductionConfiguration);
		                        newSupportingDocument.setModifiedBy("_copyDeductionArrangement");
		                        dao.getDeductionConfigurationSupportingDocumentDAO().save(newSupportingDocument);
		                        newSupportingDocuments.add(newSupportingDocument);
		                    }    		                    
		                    
                            newSupportingDocumentCheckLists.add(newChecklist);                          
                            
                        }
                        newDeductionConfiguration.setSupportingDocumentCheckLists(newSupportingDocumentCheckLists);
                        dao.getDeductionConfigurationDAO().merge(newDeductionConfiguration);
                    }

                    // save each submission date
                    SubmissionDate newSD;
                    // Only the due date of each submission date is kept. Each becomes a new row
                    // owned by the new configuration.
                    for (SubmissionDate rd : oldSubmissionDate) {
                        newSD = new SubmissionDate();
                        newSD.setDueDate(rd.getDueDate());
                        newSD.setModifiedBy("_copyDeductionArrangement");
                        newSD.setDeductionConfiguration(newDeductionConfiguration);
                        dao.getSubmissionDateDAO().saveOrUpdate(newSD);
                    }

                    // save each receipting date
                    ReceiptingDate newRd;
                    // Receipting dates are copied the same way, keeping only the due date.
                    for (ReceiptingDate rd : oldReceiptingDates) {
                        newRd = new ReceiptingDate();
                        newRd.setDueDate(rd.getDueDate());
                        newRd.setModifiedBy("_copyDeductionArrangement");
                        newRd.setDeductionConfiguration(newDeductionConfiguration);
                        dao.getReceiptingDateDAO().saveOrUpdate(newRd);
                    }

                    newDar.setDeductionConfiguration(newDeductionConfiguration);
                }

                // The to date is cleared and the clone is merged with its rebuilt children.
                newDar.setToDate(null);
                darDAO.merge(newDar);

                if (lendingArrangementRelationships != null) {
                    StatusType statusType = dao.getStatusTypeDAO().findStatusTypeByDesc("active");
                    // copy all active LARs
                    for (LendingArrangementRelationship lar : lendingArrangementRelationships) {
                        // Only lending relationships whose status id equals that of the "active"
                        // status type are copied, and one without a status is skipped. Each copy
                        // gets a cleared id and points at the new relationship.
                        if(lar.getStatusType() != null && lar.getStatusType().getId().equals(statusType.getId())) {
                        LendingArrangementRelationship lendingArrangementRelationship = (LendingArrangementRelationship) BeanUtils
                                .cloneBean(lar);
                        lendingArrangementRelationship.setId(null);
                        lendingArrangementRelationship.setModifiedBy("_copyDeductionArrangement");
                        lendingArrangementRelationship.setDeductionArrangementRelationship(newDar);
                        dao.getLendingArrangementRelationshipDAO().save(lendingArrangementRelationship);
                        }
                    }
                }

                // ID of new added DAR
                if (results != null)
                    id = results.getId();

                // The returned id is the one generated when the clone was saved. It is null only
                // if that save returned null.
                return id;
            } catch (IllegalAccessException ex) {
                throw new MasterdataSystemException(ex, "", "system.unexpected", "IllegalAccessException");
            } catch (InstantiationException ex) {
                throw new MasterdataSystemException(ex, "", "system.unexpected", "InstantiationException");
            } catch (InvocationTargetException ex) {
                throw new MasterdataSystemException(ex, "", "system.unexpected", "InvocationTargetException");
            } catch (NoSuchMethodException ex) {
                throw new MasterdataSystemException(ex, "", "system.unexpected", "NoSuchMethodException");
            }

        } catch (HibernateException e) {
            throw new MasterdataSystemException(e, "", "error.employer.fetch.component", deductionArrangementId,
                    "DeductionArrangement");
        }

    }

    /**
     * Set DeductionArrangement fromDate
     * 
     * @param deductionArrangementId
     */
    public void activateDeductionArrangement(long deductionArrangementId) {

        // Activation passes the relationship id and the current time to the DAO.
        LOGGER.debug("Activating new arrangement:  " + deductionArrangementId);

        dao.getDeductionArrangementRelationshipDAO().activate(Long.valueOf(deductionArrangementId), new DateTime());
    }

    /**
     * The Old arrangement is terminated BEFORE the new one is activated
     */
    @Override
    public void replaceDeductionArrangement(long employerId, long newDeductionArrangementId) {

        // If the employer has no current arrangement, nothing is terminated and the new one is
        // still activated.
        terminateCurrentDeductionArrangementByEmployerId(employerId);
        activateDeductionArrangement(newDeductionArrangementId);

    }
    
    @Override
    public List<DeductionConfigurationSupportingCheckListDTO> fetchDeductionConfigurationSupportingDocuments(long employerId)
    {
    	// Returns the checklists rebuilt by fetchDeductionArrangementByEmployerId. It returns an
    	// empty list when the employer has no current arrangement or that arrangement has no
    	// configuration.
    	DeductionArrangementDTO deductionArrangementDTO = fetchDeductionArrangementByEmployerId(employerId);
    	if (deductionArrangementDTO == null || deductionArrangementDTO.getDeductionConfiguration() == null) {
    		return new ArrayList<DeductionConfigurationSupportingCheckListDTO>();
    	}
    	return deductionArrangementDTO.getDeductionConfiguration().getSupportingDocumentCheckLists();
    }
    
    /**
     * Passes the four flags straight to the DAO and maps each employer it returns.
     */
    @Override
    public List<EmployerDTO> fetchListEmployer(boolean sparse, boolean includeDisabled, boolean withoutDivisionRole, boolean withoutParentRole) {

        try {

            List<Employer> employers = employerDAO.findAllEmployer(sparse, includeDisabled, withoutDivisionRole, withoutParentRole);

            return MapUtils.mapList(employers, EmployerDTO.class, mapper);
        } catch (HibernateException e) {
            throw new MasterdataSystemException(e, "system.db.fetch", "all employers that are not parents or divisions");
        }
    }

    /**
     * Loads parent-organisation employers and, on request, attaches each one's divisions.
     * Divisions come through fetchListEmployerDivisionByParentEmployerId, which passes false as
     * the DAO's third flag whatever includeDisabled says. When includeDisabled is false, DTOs
     * whose enabled flag is false are also removed after mapping.
     */
    @Override
    public List<EmployerDTO> fetchListEmployerParentOrganisation_includeDisabled(boolean includeDivisions, boolean sparse, boolean includeDisabled) {

        try {
            List<Employer> employers = employerDAO.findAllEmployerParentOrganisation_includeDisabled(sparse, includeDisabled);

            List<EmployerDTO> employerDTOs = MapUtils.mapList(employers, EmployerDTO.class, mapper);

            // add some divisions
            if (includeDivisions) {
                for (EmployerDTO employerDTO : employerDTOs) {
                    List<EmployerDivisionDTO> employerDivisionDTOs = fetchListEmployerDivisionByParentEmployerId(employerDTO.getId(), sparse);
                    employerDTO.setEmployerDivisions(employerDivisionDTOs);
                }
            }

            if (!includeDisabled) {
                EmployerDTO tempEmployerDTO = null;

                // Removal goes through the iterator so the list can shrink while it is being
                // walked.
                Iterator<EmployerDTO> iterator = employerDTOs.iterator();
                while (iterator.hasNext()) {
                    tempEmployerDTO = iterator.next();
                    if (!tempEmployerDTO.getEnabled()) {

                        iterator.remove();
                    }
                }
            }

            return employerDTOs;
        } catch (HibernateException e) {
            throw new MasterdataSystemException(e, "system.db.fetch", "parent employers");
        }
    }

    
    /**
     * Builds a two-level tree from flat lookup rows. Rows are grouped by parent lookup id, and
     * each group becomes one parent EmployerDTO holding only an id and an organisation name, with
     * one division DTO per row. Example: rows A and C under parent 1 and B under parent 2 give two
     * parents, 1 with A and C and 2 with B. Parent order follows the HashMap's key iteration.
     */
    @Override
	public List<EmployerDTO> fetchTreeDivisionalEmployers(boolean includeDisabled) {
	     try {
	            List<EmployerLookup> employers = employerDAO.fetchTreeDivisionalEmployers(includeDisabled);
	            Map<Long, List<EmployerLookup>> tree = new HashMap<Long, List<EmployerLookup>>();
	            List<EmployerLookup> divisionsOfAParent;
	            for(EmployerLookup div: employers) {
	            	divisionsOfAParent = tree.get(div.getParentEmployerLookup().getId());
	            	if(divisionsOfAParent == null) {
	            		divisionsOfAParent = new ArrayList<EmployerLookup>();
	            		tree.put(div.getParentEmployerLookup().getId(), divisionsOfAParent);
	            	}
	            	divisionsOfAParent.add(div);
	            }
	            
	            List<EmployerDTO> employerDTOs = new ArrayList<EmployerDTO>();
	            EmployerDivisionDTO employerDivisionDTO;
	            for(Long parentId: tree.keySet()) {
	            	divisionsOfAParent = tree.get(parentId);
	            	// Every row in a group shares the same parent, so the first row supplies the
	            	// name. A group is never empty, because it is created when its first row is
	            	// added.
	            	AbstractLookupEntity parent = divisionsOfAParent.get(0).getParentEmployerLookup();
	            	EmployerDTO employerDTO = new EmployerDTO();
					employerDTOs.add(employerDTO);
	            	employerDTO.setId(parentId);
	            	employerDTO.setOrganisation(new OrganisationDTO());
	            	employerDTO.getOrganisation().setName(parent.getName());
	            	employerDTO.setEmployerDivisions(new ArrayList<EmployerDivisionDTO>());
	            	for(EmployerLookup divisionEmployerLookup: divisionsOfAParent) {
	            		employerDivisionDTO = new EmployerDivisionDTO();
	            		employerDTO.getEmployerDivisions().add(employerDivisionDTO);
		            	employerDivisionDTO.setId(divisionEmployerLookup.getId());
		            	employerDivisionDTO.setOrganisation(new OrganisationDTO());
		            	employerDivisionDTO.getOrganisation().setName(divisionEmployerLookup.getName());
	            	}
	            }
	            
	            return employerDTOs;
	        } catch (HibernateException e) {
	            throw new MasterdataSystemException(e, "system.db.fetch", "parent employers");
	        }
	}
    
    /**
     * Delegates to the DAO with false as the third flag and maps the division employers to DTOs.
     * Failures are logged before being wrapped.
     */
    @Override
    public List<EmployerDivisionDTO> fetchListEmployerDivisionByParentEmployerId(Long parentEmployerId, boolean sparse) {
        try {
        	List<DivisionEmployer> divisionEmployers = employerDAO.findEmployerDivisionByParentEmployer_includeDisabled(parentEmployerId, sparse, false);
            List<EmployerDivisionDTO> employerDivisionDTOs = MapUtils.mapList(divisionEmployers, EmployerDivisionDTO.class, mapper);
            return employerDivisionDTOs;
        } catch (HibernateException e) {
        	LOGGER.error("Failed to retrieve employer divisions", e);
            throw new MasterdataSystemException(e, "system.db.fetch", "divisional employers");
        }
    }

    /**
     * Saves a division under a parent employer. The parent's party must carry a ParentOrganisation
     * role, and one is created with a warning if it is missing. The division is stored as an
     * employer through saveEmployer (create or update by id), reloaded, and given a Division role
     * linked to that parent organisation if its party has none. An existing Division role is kept
     * as found. The result is mapped from the Division role.
     */
    @Override
    public EmployerDivisionDTO saveEmployerDivision(Long parentEmployerId, EmployerDivisionDTO employerDivisionDTO) {

        Employer parentEmployer = (Employer)employerDAO.findById(parentEmployerId);
        
        if(parentEmployer == null)
        {
            throw new MasterdataBusinessException("", "system.db.save.parentnotfound", "parent Employer Id", parentEmployerId);
        }

        ParentOrganisation parentOrganisation = dao.getParentOrganisationDAO().fetchEntityByPartyId(parentEmployer.getParty().getId());

        // create parentorganisation if necessary
        if (parentOrganisation == null) {
            LOGGER.warn("expected employer " + parentEmployer.getId() + "'s party " + parentEmployer.getParty().getId()
                    + " to also have the ParentOrganisationRole - will now create one");

            parentOrganisation = new ParentOrganisation();
            parentOrganisation.setFromDate(new DateTime());
            parentOrganisation.setPartyRoleType(dao.getPartyRoleTypeDAO().findPartyRoleTypeByDescription("parent_organisation"));
            parentOrganisation.setParty(parentEmployer.getParty());
            parentOrganisation.setModifiedBy("saveEmployerDivision()");
            dao.getParentOrganisationDAO().save(parentOrganisation);
        }

        employerDivisionDTO.setModifiedBy("saveEmployerDivision");
        // The id from the returned DTO is used to reload the entity, because the Division role
        // needs the persisted party.
        Long employerDivisionId = saveEmployer(employerDivisionDTO).getId();
        Employer employerDivision = (Employer) employerDAO.findById(employerDivisionId);
        
        Division division = dao.getDivisionDAO().fetchEntityByPartyId(employerDivision.getParty().getId());
        if (division == null) {
            division = new Division();
            division.setFromDate(new DateTime());
            division.setPartyRoleType(dao.getPartyRoleTypeDAO().findPartyRoleTypeByDescription("division"));
            division.setParentOrganisation(parentOrganisation);
            division.setParty(employerDivision.getParty());
            division.setModifiedBy("saveEmployerDivision");
            division = (Division) dao.getDivisionDAO().save(division);
        }

        employerDivisionDTO = mapper.map(division, EmployerDivisionDTO.class);
        
        return employerDivisionDTO;
    }

    /**
     * Removes the Division role of the employer's party if there is one, then the employer role
     * through deleteEmployer. A missing employer raises a business entityNotFound error.
     */
    @Override
    public void deleteEmployerDivision(Long employerDivisionId) {

        Employer employer = (Employer)employerDAO.findById(employerDivisionId);
        
        if(employer == null) {
            throw new MasterdataBusinessException("", "system.db.entityNotFound", "Employer", employerDivisionId);
        }

        Division division = dao.getDivisionDAO().fetchEntityByPartyId(employer.getParty().getId());
        if (division != null) {
            dao.getDivisionDAO().deletePartyRole(division.getId());
        }
        
        deleteEmployer(employerDivisionId);
    }
    
	/**
	 * Attaches a receipting date to the configuration of the employer's current arrangement, or of
	 * the one in processing when there is no current one. If neither exists, a system notFound
	 * error is raised. saveOrUpdate inserts or updates according to the mapped entity's id.
	 */
	@Override
	public ReceiptingDateDTO saveReceiptingDate (ReceiptingDateDTO receiptingDateDTO, Long employerId) {
		DeductionArrangementRelationship deductionArrangementRelationship = deductionArrangementRelationshipDAO.getCurrent(employerId);
		 if(deductionArrangementRelationship ==null) {
				deductionArrangementRelationship = deductionArrangementRelationshipDAO.getCurrentProcessing(employerId);
				if(deductionArrangementRelationship ==null) {
					throw new MasterdataSystemException("system.db.notFound", "DeductionArrangementRelationShip", String.valueOf(employerId));
				}
         }
		ReceiptingDate receiptingDate=mapper.map(receiptingDateDTO, ReceiptingDate.class);
		
		receiptingDate.setDeductionConfiguration(deductionArrangementRelationship.getDeductionConfiguration());
		receiptingDate=	(ReceiptingDate)receiptingDateDAO.saveOrUpdate(receiptingDate);
		 return mapper.map(receiptingDate, ReceiptingDateDTO.class);
		
	}
	
	/**
	 * Resolves the arrangement the same way as for receipting dates, then attaches the submission
	 * date to its configuration.
	 */
	@Override
	public SubmissionDateDTO saveSubmissionsDate (SubmissionDateDTO submissionDateDTO, Long employerId) {
		DeductionArrangementRelationship deductionArrangementRelationship = deductionArrangementRelationshipDAO.getCurrent(employerId);
		
		 if(deductionArrangementRelationship ==null) {
				deductionArrangementRelationship = deductionArrangementRelationshipDAO.getCurrentProcessing(employerId);
				if(deductionArrangementRelationship ==null) {
					throw new MasterdataSystemException("system.db.notFound", "DeductionArrangementRelationShip", String.valueOf(employerId));
				}
         }
		SubmissionDate submissionDate = mapper.map(submissionDateDTO, SubmissionDate.class);
		
		submissionDate.setDeductionConfiguration(deductionArrangementRelationship.getDeductionConfiguration());
		submissionDate=	(SubmissionDate)submissionDateDAO.saveOrUpdate(submissionDate);
		return mapper.map(submissionDate, SubmissionDateDTO.class);
	}
	
	/**
	 * Deletes the row if it exists, and ignores an unknown id. No employer check is made.
	 */
	public void deleteReceiptingDate(Long receiptingDateId) {
		
		ReceiptingDate receiptingDate = (ReceiptingDate) receiptingDateDAO.findById(receiptingDateId);
		
		if(receiptingDate != null) {
			
			receiptingDateDAO.delete(receiptingDate);
			
		}
	}
	
	/**
	 * Same as the receipting date delete: an unknown id is ignored.
	 */
	public void deleteSubmissionsDate(Long submissionDateId) {
		SubmissionDate submissionDate = (SubmissionDate) submissionDateDAO.findById(submissionDateId);
		if(submissionDate != null) {
			
			submissionDateDAO.delete(submissionDate);
			
		}
	}
	
	/**
	 * Returns null when no receipting date has the id.
	 */
	@Override
	public ReceiptingDateDTO findReceiptingDate(Long receiptingDateId) {
		
		ReceiptingDate receiptingDate = (ReceiptingDate) receiptingDateDAO.findById(receiptingDateId);
		ReceiptingDateDTO receiptingDateDTO = null;
		if(receiptingDate != null) {
			receiptingDateDTO =  mapper.map(receiptingDate, ReceiptingDateDTO.class);
			
		}
		return receiptingDateDTO;
	}
	
	@Override
	public SubmissionDateDTO findSubmissionsDate (Long submissionDateId) {
		SubmissionDate submissionDate = (SubmissionDate) submissionDateDAO.findById(submissionDateId);
		SubmissionDateDTO submissionDateDTO = null;
		if(submissionDate != null) {
			submissionDateDTO =  mapper.map(submissionDate, SubmissionDateDTO.class);
		}
		return submissionDateDTO;
	}
	
	/**
	 * Uses the same current-then-processing resolution and then reads the receipting dates of that
	 * relationship's configuration. The configuration must be present.
	 */
	@Override
	public List<ReceiptingDateDTO> findReceiptingDates (Long employerId) {
		List<ReceiptingDate> receiptingDates = new ArrayList<ReceiptingDate>();
		DeductionArrangementRelationship deductionArrangementRelationship = deductionArrangementRelationshipDAO.getCurrent(employerId);
		 
		 if(deductionArrangementRelationship ==null) {
				deductionArrangementRelationship = deductionArrangementRelationshipDAO.getCurrentProcessing(employerId);
				if(deductionArrangementRelationship ==null) {
					throw new MasterdataSystemException("system.db.notFound", "DeductionArrangementRelationShip", String.valueOf(employerId));
				}
         }
      
      receiptingDates.addAll(deductionArrangementRelationship.getDeductionConfiguration().getReceiptingDates());
      					
		List<ReceiptingDateDTO> receiptingDateDTOs = null;
		
		if(receiptingDates != null) {
			receiptingDateDTOs =  MapUtils.mapList(receiptingDates, ReceiptingDateDTO.class, mapper);
			
		}
		return receiptingDateDTOs;
	}
	
	/**
	 * Same resolution as findReceiptingDates, reading the configuration's submission dates
	 * instead.
	 */
	@Override
	public List<SubmissionDateDTO> findSubmissionsDates (Long employerId) {
		List<SubmissionDate> submissionDates = new ArrayList<SubmissionDate>();
		DeductionArrangementRelationship deductionArrangementRelationship = deductionArrangementRelationshipDAO.getCurrent(employerId);
		 
		 if(deductionArrangementRelationship ==null) {
				deductionArrangementRelationship = deductionArrangementRelationshipDAO.getCurrentProcessing(employerId);
				if(deductionArrangementRelationship ==null) {
					throw new MasterdataSystemException("system.db.notFound", "DeductionArrangementRelationShip", String.valueOf(employerId));
				}
         }
        
         submissionDates.addAll(deductionArrangementRelationship.getDeductionConfiguration().getSubmissionDates());
				
		List<SubmissionDateDTO> submissionDateDTOs = null;
		
		if(submissionDates != null) {
			submissionDateDTOs =  MapUtils.mapList(submissionDates, SubmissionDateDTO.class, mapper);
			
		}
		return submissionDateDTOs;
	}
	
	/**
	 * Lists submission dates due from the start of today up to the start of the day daysAhead
	 * business days ahead, each with its employer's id and organisation name. The end day comes
	 * from the date calculator named "UK" with the "forward" handler. Example: daysAhead 3 from a
	 * Thursday steps to Friday, Monday and Tuesday, skipping the weekend, so the window ends at
	 * the start of that Tuesday unless registered holidays move it.
	 */
	@Override
	public List<SubmissionDateDTO> fetchEmployerForNextCycle(int daysAhead) {
	
		
		DateCalculator<LocalDate> calc1 = LocalDateKitCalculatorsFactory.getDefaultInstance().getDateCalculator("UK",
				"forward");
		calc1.setStartDate(new LocalDate());
		LocalDate endDate = calc1.moveByBusinessDays(daysAhead).getCurrentBusinessDate();	
		LocalDate startDate = new LocalDate();
		
		
		
		DateTime start = startDate.toDateTimeAtStartOfDay();
		DateTime end = endDate.toDateTimeAtStartOfDay();
		List<SubmissionDateDTO> submissionDateDTOs = new ArrayList<SubmissionDateDTO>();
		List<SubmissionDate> submissionDates = submissionDateDAO.findSubmissions(start, end);
		for(SubmissionDate submissionDate: submissionDates) {
			DeductionConfiguration deductionConfiguration = submissionDate.getDeductionConfiguration();
			
			// The employer is taken from the to side of the configuration's arrangement
			// relationship. Its party is cast to Organisation to read the name.
			Long employerId = deductionConfiguration.getDeductionArrangementRelationship().getPartyRoleTo().getId();
			Employer employer = (Employer)employerDAO.findById(employerId);
			SubmissionDateDTO submissionDateDTO = new SubmissionDateDTO();	
			submissionDateDTO.setDueDate(submissionDate.getDueDate());
			submissionDateDTO.setEmployerId(employer.getId());
			submissionDateDTO.setEmployerName(((Organisation)employer.getParty()).getName());
			submissionDateDTOs.add(submissionDateDTO);
		}
		return submissionDateDTOs;
		
	}
	
	/**
	 * Same window and lookup as the submission cycle, applied to receipting dates.
	 */
	@Override
	public List<ReceiptingDateDTO> fetchEmployerForNextReceiptingCycle(int daysAhead) {
	
		
		DateCalculator<LocalDate> calc1 = LocalDateKitCalculatorsFactory.getDefaultInstance().getDateCalculator("UK",
				"forward");
		calc1.setStartDate(new LocalDate());
		LocalDate endDate = calc1.moveByBusinessDays(daysAhead).getCurrentBusinessDate();	
		LocalDate startDate = new LocalDate();
		
		
		
		DateTime start = startDate.toDateTimeAtStartOfDay();
		DateTime end = endDate.toDateTimeAtStartOfDay();
		List<ReceiptingDateDTO> receiptingDateDTOs = new ArrayList<ReceiptingDateDTO>();
		List<ReceiptingDate> receiptingDates = receiptingDateDAO.findReceipting(start, end);
		for(ReceiptingDate receiptingDate: receiptingDates) {
			DeductionConfiguration deductionConfiguration = receiptingDate.getDeductionConfiguration();
			
			Long employerId = deductionConfiguration.getDeductionArrangementRelationship().getPartyRoleTo().getId();
			Employer employer = (Employer)employerDAO.findById(employerId);
			ReceiptingDateDTO receiptingDateDTO = new ReceiptingDateDTO();	
			receiptingDateDTO.setDueDate(receiptingDate.getDueDate());
			receiptingDateDTO.setEmployerId(employer.getId());
			receiptingDateDTO.setEmployerName(((Organisation)employer.getParty()).getName());
			receiptingDateDTOs.add(receiptingDateDTO);
		}
		return receiptingDateDTOs;
		
	}
	
	/**
	 * Fills the batch with the employer's organisation name and a text describing how submissions
	 * are delivered, and returns the same object. "Physical" gives "Physical". "Digital" with the
	 * "Email" format gives "Digital - Email - " followed by the configured address. Other digital
	 * formats append " - " and the format text after "Digital - ". Any exception is logged and
	 * null is returned instead of the batch.
	 */
	@Override
	public DeductionBatchTO fetchEmployerDetails(DeductionBatchTO deductionBatchTO){
		
		try {
			Long employerId = deductionBatchTO.getEmployerId();
			Employer employer = (Employer)employerDAO.findById(employerId);
			if (employer == null) {
				throw new MasterdataSystemException("system.db.notFound", "Employer", String.valueOf(employerId));
			}
			Party party = employer.getParty();
			if (party instanceof Organisation) {
			
				deductionBatchTO.setEmployerName( ((Organisation)party).getName());
			}
			
			
			DeductionArrangementDTO dad = fetchDeductionArrangementByEmployerId(employer.getId());
			
			DeductionConfigurationDTO config = null;
			if(dad!=null) {
				config = dad.getDeductionConfiguration();
			}
			if(config!=null) {
				SubmissionsDeliveryMethodEnum deliveryMethodEnum = config.getSubmissionsDeliveryMethod();
				StringBuffer submissionMethod = new StringBuffer();
				
				// The delivery method is compared by constant name. Any name other than "Physical"
				// or "Digital" leaves the text empty.
				if(deliveryMethodEnum.name().equals("Physical")) {
					submissionMethod.append("Physical");
				}
				else if(deliveryMethodEnum.name().equals("Digital")) {
					submissionMethod.append("Digital").append(" - ");
					SubmissionsDigitalFormatEnum digitalFormat = config.getSubmissionsDigitalFormat();
					if(digitalFormat!=null) {
						// The digital format is compared through toString, not name.
						if(digitalFormat.toString().equals("Email")) {
							submissionMethod.append("Email").append(" - ").append(config.getSubmissionsEmailAddress());
						}else {
							submissionMethod.append(" - ").append(digitalFormat.toString());
						}
					}
				}	
				
				deductionBatchTO.setEmployerSubmissionFormat(submissionMethod.toString());
	
			}
				
			
	   return deductionBatchTO;
		
		
	}
		catch(Exception e) {
			LOGGER.error(e.getClass().getSimpleName()+" swallowed here until cross service call using it is fixed to be able to catch Exceptions", e);
		}
			return null;
	}
	
	/**
	 * Returns an empty string when the party is not an Organisation. A missing employer raises a
	 * system notFound error, and Hibernate failures are wrapped.
	 */
	@Override
	public String getEmployerNameById(Long employerId){
		String employerName = "";
		try {
			Employer employer = (Employer)employerDAO.findById(employerId);
			if (employer == null) {
				throw new MasterdataSystemException("system.db.notFound", "Employer", String.valueOf(employerId));
			}
			Party party = employer.getParty();
			
			if (party instanceof Organisation) {
				
				employerName = ((Organisation)party).getName();
			}	
	   return employerName;		
		}
		catch(HibernateException e) {
		throw new MasterdataSystemException(e, "system.db.fetch", "Employers name"); 	
		}
	}
	@Override
	public Boolean fetchEmployerAuthorisationRequired(Long employerId){
		try {
			 // Delegates to the arrangement relationship DAO and wraps Hibernate failures with the
			 // employer id.
			 return dao.getDeductionArrangementRelationshipDAO().getEmployerAuthorisationRequired(employerId);
		}
		catch(HibernateException e) {
			throw new MasterdataSystemException(e, "system.db.fetch", "EmployerAuthorisationRequired", employerId); 	
		}
	}

	/**
	 * Returns null if the DAO returns null, otherwise the mapped list.
	 */
	@Override
	public List<FirstInstalmentScheduleDTO> fetchAvailableFirstInstalmentSchedules(Long employerId) {
		List<FirstInstalmentSchedule> firstInstalmentSchedules = null;
		List<FirstInstalmentScheduleDTO> firstInstalmentScheduleDTOs = null;
		 
		firstInstalmentSchedules = dao.getFirstInstalmentScheduleDAO().findAllByEmployer(employerId);
		
		if(firstInstalmentSchedules != null){
			firstInstalmentScheduleDTOs =  MapUtils.mapList(firstInstalmentSchedules, FirstInstalmentScheduleDTO.class, mapper);
		}
		
		return firstInstalmentScheduleDTOs;
		} 
	
	@Override
	public FirstInstalmentScheduleDTO fetchFirstInstalmentSchedule(Long firstInstalmentScheduleId) {
		
		FirstInstalmentSchedule firstInstalmentSchedule = (FirstInstalmentSchedule) dao.getFirstInstalmentScheduleDAO().findById(firstInstalmentScheduleId);
		
		// A missing schedule raises a system "db.notFound" error.
		if(firstInstalmentSchedule==null)throw new MasterdataSystemException("", "db.notFound", "FirstInstalmentSchedule", String.valueOf(firstInstalmentScheduleId));
		
		return mapper.map(firstInstalmentSchedule, FirstInstalmentScheduleDTO.class);
		
		
	}

	/**
	 * Validation and saving happen only when both the cut-off date and the FEID date are set.
	 * Otherwise the DTO comes back unchanged and nothing is stored. The FEID date may not precede
	 * the cut-off date and must be the last day of its month. The employer may have no other
	 * schedule with the same cut-off date. The saved schedule gets status true.
	 */
	@Override
	public FirstInstalmentScheduleDTO saveFirstInstalmentSchedule(Long employerId, FirstInstalmentScheduleDTO firstInstalmentScheduleDTO) {
		
		if(firstInstalmentScheduleDTO.getCutOffDate() !=null && firstInstalmentScheduleDTO.getFeidDate()!=null ) {
			if(firstInstalmentScheduleDTO.getFeidDate().isBefore(firstInstalmentScheduleDTO.getCutOffDate())) throw new MasterdataValidationException("validation.accounting.FEID.beforecutoff",firstInstalmentScheduleDTO.getFeidDate() );
			
			// withMaximumValue gives the last day of the FEID date's month, and its day number is
			// compared with the FEID's own. Example: the 30th of a 31-day month fails, and the
			// 30th of a 30-day month passes.
			if(firstInstalmentScheduleDTO.getFeidDate().dayOfMonth().withMaximumValue().getDayOfMonth()!=firstInstalmentScheduleDTO.getFeidDate().getDayOfMonth()) throw new MasterdataValidationException("validation.accounting.FEID.monthend",firstInstalmentScheduleDTO.getFeidDate());
			
			// Any schedule the DAO returns for this employer and cut-off date blocks the save.
			if(dao.getFirstInstalmentScheduleDAO().findByCutOffDate(employerId,firstInstalmentScheduleDTO.getCutOffDate()).size()>0) throw new MasterdataValidationException("validation.accounting.FEID.cutoffdate.duplicate",firstInstalmentScheduleDTO.getCutOffDate());
			
			FirstInstalmentSchedule firstInstalmentSchedule = mapper.map(firstInstalmentScheduleDTO, FirstInstalmentSchedule.class);
			
			Employer employer = (Employer)employerDAO.findById(employerId);
			firstInstalmentSchedule.setEmployer(employer);
			firstInstalmentSchedule.setStatus(true);
			firstInstalmentSchedule = (FirstInstalmentSchedule) dao.getFirstInstalmentScheduleDAO().save(firstInstalmentSchedule);
			firstInstalmentScheduleDTO = mapper.map(firstInstalmentSchedule, FirstInstalmentScheduleDTO.class);
			
		}
		return firstInstalmentScheduleDTO;
		
		
		
	}
	
	@Override
	public void disableFirstInstalmentSchedule(Long firstInstalmentScheduleId) {
		
		FirstInstalmentSchedule firstInstalmentSchedule = (FirstInstalmentSchedule) dao.getFirstInstalmentScheduleDAO().findById(firstInstalmentScheduleId);
		
		// Disabling sets the status to false and updates the row. An unknown id raises a system
		// "db.notFound" error.
		if(firstInstalmentSchedule !=null) {
			firstInstalmentSchedule.setStatus(false);
			dao.getFirstInstalmentScheduleDAO().update(firstInstalmentSchedule);
		}
		else throw new MasterdataSystemException("", "db.notFound", "FirstInstalmentSchedule", String.valueOf(firstInstalmentScheduleId));
	}


	@Override
	public LocalDate fetchFEIDByActivationDate(LocalDate activationDate, Long employerId) {
		
		// Delegates to the schedule DAO, which resolves the FEID date for the activation date and
		// employer.
		return dao.getFirstInstalmentScheduleDAO().fetchFEIDByActivationDate(activationDate, employerId);
		
	}

	/** 
	 * Get a custom field definition by id
	 */
	@Override
	public CustomFieldDefinitionDTO fetchCustomFieldDefinitionById(long customFieldDefinitionId){
		// Same read as fetchCustomFieldDefinition, without the employer check.
		try{
			CustomFieldDefinition customFieldDefinition = dao.getCustomFieldDefinitionDAO().fetchCustomFieldDefinitionById(customFieldDefinitionId);
			return mapper.map(customFieldDefinition, CustomFieldDefinitionDTO.class);
		} catch (HibernateException e){
			throw new MasterdataSystemException(e, "system.db.find", "CustomFieldDefinition", customFieldDefinitionId);
		}
	}
	
	@Override
	public LocalDate fetchRecentCutOffDateByEmployerIdAndDate(Long employerId, LocalDate localDate) {
		// Returns the cut-off date of the first schedule in the DAO's list, or null when the list
		// is null or empty. Which schedule comes first is set by the DAO's query.
		List<FirstInstalmentSchedule> firstInstalmentScheduleList = dao.getFirstInstalmentScheduleDAO().fetchRecentCutOffDateByEmployerIdAndDate(employerId, localDate);
		FirstInstalmentSchedule firstInstalmentSchedule = null;
		LocalDate cutOffDate = null;
		if(firstInstalmentScheduleList != null && !firstInstalmentScheduleList.isEmpty()){
			
			firstInstalmentSchedule = firstInstalmentScheduleList.get(0);
			cutOffDate = firstInstalmentSchedule.getCutOffDate();
		}
		return cutOffDate;
	}	
	
	/**
	 * Starts a renewal for each employer the DAO reports as having a deduction code expiring
	 * within daysToExpiry days. For each one it loads the employer, requires an arrangement,
	 * copies it and saves an application pointing at the copy. It then sets the application to
	 * Pending, marks the current code PENDING_EXPIRY and launches the workflow. An exception
	 * raised before the inner try leaves the loop, so the remaining employers are not processed.
	 */
	@Override
	public void checkEmployerCodeValidity(Integer daysToExpiry) {
		
		LOGGER.debug("Executing Employer code validity checks (daysToExpiry: {}", daysToExpiry );
		
		EmployerDeductionCodeDAO employerDeductionCodeDAO = dao.getEmployerDeductionCodeDAO();
		
		List<Long> ids = employerDeductionCodeDAO.getEmployersWithDeductionCodesExpiringSoon(daysToExpiry);
		
		for(int i =0; i< ids.size(); i++){	
			
		Long employerId = ids.get(i);
		String employerName = null;		
		LOGGER.debug("Employer {} validity will expire within  {} days ", employerId, daysToExpiry);
		
		Map<String, Object> params = Maps.newLinkedHashMap();
         
         EmployerApplicationDTO employerApplication = new EmployerApplicationDTO();
         employerApplication.setDateCreated(new DateTime());
         EmployerDTO employer = fetchEmployer(employerId);
         
         if(employer == null){
        	 throw new MasterdataSystemException("system.db.entityNotfound", "Employer" , employerId);
         }
         
         if(employer.getOrganisation() != null){
       		 employerName = employer.getOrganisation().getName();
       	 }
         
          // An employer without a deduction arrangement stops the whole run with a validation
          // error, not just this employer.
          if(employer.getDeductionArrangement() == null) throw new MasterdataValidationException("validation.input.nullorempty", new String[]{"DeductionArrangement" });
        
       	 Long deductionArrangementId = employer.getDeductionArrangement().getId(); 
         
         
         //Add employer
         employerApplication.setEmployer(employer);
         
          //Copy current deduction configuration
          Long copiedDeductionArrangementId = copyDeductionArrangement(deductionArrangementId);
          // Only the copy's id is set. The application refers to the copied arrangement, not the
          // current one.
          DeductionArrangementDTO deductionArrangementDTO = new DeductionArrangementDTO();
          deductionArrangementDTO.setId(copiedDeductionArrangementId);
          employerApplication.setDeductionArrangementRelationship(deductionArrangementDTO);       
         
         // Save Employer Application
         Long employerApplicationId = employerApplicationService.saveEmployerApplication(employerApplication).getId();
         
        
         
        //Set Application Status
         EmployerApplicationStatusReasonDTO employerApplicationStatusReasonDTO = new EmployerApplicationStatusReasonDTO();
  	     // The status is changed through the application service with an empty comment and a
  	     // reason that carries only the name "unset".
  	     employerApplicationStatusReasonDTO.setName("unset");
  	     employerApplicationService.updateApplicationApprovalStatus(employerApplicationId,EmployerApplicationApprovalStatusEnum.Pending,employerApplicationStatusReasonDTO,"");
         
         // Launch workflows
  	     params.put("employerExists", true);
         // These two entries become the workflow's process variables: the employer exists and the
         // decision is "renewal".
         params.put("decision", "renewal");
         
         try{
        	 
			 // The code is reloaded by id rather than taken from the employer DTO, then saved
			 // through saveEmployerDeductionCode, which runs its date validation again.
			 EmployerDeductionCodeDTO employerDeductionCodeDTO = fetchEmployerDeductionCode(employer.getDeductionArrangement().getEmployerDeductionCode().getId());
			 employerDeductionCodeDTO.setValidityStatus(ValidityStatusEnum.PENDING_EXPIRY);
       		 saveEmployerDeductionCode(employer.getDeductionArrangement().getId(), employerDeductionCodeDTO);
			 launchEmployerApplicationWorkflow(params, employerApplicationId, employerId, employerName, copiedDeductionArrangementId);
		} catch (HibernateOptimisticLockingFailureException e) {
			 // On an optimistic locking failure, the code is reloaded and the status update and
			 // workflow launch are tried once more. An exception thrown inside this handler is not
			 // caught by the handler below and leaves the method.
			 EmployerDeductionCodeDTO  employerDeductionCodeDTO = fetchEmployerDeductionCode(employer.getDeductionArrangement().getEmployerDeductionCode().getId());
       		 employerDeductionCodeDTO.setValidityStatus(ValidityStatusEnum.PENDING_EXPIRY);
       		 saveEmployerDeductionCode(employer.getDeductionArrangement().getId(), employerDeductionCodeDTO);
       		 launchEmployerApplicationWorkflow(params,  employerApplicationId,  employerId,  employerName,  copiedDeductionArrangementId);	
			}
         catch ( Exception e) {
            // Any other exception is logged with the employer id and its stack trace printed, and
            // the loop goes on to the next employer.
            LOGGER.error("Error occured in saving  EmployerDeductionCode for employer: " + employer.getId());
           e.printStackTrace();
          }
	LOGGER.debug("Completed Employer code expiry check ");	
		}
	}

	/**
	 * Creates a workflow client keyed by a random UUID and starts an "EmployerApplication" process
	 * with the given variables. It sets the employer name as the process context detail and saves
	 * that context. It then attaches three object references: the application, the employer and
	 * the copied arrangement, each given by DTO class name, id and label.
	 */
	public void launchEmployerApplicationWorkflow(Map<String, Object> params, Long employerApplicationId,  Long employerId, String employerName, Long copiedDeductionArrangementId ){
		
		Workflow workflow = new Workflow(UUID.randomUUID().toString());
		List<ObjectReferenceDTO> objectReferences = null;                                            
        ProcessContextDTO processContextDTO = null;
        ObjectReferenceDTO ref = null;
		
		String processInstanceId = workflow.createProcess("EmployerApplication", params);
        
        processContextDTO = workflow.createProcessContext(processInstanceId);
        processContextDTO.setDetail(employerName);
        
        workflow.updateProcessContext(processContextDTO);
        
        objectReferences = new ArrayList<ObjectReferenceDTO>();
         
        ref = new ObjectReferenceDTO(EmployerApplicationDTO.class.getName(),employerApplicationId,"EmployerApplication");
        objectReferences.add(ref);

        ref = new ObjectReferenceDTO(EmployerDTO.class.getName(),employerId,"employer");
        objectReferences.add(ref);
        
        ref = new ObjectReferenceDTO(DeductionArrangementDTO.class.getName(),copiedDeductionArrangementId,"DeductionArrangementRelationship");
        objectReferences.add(ref);

        workflow.addObjectReferences(processContextDTO.getId(), objectReferences);
		
		
	}
	
	

}
