/*
 * A person role for a system login. It adds the username, an enabled flag, a job position, the
 * assigned roles, a separate list of directly held permissions, and an agent reference. Nothing
 * here merges the roles' permissions into the direct list.
 */
package com.evlelia.flexifin.masterdata.shared.dto;

import com.evlelia.flexifin.dto.AbstractIdDTO;
import java.util.ArrayList;
import java.util.List;

/**
 * Transfer Object for <code>User</code>; agent holds the id of the agent role of the same party, if any.
 */
public class UserDTO extends PersonRoleDTO {

	private static final long serialVersionUID = 1L;

	private String username;
	private Boolean userEnabled;
	private JobPositionDTO jobPosition;
	/**
	 * Both lists start empty, so getRoles and getPermissions return a list unless a setter has
	 * passed null.
	 */
	private List<RoleDTO> roles = new ArrayList<RoleDTO>();
	private List<PermissionDTO> permissions = new ArrayList<PermissionDTO>();
	/**
	 * Typed as AbstractIdDTO, so only the fields of that type are carried for the agent.
	 */
	private AbstractIdDTO agent;

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public Boolean getUserEnabled() {
		return userEnabled;
	}

	public void setUserEnabled(Boolean userEnabled) {
		this.userEnabled = userEnabled;
	}

	public JobPositionDTO getJobPosition() {
		return jobPosition;
	}

	public void setJobPosition(JobPositionDTO jobPosition) {
		this.jobPosition = jobPosition;
	}

	public List<RoleDTO> getRoles() {
		return roles;
	}

	public void setRoles(List<RoleDTO> roles) {
		this.roles = roles;
	}

	public List<PermissionDTO> getPermissions() {
		return permissions;
	}

	public void setPermissions(List<PermissionDTO> permissions) {
		this.permissions = permissions;
	}

	public AbstractIdDTO getAgent() {
		return agent;
	}

	public void setAgent(AbstractIdDTO agent) {
		this.agent = agent;
	}
}
