/*
 * Holds an agent as a PersonRoleDTO together with the agent's outlet, bank accounts, place in a
 * hierarchy and a link to a user record. The two list fields have no initial value and stay null
 * until set. reportsTo and teamMembers both point at other AgentDTO objects, and nothing here
 * keeps the two sides matching, so a graph built from them may form cycles.
 */
package com.evlelia.flexifin.masterdata.shared.dto;

import com.evlelia.flexifin.dto.AbstractIdDTO;

import java.util.List;

import org.joda.time.LocalDate;

public class AgentDTO extends PersonRoleDTO {

	private OutletDTO outlet;

	private List<BankAccountDTO> bankAccounts;

	private List<AgentDTO> teamMembers;

	private AgentDTO reportsTo;

	private String agentCode;

	private AgentTypeDTO agentType;

	private LocalDate appointmentDate;

	/**
	 * Boxed, so null is a third state apart from false; callers that unbox it must handle null.
	 */
	private Boolean active;

	private Boolean eligibleForCommission;

	/**
	 * Typed only as AbstractIdDTO, so this DTO carries no user details beyond what that base type
	 * holds.
	 */
	private AbstractIdDTO user;

	public AbstractIdDTO getUser() {
		return user;
	}

	public void setUser(AbstractIdDTO user) {
		this.user = user;
	}

	public List<AgentDTO> getTeamMembers() {
		return teamMembers;
	}

	public void setTeamMembers(List<AgentDTO> teamMembers) {
		this.teamMembers = teamMembers;
	}

	public AgentDTO getReportsTo() {
		return reportsTo;
	}

	public void setReportsTo(AgentDTO reportsTo) {
		this.reportsTo = reportsTo;
	}

	public String getAgentCode() {
		return agentCode;
	}

	public void setAgentCode(String agentCode) {
		this.agentCode = agentCode;
	}

	public OutletDTO getOutlet() {
		return outlet;
	}

	public void setOutlet(OutletDTO outlet) {
		this.outlet = outlet;
	}

	public AgentTypeDTO getAgentType() {
		return agentType;
	}

	public void setAgentType(AgentTypeDTO agentType) {
		this.agentType = agentType;
	}

	public List<BankAccountDTO> getBankAccounts() {
		return bankAccounts;
	}

	public void setBankAccounts(List<BankAccountDTO> bankAccounts) {
		this.bankAccounts = bankAccounts;
	}

	public LocalDate getAppointmentDate() {
		return appointmentDate;
	}

	public void setAppointmentDate(LocalDate appointmentDate) {
		this.appointmentDate = appointmentDate;
	}

	public Boolean getActive() {
		return active;
	}

	public void setActive(Boolean active) {
		this.active = active;
	}

	public Boolean getEligibleForCommission() {
		return eligibleForCommission;
	}

	public void setEligibleForCommission(Boolean eligibleForCommission) {
		this.eligibleForCommission = eligibleForCommission;
	}
}
