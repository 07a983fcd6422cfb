/*
 * Holds an agent as three nested minimal objects: a person, an outlet whose organisation carries
 * an id and name, and an agent type. The constructor takes flat values such as query columns and
 * builds all three, so a new instance has them filled; the setters can replace them later.
 */
package com.evlelia.flexifin.masterdata.shared.dto;

import com.evlelia.flexifin.dto.AbstractIdDTO;

/**
 * For client <code>AgentDTO</code>
 * 
 * 
 */
public class MinimalAgentDTO extends AbstractIdDTO {

	private MinimalPersonDTO person;
	private MinimalOrganisationRoleDTO outlet;
	private AgentTypeDTO agentType;

	/**
	 * @return agent's personal details
	 */
	public MinimalPersonDTO getPerson() {
		return person;
	}

	/**
	 * @param person
	 *            the person to set
	 */
	public void setPerson(MinimalPersonDTO person) {
		this.person = person;
	}

	/**
	 * @return the outlet
	 */
	public MinimalOrganisationRoleDTO getOutlet() {
		return outlet;
	}

	/**
	 * @param outlet
	 *            the outlet to set
	 */
	public void setOutlet(MinimalOrganisationRoleDTO outlet) {
		this.outlet = outlet;
	}

	/**
	 * @return the agent type
	 */
	public AgentTypeDTO getAgentType() {
		return agentType;
	}

	/**
	 * @param agentType
	 * 
	 *            the agentType to set
	 */
	public void setAgentType(AgentTypeDTO agentType) {
		this.agentType = agentType;
	}

	public MinimalAgentDTO(Long id, String firstName, String lastName,
			Long personId, String agentTypeName, Long agentTypeId,
			Long outletId, Long outletOrgId, String outletOrgName) {
		// This id belongs to the agent itself, separate from personId and outletId.
		setId(id);
		this.person = new MinimalPersonDTO();
		this.person.setId(personId);
		this.person.setFirstName(firstName);
		this.person.setLastName(lastName);

		this.outlet = new MinimalOrganisationRoleDTO();
		this.outlet.setId(outletId);
		// The organisation is attached first so the getOrganisation() calls below set the id and
		// name on this new instance.
		this.outlet.setOrganisation(new IdTypeDTO());
		this.outlet.getOrganisation().setId(outletOrgId);
		this.outlet.getOrganisation().setName(outletOrgName);

		this.agentType = new AgentTypeDTO();
		this.agentType.setName(agentTypeName);
		this.agentType.setId(agentTypeId);
	}

}
