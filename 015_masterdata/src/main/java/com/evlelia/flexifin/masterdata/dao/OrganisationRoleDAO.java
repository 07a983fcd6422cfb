/*
 * Generic masterdata DAO that reports OrganisationRole as its entity class.
 */
package com.evlelia.flexifin.masterdata.dao;

import com.evlelia.flexifin.masterdata.domain.core.OrganisationRole;

public class OrganisationRoleDAO extends
		GenericMasterdataDAOImpl<OrganisationRole, Long> {

	@Override
	public Class<OrganisationRole> getEntityClass() {
		return OrganisationRole.class;
	}
	
}
