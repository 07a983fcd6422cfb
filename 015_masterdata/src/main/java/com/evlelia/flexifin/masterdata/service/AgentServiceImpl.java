/*
 * Manages agents as party roles. It reads agents, creates or updates them, and deletes them
 * logically, and it keeps each agent's reports_to and belongs_to_outlet party relationships in
 * step. saveAgent checks the dates and then calls createAgent or updateAgent. Both use
 * extractAgent to build the entity, persist the person before the agent, rewrite the
 * relationships, and reload the result through fetchAgent. Address, contact number, email and bank
 * account calls turn the agent id into its party id and hand off to the base class. Every public
 * method runs in the masterdataTransactionManager transaction declared on the class.
 */
package com.evlelia.flexifin.masterdata.service;

import com.google.common.base.Strings;
import com.evlelia.flexifin.dto.AbstractIdDTO;
import com.evlelia.flexifin.exception.FlexiFinValidationException;
import com.evlelia.flexifin.masterdata.dao.AgentDAO;
import com.evlelia.flexifin.masterdata.dao.DAOLookup;
import com.evlelia.flexifin.masterdata.dao.PartyRelationshipDAO;
import com.evlelia.flexifin.masterdata.dao.PartyRoleDAO;
import com.evlelia.flexifin.masterdata.domain.core.PartyRole;
import com.evlelia.flexifin.masterdata.domain.core.PartyRoleType;
import com.evlelia.flexifin.masterdata.domain.core.Person;
import com.evlelia.flexifin.masterdata.domain.role.Agent;
import com.evlelia.flexifin.masterdata.domain.role.AgentType;
import com.evlelia.flexifin.masterdata.domain.role.Outlet;
import com.evlelia.flexifin.masterdata.exception.DataException;
import com.evlelia.flexifin.masterdata.exception.MasterdataBusinessException;
import com.evlelia.flexifin.masterdata.exception.MasterdataSystemException;
import com.evlelia.flexifin.masterdata.exception.MasterdataValidationException;
import com.evlelia.flexifin.masterdata.mapping.FlexifinMapper;
import com.evlelia.flexifin.masterdata.mapping.MapUtils;
import com.evlelia.flexifin.masterdata.shared.dto.AddressDTO;
import com.evlelia.flexifin.masterdata.shared.dto.AgentDTO;
import com.evlelia.flexifin.masterdata.shared.dto.AgentTypeDTO;
import com.evlelia.flexifin.masterdata.shared.dto.BankAccountDTO;
import com.evlelia.flexifin.masterdata.shared.dto.ContactNumberDTO;
import com.evlelia.flexifin.masterdata.shared.dto.EmailAddressDTO;
import com.evlelia.flexifin.masterdata.shared.dto.MinimalAgentDTO;
import com.evlelia.flexifin.masterdata.shared.dto.OutletDTO;
import com.evlelia.flexifin.masterdata.shared.dto.PersonDTO;
import com.evlelia.flexifin.masterdata.shared.service.AgentService;

import java.util.ArrayList;
import java.util.List;

import org.hibernate.HibernateException;
import org.joda.time.DateTime;
import org.joda.time.LocalDate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.dao.DataAccessException;
import org.springframework.transaction.annotation.Transactional;

/**
 * Service implementation for Agent.
 *
 */
@Transactional("masterdataTransactionManager")
public class AgentServiceImpl extends ServiceImplBase implements AgentService {

	/**
	 * Named from the runtime class, so a subclass logs under its own name.
	 */
	private Logger log = LoggerFactory.getLogger(this.getClass().getName());

	/**
	 * The lookup and mapper go to the base class; every method here reaches DAOs through the
	 * inherited dao lookup and maps through the inherited mapper.
	 */
	public AgentServiceImpl(DAOLookup daoLookup, FlexifinMapper mapper) {
		super(daoLookup, mapper);
	}

	@Override
	public AgentDTO fetchAgent(long agentId) {
		// Returns null rather than throwing when the id is unknown. A found agent is fully
		// populated (sparse = false), and Hibernate failures are wrapped as
		// MasterdataSystemException.
		try{
			AgentDAO agentDAO = dao.getAgentDAO();
			Agent agent = agentDAO.findById(agentId);
			AgentDTO agentDTO = null;
			if ( agent != null ) {
				agentDTO = fullyPopulatedDTOFromEnt(agent,false);
			}
			return agentDTO;
		}
		catch(HibernateException e){           
			throw new MasterdataSystemException(e,"Error occurred while fetching agent");
		}           
	}


	@Override
	public List<Long> fetchListAgentId() {
		// Ids come back in the order findAll returns the agents; with no agents the result is an
		// empty list.
		try{
			List<Agent> agents = dao.getAgentDAO().findAll();
			List<Long> ids = new ArrayList<Long>();
			for(Agent agent: agents) {
				ids.add(agent.getId());
			}
			return ids;
		}
		catch(HibernateException e){           
			throw new MasterdataSystemException(e,"Error occurred while fetching agents ids");
		}
	}

	/**
	 * Always adds the outlet. With sparse set, reportsTo keeps only the manager's id; otherwise it
	 * holds the full manager DTO, the team members and the id of the party's "user" role. Each
	 * part costs a separate DAO query.
	 */
	private AgentDTO fullyPopulatedDTOFromEnt(Agent agent, boolean sparse) {
		AgentDAO agentDAO = dao.getAgentDAO();
		AgentDTO agentDTO = mapper.map(agent, AgentDTO.class);
		Outlet outlet = agentDAO.getAgentOutlet(agent.getId());
		agentDTO.setOutlet(mapper.map(outlet, OutletDTO.class));
		AgentDTO reportsTo = agentDAO.getAgentReportsTo(agent.getId());
		if (sparse) {
			// reportsTo is never null in sparse mode, so callers can read getReportsTo().getId();
			// the id stays unset when the agent has no manager.
			agentDTO.setReportsTo(new AgentDTO());
			if (reportsTo != null) {
				agentDTO.getReportsTo().setId(reportsTo.getId());	
			}
		} else {
			agentDTO.setReportsTo(reportsTo);	
			agentDTO.setTeamMembers(agentDAO.getAgentTeamMembers(agent.getId()));
			PartyRole user = dao.getPartyRoleDAO().findPartyRoleByPartyIdAndPartyRoleTypeName(agent.getParty().getId(),"user");
			// The same placeholder pattern is used for user, whose id stays unset when the party
			// has no "user" role.
			agentDTO.setUser(new AbstractIdDTO());
			if (user != null) {
				agentDTO.getUser().setId(user.getId());
			}
		}
		return agentDTO;
	}
	
	
	/**
	 * A lighter form of fullyPopulatedDTOFromEnt for lists: only reportsTo is added, with no
	 * outlet, team members or user, which saves several queries per agent.
	 */
	private AgentDTO fullyPopulatedAgentDTO(Agent agent, boolean sparse) {
		AgentDAO agentDAO = dao.getAgentDAO();
		AgentDTO agentDTO = mapper.map(agent, AgentDTO.class);
		AgentDTO reportsTo = agentDAO.getAgentReportsTo(agent.getId());
		if (sparse) {
			agentDTO.setReportsTo(new AgentDTO());
			if (reportsTo != null) {
				agentDTO.getReportsTo().setId(reportsTo.getId());	
			}
		} else {
			agentDTO.setReportsTo(reportsTo);	
		}
		return agentDTO;
	}

	private List<AgentDTO> fullyPopulatedDTOsFromEnts(List<Agent> ents, boolean sparse){
		List<AgentDTO> agentDTOs = new ArrayList<AgentDTO>();
		// Null entries are skipped, so the result can be shorter than the input list.
		for(Agent agent : ents)
			if (agent != null)
				agentDTOs.add(fullyPopulatedAgentDTO(agent,sparse));
		return agentDTOs;
	}

	
	@Override
	public List<MinimalAgentDTO> fetchListAgent_Minimal() {
		// No try/catch here, so a HibernateException reaches the caller unwrapped.
		return dao.getAgentDAO().fetchListAgent_minimal();
	}

	/*
	 * Fetches all non-expired agents
	 */
	@Override
	public List<AgentDTO> fetchListAgent(int populateLevel) {

		try{
			AgentDAO agentDAO = dao.getAgentDAO();
			List<AgentDTO> agentDTOs = new ArrayList<AgentDTO>();

			// Only 1 and 2 are accepted; 0 or 3 fail validation before any query runs.
			if(populateLevel < 1 || populateLevel > 2) {
				throw new FlexiFinValidationException("invalid.value",new String[]{ "populateLevel" , "parameter", "fetchListAgent"});
			}

			List<Agent> agents = agentDAO.fetchListPartyRole_nonExpired();

			if(populateLevel == 1) {
				// Level 1 is a plain mapping with no reportsTo; level 2 goes through
				// fullyPopulatedDTOsFromEnts in sparse mode, giving each agent just the manager
				// id.
				agentDTOs = MapUtils.mapList(agents, AgentDTO.class, mapper);
			} else {
				// Populate with the reports-to id
				agentDTOs = fullyPopulatedDTOsFromEnts(agents,true);
			}

			return agentDTOs;
		}
		catch(HibernateException e){
			throw new MasterdataSystemException(e,"system.db.find", "Agents");
		}
	}

	/*
	 * Creates or updates an agent
	 */
	@Override
	public AgentDTO saveAgent(AgentDTO agentDTO) {

		// The date checks run only when a person with a birth date is supplied. A birth date after
		// today is rejected. So is an appointment before the birth date: born 1990-05-01 and
		// appointed 1989-12-31 fails, while an appointment on 1990-05-01 passes because isBefore
		// is strict.
		PersonDTO person = agentDTO.getPerson();
		// LocalDate() takes today in the JVM default time zone.
		LocalDate now = new LocalDate();

		if(person != null && person.getBirthDate() != null) {

			if(person.getBirthDate().isAfter(now)) {
				throw new MasterdataValidationException(
						"validation.input.birthdate",
						new String[] {});  
			}

			LocalDate appointmentDate = agentDTO.getAppointmentDate();
			if( appointmentDate != null && appointmentDate.isBefore(person.getBirthDate())) {

				throw new MasterdataValidationException(
						"validation.input.appointmentDate",
						new String[] {});  
			}
		}

		try{
			// A blank id means a new agent; any other id is treated as an update of an existing
			// one.
			if ( isBlankId( agentDTO.getId() ) ){
				agentDTO = createAgent(agentDTO);
			}else{
				agentDTO = updateAgent(agentDTO);
			}

		}catch(DataException de) {
			// DataException and Spring's DataAccessException are both rethrown as a validation
			// error with key system.db.save. HibernateException is not caught here. agentDTO still
			// holds the caller's object because the reassignment never completed, so on a create
			// the id argument is the blank input id.
			log.error( "Update agent failed - DataException", de );
			throw new FlexiFinValidationException(de,
					"system.db.save",
					new String[] {"AgentMasterDataService", String.valueOf(agentDTO.getId())});
		} catch (DataAccessException dae) {
			log.error( "Update agent failed - DataAccessException", dae );
			throw new FlexiFinValidationException(dae,
					"system.db.save",
					new String[] {"AgentMasterDataService", String.valueOf(agentDTO.getId())});
		}

		return agentDTO;
	}


	/**
	 * Order matters: the person is merged before the agent, the relationships are rewritten using
	 * the DTO's id, and then the agent is reloaded. extractAgent throws first if the person or
	 * agent type is missing or invalid.
	 */
	AgentDTO updateAgent(AgentDTO agentDTO) throws DataException {
		Agent agentEnt = extractAgent(agentDTO);

		PartyRoleDAO partyRoleDAO = dao.getPartyRoleDAO();
		AgentDAO agentDAO = dao.getAgentDAO();
		PartyRelationshipDAO partyRelationshipDAO = dao.getPartyRelationshipDAO();

		//Update the persisted person
		dao.getPartyDAO().merge(agentEnt.getPerson());

		// The id is taken from the entity that merge returns, and that id is used for the reload.
		long id = agentDAO.merge(agentEnt ).getId();

		updateAgentReportsTo(agentDTO, agentDTO.getId(), partyRoleDAO, agentDAO,
				partyRelationshipDAO, agentEnt);

		updateAgentOutlet(agentDTO, agentDTO.getId(), partyRoleDAO, 
				agentDAO, partyRelationshipDAO, agentEnt);                

		// The reload returns the relationships as persisted rather than as they were sent.
		agentDTO = fetchAgent(id);

		return agentDTO;
	}

	/**
	 * Any existing reports_to link is removed in both branches. A new one is added only when
	 * reportsTo carries an id, so a blank reportsTo clears the manager, and sending the same
	 * manager deletes and recreates the link.
	 */
	private void updateAgentReportsTo(AgentDTO agentDTO, Long agentId,
			PartyRoleDAO partyRoleDAO, AgentDAO agentDAO,
			PartyRelationshipDAO partyRelationshipDAO, Agent agent)
			throws DataException {
		if (!isBlankId(agentDTO.getReportsTo())) {
			// The previous manager is found by the mapped entity's id, but the link is deleted by
			// the (manager id, agentId) pair.
			AgentDTO previousAgent = agentDAO.getAgentReportsTo(agent.getId());
			if (previousAgent != null) {
				partyRelationshipDAO.deletePartiesRelationship(previousAgent.getId(), agentId);
			}
			addAgentReportsTo(agentDTO, partyRoleDAO, partyRelationshipDAO, agent);
		} else {
			AgentDTO previousAgent = agentDAO.getAgentReportsTo(agent.getId());
			if (previousAgent != null) {
				partyRelationshipDAO.deletePartiesRelationship(previousAgent.getId(), agentId);
			}
		}
	}

	
	/**
	 * The manager's party role is the parent and the agent the child of an active reports_to
	 * relationship with an empty last argument.
	 */
	private void addAgentReportsTo(AgentDTO agentDTO,
			PartyRoleDAO partyRoleDAO,
			PartyRelationshipDAO partyRelationshipDAO, Agent agent) throws DataException {
		PartyRole reportsToPartyRole = partyRoleDAO.findById(agentDTO.getReportsTo().getId());
		partyRelationshipDAO.createPartiesRelationship(reportsToPartyRole, agent, "reports_to", "active", ""); 
	}

	/**
	 * Mirrors updateAgentReportsTo for the outlet: the old belongs_to_outlet link is always
	 * dropped, and a new one is made only when the outlet carries an id.
	 */
	private void updateAgentOutlet(AgentDTO agentDTO, Long agentId,
			PartyRoleDAO partyRoleDAO, AgentDAO agentDAO,
			PartyRelationshipDAO partyRelationshipDAO, Agent agent) throws DataException {
		if (!isBlankId(agentDTO.getOutlet())) {
			Outlet previousOutlet = agentDAO.getAgentOutlet(agent.getId());
			if (previousOutlet != null) {
				partyRelationshipDAO.deletePartiesRelationship(previousOutlet.getId(), agentId);
			}
			addAgentOutlet(agentDTO, partyRoleDAO, partyRelationshipDAO, agent);
		} else {
			Outlet previousOutlet = agentDAO.getAgentOutlet(agent.getId());
			if (previousOutlet != null) {
				partyRelationshipDAO.deletePartiesRelationship(previousOutlet.getId(), agentId);
			}
		}
	}

	private void addAgentOutlet(AgentDTO agentDTO,
			PartyRoleDAO partyRoleDAO,
			PartyRelationshipDAO partyRelationshipDAO, Agent agent) throws DataException {
		// The outlet's party role is the parent and the agent the child, with type
		// belongs_to_outlet and status active.
		PartyRole outletPartyRole = partyRoleDAO.findById(agentDTO.getOutlet().getId());
		partyRelationshipDAO.createPartiesRelationship(outletPartyRole, agent, "belongs_to_outlet", "active", ""); 
	}

	/**
	 * The person is saved before the agent, and relationships are created only after the agent has
	 * a generated id, because they reference the saved agent as the child.
	 */
	AgentDTO createAgent(AgentDTO agentDTO) throws DataException  {
		// Get the entity
		Agent agentEnt = extractAgent(agentDTO);

		if(agentEnt.getFromDate() == null) {
			// A missing from-date defaults to the current moment.
			agentEnt.setFromDate(new DateTime());
		}
		
		// Save the underlying party 
		dao.getPartyDAO().save(agentEnt.getPerson());


		// Save the agent
		long agentId = dao.getAgentDAO().save(agentEnt).getId();

		// Make sure the id was generated
		if(isBlankId(agentEnt.getId())) 
			throw new MasterdataBusinessException("Error while saving agent - Agent wasn't saved ");

		// Add the reportsTo if set
		if(!isBlankId(agentDTO.getReportsTo())) {
			// Runs only when a manager id was supplied; unlike updateAgent, no previous link is
			// looked up because the agent is new.
			addAgentReportsTo(agentDTO, dao.getPartyRoleDAO(), dao.getPartyRelationshipDAO(), agentEnt);			
		}

		// Add the outlet
		if(!isBlankId(agentDTO.getOutlet())) {
			// The outlet link is added under the same rule: only when an outlet id was supplied.
			addAgentOutlet(agentDTO, dao.getPartyRoleDAO(), dao.getPartyRelationshipDAO(), agentEnt);                
		}


		// Now load it back in and return the DTO to the user
		agentDTO = fetchAgent(agentId);

		// Reached only after the reload; any failure earlier has already thrown.
		log.debug("Agent was saved successfully ");

		return agentDTO;
	}


	/**
	 * Turns the DTO into a persistable Agent. A missing person is a system error. A missing or
	 * blank agent type id is a validation error, and so is an id with no stored agent type.
	 * Missing "agent" static data is a system error.
	 */
	private Agent extractAgent(AgentDTO agentDTO) {
		if(agentDTO.getPerson() == null) {
			throw new MasterdataSystemException("service.masterdata.partyRequired");  
		}

		// Map the AgentDTO to Agent
		Agent agentEnt = mapper.map(agentDTO, Agent.class);
		// The check runs on the mapped entity, while the lookup below reads the id from the DTO.
		if(agentEnt.getAgentType() ==null || isBlankId(agentEnt.getAgentType().getId()) ) {
			throw new MasterdataValidationException(
					"validation.input.nullorempty", 
					new String[]{"agent.agentType"});  
		}

		//populate agentType
		AgentType agentType = dao.getAgentTypeDAO().findById(agentDTO.getAgentType().getId()) ;
		if (agentType == null ) {
			throw new MasterdataValidationException(
					"validation.input.invalidlookupvalue", 
					"agent.agentType.id",agentDTO.getAgentType().getId());
		}
		// Replaces the mapped agent type with the loaded entity, so the agent refers to the stored
		// row.
		agentEnt.setAgentType(agentType);

		// The role type is found by its description "agent" and set on every extracted agent,
		// whether new or updated.
		PartyRoleType agentPartyRoleType = dao.getPartyRoleTypeDAO().findPartyRoleTypeByDescription("agent");
		if(agentPartyRoleType == null) {
			throw new MasterdataSystemException( "system.db.staticdatanotfound", "Role", "agent");
		}
		agentEnt.setPartyRoleType(agentPartyRoleType);

		return agentEnt;
	}


	/*
	 * Deletes an agent logically by setting its to-date
	 */
	@Override
	public void deleteAgent(long agentId) {           
		// The record is kept and only its to-date is set to now. An unknown id raises a business
		// exception, and an agent that already has a to-date gets it overwritten.
		try{         
			Agent agent = dao.getAgentDAO().findById(agentId);    

			if (agent == null) {
				throw new MasterdataBusinessException("Error while deleting agent - Agent doesn't exist " + agentId);
			}

			agent.setToDate(new DateTime());            

			dao.getAgentDAO().saveOrUpdate(agent);             

		}catch(HibernateException e){                
			throw new MasterdataSystemException(e,"Error occurred while saving agent");
		}
	}

	@Override
	public List<AddressDTO> fetchListAddress(long agentId) {
		// Precondition for this and the other contact, address and bank methods: the agent must
		// exist, because the findById result is dereferenced without a check to reach its party
		// id.
		Agent agent = dao.getAgentDAO().findById(agentId);
		return super.fetchListAddress(agent.getParty().getId());
	}


	@Override
	public AddressDTO saveAddress(long agentId, AddressDTO addressDto) {
		Agent agent = dao.getAgentDAO().findById(agentId);
		// The save happens against the agent's party, so the address belongs to the underlying
		// person rather than to the role.
		return super.saveAddress(agent.getParty().getId(), addressDto);
	}


	@Override
	public void deleteAddress(long agentId, long addressId) {
		Agent agent = dao.getAgentDAO().findById(agentId);
		super.deleteAddress(agent.getParty().getId(), addressId);
	}


	@Override
	public List<ContactNumberDTO> fetchListContactNumber(long agentId) {
		Agent agent = dao.getAgentDAO().findById(agentId);
		return super.fetchListContactNumber(agent.getParty().getId());
	}


	@Override
	public ContactNumberDTO saveContactNumber(long agentId,ContactNumberDTO contactNumber) {
		Agent agent = dao.getAgentDAO().findById(agentId);
		// Same translation from agent id to party id before calling the base class.
		return super.saveContactNumber(agent.getParty().getId(), contactNumber);
	}


	@Override
	public void deleteContactNumber(long agentId, long partyContactNumberId) {
		Agent agent = dao.getAgentDAO().findById(agentId);
		super.deleteContactNumber(agent.getParty().getId(), partyContactNumberId);			
	}


	@Override
	public List<EmailAddressDTO> fetchListEmailAddress(long agentId) {
		Agent agent = dao.getAgentDAO().findById(agentId);
		return super.fetchListEmailAddress(agent.getParty().getId());
	}


	@Override
	public EmailAddressDTO saveEmailAddress(long agentId, EmailAddressDTO emailAddress) {
		Agent agent = dao.getAgentDAO().findById(agentId);
		return super.saveEmailAddress(agent.getParty().getId(), emailAddress);
	}


	@Override
	public void deleteEmailAddress(long agentId, long emailAddressId) {
		Agent agent = dao.getAgentDAO().findById(agentId);	
		// The email address id is passed through unchanged; only the owner id is translated.
		super.deleteEmailAddress(agent.getParty().getId(), emailAddressId);
		
	}


	@Override
	public List<BankAccountDTO> fetchListBankAccounts(long agentid) {
		Agent agent = dao.getAgentDAO().findById(agentid);
		return super.fetchListBankAccounts(agent.getParty().getId());
	}


	@Override
	public BankAccountDTO saveBankAccount(long agentId, BankAccountDTO bankAccountDTO) {
		Agent agent = dao.getAgentDAO().findById(agentId);
		return super.saveBankAccount(agent.getParty().getId(), bankAccountDTO);
	}


	@Override
	public boolean deleteBankAccount(long agentId, long bankDetailsId) {
		Agent agent = dao.getAgentDAO().findById(agentId);
		// Returns the base class's boolean result unchanged.
		return super.deleteBankAccount(agent.getParty().getId(), bankDetailsId);		
	}

	@Override
	public List<AgentDTO> fetchListLeaderAgentTeamMember(long leaderAgentId) {
		try{
			Agent leaderAgent = dao.getAgentDAO().findById(leaderAgentId);
			// A missing leader raises a business exception instead of returning an empty list.
			if ( leaderAgent == null ) {
				throw new MasterdataBusinessException( "Agent " + leaderAgentId + " doesn't have an agent role" );
			}
			 
			PartyRelationshipDAO partyRelationshipDAO = dao.getPartyRelationshipDAO();
				
			 
			// Children of the leader's party in reports_to relationships are the team members.
			List<PartyRole> teamMembersPartyRole = partyRelationshipDAO.findPartyRoleChildren(
					leaderAgent.getParty().getId(), "reports_to");
			 
			// Now get each member/agent and map into DTO			 			
			List<AgentDTO> teamMemberAgentsDTOs = new ArrayList<AgentDTO>();
			for(PartyRole agentPartyRole : teamMembersPartyRole) {
				// Each child's party role id is used as an agent id, and members are mapped
				// plainly, with no outlet or manager.
				Agent teamMember = dao.getAgentDAO().findById(agentPartyRole.getId());
				AgentDTO agentDTO = mapper.map(teamMember, AgentDTO.class);
				teamMemberAgentsDTOs.add(agentDTO);
			}

			return teamMemberAgentsDTOs;
		}
		catch(HibernateException e){                
			throw new MasterdataSystemException(e,"Error occurred while fetching agent team members");
		} 
	}
	
	
	/**
	 * Adds an agent to Leader Agent Team.
	 * 
	 * @param leaderAgentId
	 * @param memberAgentId
	 */
	@Override
	public void addLeaderAgentTeamMember(long leaderAgentId, long memberAgentId) {
		try{
			PartyRoleDAO partyRoleDAO = dao.getPartyRoleDAO();

			// Both ids must resolve to party roles, or a business exception names the one that is
			// missing.
			PartyRole leaderAgent = partyRoleDAO.findById(leaderAgentId);
			if(leaderAgent==null) {
				throw new MasterdataBusinessException("Can't find leader Agent " + leaderAgentId + " PartyRole");
			}

			PartyRole memberAgent = partyRoleDAO.findById(memberAgentId);
			if(memberAgent == null) {
				throw new MasterdataBusinessException("Can't find member Agent " + memberAgentId + " PartyRole");
			}

			//Create a reports_to relationship between the AGENTs
			PartyRelationshipDAO childDAO = dao.getPartyRelationshipDAO();
			// Creates an active reports_to link from leader to member. Any reports_to link the
			// member already has is left in place.
			Long id = childDAO.createPartiesRelationship(leaderAgent, memberAgent, "reports_to", "active", "");
			if ( id > 0 ){
				log.debug("PartyRelationship " +  id + " was successfully saved");
			}
		}catch(DataException de){                
			throw new MasterdataSystemException(de,"Error occurred while adding agent to team");            
		}
		catch(HibernateException e){                
			throw new MasterdataSystemException(e,"Error occurred while adding agent to team");
		}

	}

	@Override
	public void removeLeaderAgentTeamMember(long leaderAgentId, long memberAgentId) {
		try{

			// Removes the relationship between the two given ids; DataException is wrapped, and
			// Hibernate errors pass through.
			dao.getPartyRelationshipDAO().deletePartiesRelationship(leaderAgentId, memberAgentId);
		}catch(DataException de){                
			throw new MasterdataSystemException(de,"Error occurred while removing Leader Agent Team member");            
		}                       

	}


	@Override
	public List<AgentDTO> searchByProperties(String firstname, String lastname, String idNumber) {

		Person person = new Person();
		// Null or empty arguments leave that property unset on the probe Person passed to
		// findByProperties.
		if(!Strings.isNullOrEmpty(firstname))
			person.setFirstName(firstname);
		if(!Strings.isNullOrEmpty(lastname))
			person.setLastName(lastname);
		if(!Strings.isNullOrEmpty(idNumber))
			person.setIdNumber(idNumber);		

		List<Person> matchingPeople = dao.getPersonDAO().findByProperties(person);

		// Collect the agents of the matching people
		List<AgentDTO> agentDTOs = new ArrayList<AgentDTO>();
		for(Person matchingPerson : matchingPeople) {
			// The person's id is used as the party id; people with no agent role are skipped.
			Agent agent = dao.getAgentDAO().fetchEntityByPartyId(matchingPerson.getId());
			if(agent != null) 
				agentDTOs.add(mapper.map(agent, AgentDTO.class));
		}

		return agentDTOs;

	}


	@Override
	public List<AgentTypeDTO> fetchListAgentTypeByParentAgentId(Long parentAgentId){

		// The parent lookup is outside the try, so a HibernateException from it is not wrapped.
		Agent parentAgent =  dao.getAgentDAO().findById(parentAgentId);
		if ( parentAgent == null ){
			throw new MasterdataSystemException("system.db.parentEntityNotFound", parentAgentId);
		}
		try
		{
			// Child types sit one level below the parent's: a parent whose type is level 2 yields
			// the level 3 agent types.
			List<AgentType> agentTypes = dao.getAgentTypeDAO().findByLevel(parentAgent.getAgentType().getLevel() + 1);
			if ( agentTypes == null ){
				return new ArrayList<AgentTypeDTO>();
			}
			else{
				return MapUtils.mapList(agentTypes, AgentTypeDTO.class, mapper);
			}
		}
		catch(HibernateException he){
			// Wrapped as a business exception with key system.unexpected, carrying the parent id.
			throw new MasterdataBusinessException(he, "system.unexpected", "parentAgentId=", parentAgentId);
		}

	}

	@Override
	public List<AgentDTO> fetchListAgentByOutletId(Long outletId){

		// The outlet must exist; otherwise a system exception with key
		// system.db.parentEntityNotFound is raised.
		Outlet parentOutlet =  dao.getOutletDAO().findById(outletId);
		if ( parentOutlet == null ){
			throw new MasterdataSystemException("system.db.parentEntityNotFound", outletId);
		}
		try
		{
			List<AgentDTO> agents = dao.getAgentDAO().getAgentsByOutletId(outletId);
			return agents;
		}
		catch(HibernateException he){
			throw new MasterdataSystemException(he, "system.db.fetch");
		}

	}	
	
	@Override
	public AgentDTO fetchAgentByUserName(String userName) {
		// Unlike fetchAgent, a missing agent raises a business exception; a found one is fully
		// populated, including team members and the user id.
		Agent agent = dao.getAgentDAO().fetchAgentByUserName(userName);
		if (agent ==null){
			throw new MasterdataBusinessException("business.user.agent.missing", "UserName=", userName);
		}
		AgentDTO agentDTO = fullyPopulatedDTOFromEnt(agent, false);
		return agentDTO;
	}

}
