/*
 * A lookup entry for a role, carrying the permissions the role grants.
 */
package com.evlelia.flexifin.masterdata.shared.dto;

import com.evlelia.flexifin.dto.AbstractLookupDTO;
import java.util.ArrayList;
import java.util.List;

/**
 * Transfer Object for <code>Role</code>.
 */
public class RoleDTO extends AbstractLookupDTO {

	private static final long serialVersionUID = 1L;

	/**
	 * Starts as an empty list so callers can add to it without a null check, though setPermissions
	 * can still replace it with null.
	 */
	private List<PermissionDTO> permissions = new ArrayList<PermissionDTO>();

	public List<PermissionDTO> getPermissions() {
		return permissions;
	}

	public void setPermissions(List<PermissionDTO> permissions) {
		this.permissions = permissions;
	}
}
