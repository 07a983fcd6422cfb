/*
 * Spring service that stores guarantor party roles, links them to clients and loan applications,
 * and records a guarantor's current employment with an employer or a division. Every call works
 * through DAOs from the lookup held by the base class and a mapper between domain objects and
 * DTOs. Saving checks the engaged date against the birth date, maps the DTO, attaches the
 * "guarantor" role type, persists the party before its role, then writes employment through a
 * shared private helper. Reading goes the other way, rebuilding employer and division lookups from
 * the current employment.
 */
package com.evlelia.flexifin.masterdata.service;

import com.evlelia.flexifin.exception.FlexiFinValidationException;
import com.evlelia.flexifin.masterdata.dao.DAOLookup;
import com.evlelia.flexifin.masterdata.dao.PartyRoleDAO;
import com.evlelia.flexifin.masterdata.domain.Employment;
import com.evlelia.flexifin.masterdata.domain.core.Organisation;
import com.evlelia.flexifin.masterdata.domain.core.PartyRelationshipType;
import com.evlelia.flexifin.masterdata.domain.core.PartyRole;
import com.evlelia.flexifin.masterdata.domain.core.PartyRoleType;
import com.evlelia.flexifin.masterdata.domain.core.StatusType;
import com.evlelia.flexifin.masterdata.domain.role.Division;
import com.evlelia.flexifin.masterdata.domain.role.Employee;
import com.evlelia.flexifin.masterdata.domain.role.Employer;
import com.evlelia.flexifin.masterdata.domain.role.Guarantor;
import com.evlelia.flexifin.masterdata.exception.DataException;
import com.evlelia.flexifin.masterdata.exception.MasterdataBusinessException;
import com.evlelia.flexifin.masterdata.exception.MasterdataSystemException;
import com.evlelia.flexifin.masterdata.exception.MasterdataValidationException;
import com.evlelia.flexifin.masterdata.mapping.FlexifinMapper;
import com.evlelia.flexifin.masterdata.shared.dto.DivisionLookupDTO;
import com.evlelia.flexifin.masterdata.shared.dto.EmployerLookupDTO;
import com.evlelia.flexifin.masterdata.shared.dto.GuarantorDTO;
import com.evlelia.flexifin.masterdata.shared.service.GuarantorService;

import java.util.ArrayList;
import java.util.List;

import org.hibernate.HibernateException;
import org.joda.time.DateTime;
import org.joda.time.LocalDate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.dao.DataAccessException;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * The class-level setting applies to each public method, so the party, role, employment and loan
 * writes made by one call share one masterdata transaction.
 */
@Service
@Transactional(value = "masterdataTransactionManager")
public class GuarantorServiceImpl extends ServiceImplBase implements GuarantorService
{
	/**
	 * Per-instance logger named after the runtime class, used by the save methods and by the
	 * relationship code.
	 */
	private Logger log = LoggerFactory.getLogger(getClass());

	public GuarantorServiceImpl(DAOLookup daoLookup, FlexifinMapper mapper) 
	{
		// The base class keeps these as the dao and mapper used throughout.
		super(daoLookup, mapper);
	}

	@Override
	public GuarantorDTO fetchGuarantor(Long guarantorId) 
	{
		try 
		{
			// An unknown id gives null here, and the method then returns the empty DTO created
			// below rather than null.
			Guarantor guarantor = dao.getGuarantorDAO().findById(guarantorId);

			GuarantorDTO guarantorDTO = new GuarantorDTO();
			Employer employer = null;
			EmployerLookupDTO employerLookup = new EmployerLookupDTO();
			DivisionLookupDTO divisionLookupDTO = new DivisionLookupDTO();

			if(guarantor != null)
			{
				guarantorDTO = mapper.map(guarantor, GuarantorDTO.class);

				// Employment hangs off a separate employee role on the same party, not off the
				// guarantor role, so that role is found through the party id.
				Employee employee = dao.getEmployeeDAO().fetchEntityByPartyId(guarantor.getParty().getId());

				if(employee != null)
				{
					Employment employment = dao.getEmploymentDAO().getCurrentEmployment(employee);
					if(employment != null)
					{
						// Set the companies date engaged
						if(employment.getFromDate() != null)
							guarantorDTO.setEmployedFrom(employment.getFromDate().toLocalDate());

						// Set the company
						employer = dao.getEmployerDAO().fetchEmployerByIdSparse(employment.getPartyRoleFrom().getId());

						// The employer's party may also be a division; when its parent
						// organisation is itself an employer, the parent is reported as the
						// employer and this one as the division.
						Division division = dao.getDivisionDAO().fetchEntityByPartyId(employer.getParty().getId());
						Employer parentEmployer = null;
						if(division != null && division.getParentOrganisation() != null)
						{
							parentEmployer = dao.getEmployerDAO().fetchEntityByPartyId(division.getParentOrganisation().getParty().getId());
						}

						// If the parent employer exists, add the employer to the division
						if(parentEmployer != null)
						{
							// Setup the organisations name to the parent employers
							employerLookup.setId(parentEmployer.getId());
							// For example, employment at X, a division of Y, gives employer lookup
							// Y (id and name) and division X; with no parent employer, X is the
							// employer and no division is set.
							employerLookup.setName(division.getParentOrganisation().getOrganisation().getName());

							employerLookup.setDivisionEmployerLookup(new EmployerLookupDTO());

							divisionLookupDTO.setId(employer.getId());
							// The employer's party is cast to Organisation to read its name, so it
							// must be an organisation party.
							divisionLookupDTO.setName(((Organisation)(employer.getParty())).getName());
							guarantorDTO.setDivision(divisionLookupDTO);
						}
						else
						{
							employerLookup.setId(employer.getId());
							employerLookup.setName(((Organisation)(employer.getParty())).getName());
						}
						
						// The employer lookup is attached only when a current employment exists.
						guarantorDTO.setEmployer(employerLookup);

					}
				}
			}

			return guarantorDTO;

		}
		catch (HibernateException e) 
		{
			// Hibernate failures are wrapped so callers see only the masterdata system exception.
			throw new MasterdataSystemException(e,"Error occurred while fetching CoDebtor");
		}
	}

	@Override
	public GuarantorDTO saveGuarantorNoEmployment(GuarantorDTO guarantorDTO) {
		// A null loan id means no loan application is touched.
		return saveGuarantorNoEmploymentUpdateLoan(guarantorDTO, null);
	}

	@Override
	public GuarantorDTO saveGuarantorNoEmploymentUpdateLoan(GuarantorDTO guarantorDTO, Long loanId) {
		try {

			GuarantorDTO savedGuarantorDTO = null;

			// First check if the date engaged is before the birthdate
			LocalDate employedFrom = guarantorDTO.getEmployedFrom();
			// The DTO must carry a person, since its birth date is read unconditionally.
			LocalDate birthDate = guarantorDTO.getPerson().getBirthDate();

			// The start date can't be before the birthdate
			if(employedFrom != null && birthDate != null) {
				if(employedFrom.isBefore(birthDate)) {
					// isBefore is strict: with birth date 1990-05-01, an engaged date of
					// 1990-04-30 is rejected and 1990-05-01 is accepted.
					throw new MasterdataValidationException("validation.masterdata.date.exceeds",new String[]{});
				}
			}

			// Map the DTO onto the Domain object
			Guarantor guarantor = mapper.map(guarantorDTO, Guarantor.class);

			// Attach the Partyrole type
			PartyRoleType coDebtorPartyRoleType = dao.getPartyRoleTypeDAO().findPartyRoleTypeByDescription("guarantor");
			// The role type is looked up by its description "guarantor" on every save.
			guarantor.setPartyRoleType(coDebtorPartyRoleType);

			// Save the parties
			dao.getPartyDAO().save(guarantor.getParty());
			// The party is saved first so it exists when the new role is added to its roles and
			// saved.
			guarantor.getParty().getPartyRoles().add(guarantor);
			// The returned instance carries the generated id used for the loan link and the
			// returned DTO.
			guarantor = dao.getGuarantorDAO().save(guarantor);

			// Update the application
			if(loanId != null) {
				// Save the loan application with the guarantor
				dao.getPayrollDeductionLoanDAO().setLoanApplicationGuarantor(loanId, guarantor.getId());
			}

			// Map the domain object back onto the DTO
			guarantorDTO = mapper.map(guarantor, GuarantorDTO.class);

			log.debug("Guarantor was saved successfully " );
			return guarantorDTO;

		} catch (DataAccessException dae) {
			log.error("Save guarantor no employment failed", dae);
			// The error carries the service name and the incoming DTO id, which is "null" for a
			// new guarantor.
			throw new FlexiFinValidationException("system.db.save", new String[]{"GuarantorMasterDataService", String.valueOf(guarantorDTO.getId())});
		}
	}

	@Override
	public GuarantorDTO saveGuarantorEmployment(Long guarantorId, GuarantorDTO guarantorDTO) {
		try {
			// The guarantor must exist, because saveEmployment reads its party.
			Guarantor guarantor = dao.getGuarantorDAO().findById(guarantorId);

			DivisionLookupDTO divisionLookupDTO = guarantorDTO.getDivision();
			EmployerLookupDTO employerLookupDTO = guarantorDTO.getEmployer();

			Long employerId = null;
			// A division id takes precedence over an employer id; both are loaded through the
			// employer DAO in saveEmployment.
			if(divisionLookupDTO != null)
			{
				employerId = divisionLookupDTO.getId();
			}
			else if(employerLookupDTO != null)
			{
				employerId = employerLookupDTO.getId();
			}

			// With neither lookup set, no employment is written, but the stored guarantor is still
			// mapped and returned.
			if(employerId != null)
				saveEmployment(employerId, guarantor, guarantorDTO);

			guarantorDTO = mapper.map(guarantor, GuarantorDTO.class);

			return guarantorDTO;

		} catch (DataAccessException dae) {
			log.error("Save guaranto employment failed", dae);
			throw new FlexiFinValidationException("system.db.save", new String[]{"GuarantorMasterDataService", String.valueOf(guarantorDTO.getId())});
		}

	}

	/**
	 * Ensures the guarantor's party has an employee role, reuses that role's current employment or
	 * starts a new one, and points it from the employer to the employee.
	 */
	private Employment saveEmployment(Long employerId, Guarantor guarantor, GuarantorDTO guarantorDTO)
	{
		Employer employer = (Employer)dao.getEmployerDAO().findById(employerId);
		Employment employment = null;
		Employee employee = dao.getEmployeeDAO().fetchEntityByPartyId(guarantor.getParty().getId());
		if(employee == null)
		{
			// Create an employee role for the guarantor's party
			employee = new Employee();
			// A newly created employee role starts at the current moment.
			employee.setFromDate(new DateTime());
			employee.setParty(guarantor.getParty());
			PartyRoleType employeePartyRoleType = dao.getPartyRoleTypeDAO().findPartyRoleTypeByDescription("employee");
			employee.setPartyRoleType(employeePartyRoleType);
			employee.setVersion(0);
			dao.getEmployeeDAO().save(employee);
			// A freshly created employee role cannot have employment yet, so a new one is started.
			employment = new Employment();
		}
		else
		{
			// An existing current employment is updated in place, so a change of employer
			// overwrites it instead of adding another record.
			employment = dao.getEmploymentDAO().getCurrentEmployment(employee);
			if(employment == null)
			{
				employment = new Employment();
			}
		}

		employment.setPartyRoleFrom(employer);
		employment.setPartyRoleTo(employee);
		employment.setEmployeeNumber(guarantorDTO.getCurrentEmployeeNumber());

		// The from date is only overwritten when one is supplied; otherwise any stored date stays.
		if(guarantorDTO.getEmployedFrom() != null)
			employment.setFromDate(guarantorDTO.getEmployedFrom().toDateTimeAtStartOfDay());

		// Relationship type "employment" and status "active" are set on each save, for new and
		// reused records alike.
		PartyRelationshipType partyRelationshipType = dao.getPartyRelationshipTypeDAO().findPartyRelationshipTypeByName("employment");	
		employment.setPartyRelationshipType(partyRelationshipType);

		StatusType activeStatusType = dao.getStatusTypeDAO().findStatusTypeByDesc("active");
		employment.setStatusType(activeStatusType);
		
		// saveOrUpdate covers both the new and the reused employment.
		return (Employment)dao.getEmploymentDAO().saveOrUpdate(employment);
	}
	
	@Override
	public GuarantorDTO saveGuarantor(GuarantorDTO guarantorDTO) {
		try {

			GuarantorDTO savedGuarantorDTO = null;
			
			// First check if the date engaged is before the birthdate
			LocalDate employedFrom = guarantorDTO.getEmployedFrom();
			LocalDate birthDate = guarantorDTO.getPerson().getBirthDate();

			// The start date can't be before the birthdate
			if(employedFrom != null && birthDate != null) {
				if(employedFrom.isBefore(birthDate)) {
					throw new MasterdataValidationException("validation.masterdata.date.exceeds",new String[]{});
				}
			}

			// Map the DTO onto the Domain object
			Guarantor guarantor = mapper.map(guarantorDTO, Guarantor.class);

			// Attach the Partyrole type
			PartyRoleType coDebtorPartyRoleType = dao.getPartyRoleTypeDAO().findPartyRoleTypeByDescription("guarantor");
			guarantor.setPartyRoleType(coDebtorPartyRoleType);

			DivisionLookupDTO divisionLookupDTO = guarantorDTO.getDivision();
			EmployerLookupDTO employerLookupDTO = guarantorDTO.getEmployer();

			Long employerId = null;
			// Same precedence as in saveGuarantorEmployment: division id over employer id.
			if(divisionLookupDTO != null)
			{
				employerId = divisionLookupDTO.getId();
			}
			else if(employerLookupDTO != null)
			{
				employerId = employerLookupDTO.getId();
			}

			// If we haven't got an ID, then we're adding the record
			if(isBlankId(guarantorDTO.getId())) {

				// Save the records
				dao.getPartyDAO().save(guarantor.getParty());
				// New records follow the same order as saveGuarantorNoEmploymentUpdateLoan: party
				// saved, role added to it, role saved.
				guarantor.getParty().getPartyRoles().add(guarantor);
				guarantor = dao.getGuarantorDAO().save(guarantor);

			}
			else {

				// Update the details and merge back into the database
				dao.getPartyDAO().merge(guarantor.getParty());
				// The result of merge is kept so the employment and the returned DTO use the
				// merged guarantor.
				guarantor = dao.getGuarantorDAO().merge(guarantor);
			}

			// Save employment
			if(employerId != null)
				saveEmployment(employerId, guarantor, guarantorDTO);

			// Mapping the saved guarantor returns its generated id for new records.
			savedGuarantorDTO = mapper.map(guarantor, GuarantorDTO.class);

			log.debug("Guarantor was saved successfully " );
			return savedGuarantorDTO;

		} catch (DataAccessException dae) {
			log.error("Update payroll deduction client failed", dae);
			throw new FlexiFinValidationException("system.db.save", new String[]{"GuarantorMasterDataService", String.valueOf(guarantorDTO.getId())});
		}
	}	
	static Logger LOGGER = LoggerFactory.getLogger(GuarantorService.class);    

	@Override
	public GuarantorDTO saveAndSetGuarantor(GuarantorDTO guarantorDTO,
			Long accountApplicationId) {

		// The id of the saved guarantor is what the loan application is linked to.
		guarantorDTO = saveGuarantor(guarantorDTO);

		// Without an application id the guarantor is only saved.
		if(accountApplicationId != null)
			dao.getPayrollDeductionLoanDAO().setLoanApplicationGuarantor(
					accountApplicationId, guarantorDTO.getId());	

		return guarantorDTO;

	}		

	@Override
	public List<GuarantorDTO> fetchListGuarantors(long clientId) 
	{
		try 
		{
			// The client is looked up as a plain party role; a missing one is a business error,
			// not a system error.
			PartyRole clientPartyRole = dao.getPartyRoleDAO().findById(clientId);
			if (clientPartyRole == null)
				throw new MasterdataBusinessException( "Error while fetching client references - partyRole doesn't exist " + clientId);

			// Party roles related to the client by "guarantee", the relationship name
			// addGuarantorToPayrollDeductionClient creates.
			List <PartyRole> guarantors = dao.getPartyRelationshipDAO().findPartyRoleFromRelationship(clientPartyRole, "guarantee");

			List <GuarantorDTO> guarantorDTOs = new ArrayList <GuarantorDTO>();
			for (PartyRole partyRole : guarantors) 
			{
				Guarantor guarantor =  dao.getGuarantorDAO().findById(partyRole.getId());
				// Related roles with no guarantor record are left out of the list.
				if (guarantor != null)
					guarantorDTOs.add(mapper.map(guarantor, GuarantorDTO.class));
			}				
			return guarantorDTOs;
		}
		catch (DataException de) 
		{
			throw new MasterdataSystemException(de,"Error occurred while fetching guarantor");
		}
		catch (HibernateException e) 
		{
			throw new MasterdataSystemException(e,"Error occurred while fetching guarantor");
		}    		
	}		
	@Override
	public void deleteGuarantor(long guarantorId, long clientId) 
	{
		try 
		{
			// The guarantor id is passed first and the client id second, matching the order in
			// which the relationship is created.
			dao.getPartyRelationshipDAO().deletePartiesRelationship(guarantorId, clientId);
		} 
		catch (DataException de) 
		{
			throw new MasterdataSystemException(de,"Error occurred while removing guarantor");
		}
	}
	@Override
	public void addGuarantorToPayrollDeductionClient(long clientId, long guarantorId) 
	{
		try 
		{
			PartyRoleDAO partyRoleDAO = dao.getPartyRoleDAO();

			PartyRole clientPartyRole = partyRoleDAO.findById(clientId);
			if (clientPartyRole == null)
				throw new MasterdataBusinessException( "Can't find client " + clientId + " PartyRole");

			// The guarantor id is checked only as a party role, through the same DAO as the
			// client.
			PartyRole guarantor = partyRoleDAO.findById(guarantorId);
			if (guarantor == null)
				throw new MasterdataBusinessException("Can't find  guarantor" + guarantorId + " PartyRole");

			// Creates a "guarantee" relationship from the guarantor to the client with status
			// "active".
			long id = dao.getPartyRelationshipDAO().createPartiesRelationship(guarantor, 	clientPartyRole, 	"guarantee", "active", "");
			// A non-positive id is only skipped in the log; no error is raised.
			if (id > 0)
			{
				log.debug("PartyRelationship " + id + " was successfully saved");
			}
		} 
		catch (DataException de) 
		{
			throw new MasterdataSystemException(de,"Error occurred while adding guarantor");
		}
		catch (HibernateException e) 
		{
			throw new MasterdataSystemException(e,"Error occurred while adding guarantor");
		}
	}	
}
