/*
 * DAO for Agent roles that answers relationship questions: team members, the manager, the outlet
 * and agents by user name or outlet. Relationship lookups go through a PartyRelationshipDAO
 * obtained from daoLookup on each call, using the relationship names "reports_to" and
 * "belongs_to_outlet". Results are mapped to DTOs with flexifinMapper. DataException is rethrown
 * as MasterdataSystemException, which these methods throw without declaring it, so it is
 * unchecked.
 */
package com.evlelia.flexifin.masterdata.dao;

import com.evlelia.flexifin.masterdata.domain.core.PartyRole;
import com.evlelia.flexifin.masterdata.domain.role.Agent;
import com.evlelia.flexifin.masterdata.domain.role.Outlet;
import com.evlelia.flexifin.masterdata.exception.DataException;
import com.evlelia.flexifin.masterdata.exception.MasterdataSystemException;
import com.evlelia.flexifin.masterdata.mapping.FlexifinMapper;
import com.evlelia.flexifin.masterdata.shared.dto.AgentDTO;
import com.evlelia.flexifin.masterdata.shared.dto.MinimalAgentDTO;
import com.evlelia.flexifin.masterdata.shared.dto.PersonDTO;

import java.util.ArrayList;
import java.util.List;

import org.hibernate.Query;
import org.joda.time.DateTime;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

public class AgentDAO extends GenericMasterdataDAOImpl<Agent, Long> {

	private Logger log = LoggerFactory.getLogger(AgentDAO.class);
	
	@Override
	public Class<Agent> getEntityClass() {
		return Agent.class;
	}
	
	/**
	 * Field-injected by Spring; any method that maps to DTOs fails if this is not wired.
	 */
	@Autowired
	@Qualifier("flexifinMapper")
	FlexifinMapper flexifinMapper;
	
	/**
	 * Used to fetch PartyRelationshipDAO and OutletDAO at call time rather than holding them as
	 * fields.
	 */
	@Autowired
	@Qualifier("daoLookup")
	DAOLookup daoLookup;

	/**
	 * Find all agents, who have a partyRelationship
	 * with agentTypeId as the agentTo and reports_to
	 * as the relationship and id as the partyRoleFrom, setting up only the agent ID FName and LName
	 * 
	 * @param agentId
	 * @return
	 */
	public List<AgentDTO> getAgentTeamMembers(long agentId) {
		
		List<AgentDTO> agentDTOList = new ArrayList<AgentDTO>();
		try {
			PartyRelationshipDAO partyRelationshipDAO = daoLookup.getPartyRelationshipDAO();
			
			// An unknown id throws here, so an empty list means the agent exists but has no team
			// members.
			Agent agent = (Agent) this.findById(agentId);
			if (agent == null){
				throw  new MasterdataSystemException("Error while fetching managing agent - can't retrieve agent with ID " + agentId);
			}
			
			// find all party roles that have a reportsTo 
			// relationship with the agent
			
			List<PartyRole> teamMembers = partyRelationshipDAO.findPartyRoleToRelationship(agent,"reports_to");
			
			if (teamMembers.size()>0){
				AgentDTO agentDTO = null;
				Agent teamMemberAgent = null;
				// Each member role is reloaded by id as an Agent, so the cast assumes every
				// "reports_to" partner here is an Agent.
				for (PartyRole teamMember: teamMembers){
					teamMemberAgent = (Agent)findById(teamMember.getId());
					// Only the id and the mapped person are filled in; other AgentDTO fields stay
					// at their defaults.
					agentDTO = new AgentDTO();
					agentDTO.setId(teamMemberAgent.getId());
					PersonDTO personDTO = flexifinMapper.map(teamMemberAgent.getPerson(), PersonDTO.class);
					agentDTO.setPerson(personDTO);
					agentDTOList.add(agentDTO);
				}
				
			}
		} catch (DataException de){
			throw  new MasterdataSystemException(de,"Error occurred while fetching agent ReportsTo");
		}
		
		
		return agentDTOList;
	}
	
	public AgentDTO getAgentReportsTo(long agentId) {
		
		AgentDTO managerAgentDTO = null;
		
		try {
			Agent agent = (Agent) findById(agentId);
			
			PartyRelationshipDAO partyRelationshipDAO = daoLookup.getPartyRelationshipDAO();
			// The agent is passed on the "from" side of "reports_to", and the returned roles are
			// its managers.
			List<PartyRole> partyRoles = partyRelationshipDAO.findPartyRoleFromRelationship(agent, "reports_to");
			
			Agent managerAgent =  null;
			
			// Returns null when the agent reports to nobody.
			if (partyRoles.size() == 0) {
				return null;
				
			} 
			
			// Only the first relationship is used; if an agent has several managers, which one is
			// picked depends on the list order.
			managerAgent = (Agent)findById( partyRoles.get(0).getId());
			
			if (managerAgent == null){
				// A relationship pointing at a missing Agent is an error here, unlike the empty
				// case above.
				throw new MasterdataSystemException("system.db.entityNotFound", "agent.id", partyRoles.get(0).getId(), "agents reporting to agent.id", agentId);
			}
			
			managerAgentDTO = flexifinMapper.map(managerAgent, AgentDTO.class); 
			// The person is mapped separately and overwrites whatever the full agent mapping put
			// there.
			managerAgentDTO.setPerson(flexifinMapper.map(managerAgent.getPerson(), PersonDTO.class));			
			 
		} 
		catch (DataException de) {
			throw  new MasterdataSystemException(de,"system.db.fetch", "agents reporting to agent.id",agentId);
		}
		return managerAgentDTO;
	}
	
	/**
	 * Find the agent to which the specified agent reports to
	 * @param agentId
	 * @return
	 */
	public Long getAgentReportsToId(long agentId) {
		
		Long managerAgentId = null;
		
		try {
			Agent agent = (Agent) findById(agentId);
			
			PartyRelationshipDAO partyRelationshipDAO = daoLookup.getPartyRelationshipDAO();
			// Same relationship query as getAgentReportsTo, but it returns only the first role's
			// id without loading or mapping the manager.
			List<PartyRole> partyRoles = partyRelationshipDAO.findPartyRoleFromRelationship(agent, "reports_to");
			
			if (partyRoles.size() == 0) {
				return null;
				
			} 
			
			managerAgentId = partyRoles.get(0).getId();
				 
		} 
		catch (DataException de) {
			throw  new MasterdataSystemException(de,"system.db.fetch", "agents reporting to agent.id",agentId);
		}
		return managerAgentId;
	}	

	public Outlet getAgentOutlet(long agentId) {
		
		// Declared outside the try so the error below can report the outlet id; it is still 0 if
		// the failure comes before an outlet id is found.
		long id = 0;
		try {
			Agent agent = (Agent) findById(agentId);
			
			PartyRelationshipDAO partyRelationshipDAO = daoLookup.getPartyRelationshipDAO();
			List<PartyRole> partyRoles = partyRelationshipDAO.findPartyRoleFromRelationship(agent, "belongs_to_outlet");
			
			OutletDAO outletDAO = daoLookup.getOutletDAO();
			Outlet outlet = null;
			// Returns null when the agent has no "belongs_to_outlet" relationship; only the first
			// one is followed.
			if (partyRoles.size() > 0) {
				id = partyRoles.get(0).getId();
				outlet  = (Outlet) outletDAO
						.findById(id);
			}
			return outlet;
		} catch (DataException de) {
			throw  new MasterdataSystemException(de,"system.db.fetch", "outlet.id",id);
		}
		  
	}
	
	public Agent fetchAgentByUserName(String userName) {
		// Joins Agent to User through a shared party id; uniqueResult returns null for an unknown
		// user name. Hibernate errors are not wrapped here.
		Query query = getSession().createQuery("select ag " +
				"FROM Agent ag , User u " +
				" WHERE ag.party.id=u.party.id and u.username = :username");
		
		query.setParameter("username", userName);
		Agent agent=(Agent) query.uniqueResult();
		
		return agent;
	}
	
	@SuppressWarnings("unchecked")
	public List<MinimalAgentDTO> fetchListAgent_minimal() {
		// Builds MinimalAgentDTO rows directly in HQL. It keeps agents with no end date or an end
		// date from now on that also have an active "belongs_to_outlet" relationship. The agent is
		// on that relationship's "to" side and the outlet's organisation is on its "from" side.
		// The result has one row per matching relationship, so an agent with two active outlet
		// links appears twice.
		Query query = getSession().createQuery("select new com.evlelia.flexifin.masterdata.shared.dto.MinimalAgentDTO (ag.id, person.firstName, person.lastName, person.id, ag.agentType.name, ag.agentType.id, outletRel.partyRoleFrom.id, org.id, org.name) " +
								" FROM Agent ag, Person person, PartyRelationship outletRel, Organisation org" +
								" WHERE (ag.toDate is null OR ag.toDate >= :currentDate)" +
								" AND outletRel.partyRoleTo = ag AND (outletRel.toDate is null OR outletRel.toDate >= :currentDate) AND outletRel.partyRelationshipType.name = :relationshipName" +
								" AND person  = ag.party " +
								" AND org = outletRel.partyRoleFrom.party ");
		
		// One timestamp taken at call time is used for both the agent and the relationship
		// end-date checks.
		query.setParameter("currentDate", new DateTime());
		query.setParameter("relationshipName", "belongs_to_outlet");
		List<MinimalAgentDTO> agents = query.list();
		return agents;
	}

	@SuppressWarnings("unchecked")
	public List<AgentDTO> getAgentsByOutletId(Long outletId) {
		
		// Returns pairs of an agent and a second agent. The first agent is the "to" side of a
		// relationship of type id 906 whose "from" side is the outlet. The second agent comes from
		// a scalar subquery: it is the "from" side of a type 908, status 1 relationship pointing
		// at the first agent. That subquery must match at most one row.
		Query query = getSession().createQuery("SELECT a, (SELECT a2 FROM Agent  a2, PartyRelationship pr2 where pr2.partyRoleFrom.id = a2.id AND pr2.statusType.id = 1 AND pr2.partyRelationshipType.id = 908 and pr2.partyRoleTo.id = a.id) from Agent  a, PartyRelationship p where a.id = p.partyRoleTo.id AND p.partyRelationshipType.id = 906 and p.partyRoleFrom.id = "
				+ ":outletId");
		
		// setLong takes a primitive, so a null outletId throws NullPointerException on unboxing.
		query.setLong("outletId", outletId);
		
		List<Object[]> agents = query.list();
		List<AgentDTO> agentList = new ArrayList<AgentDTO>();
		
		for (Object[] agentRelationship : agents){
			AgentDTO agentDTO = flexifinMapper.map((Agent)agentRelationship[0], AgentDTO.class);
			// The second array element is the subquery's agent and becomes the DTO's reportsTo.
			agentDTO.setReportsTo(flexifinMapper.map((Agent)agentRelationship[1], AgentDTO.class));
			agentList.add(agentDTO);
		}
		
		return agentList;
	}
	
}
