/*
 * Generic masterdata DAO that reports Organisation as its entity class.
 */
package com.evlelia.flexifin.masterdata.dao;

import com.evlelia.flexifin.masterdata.domain.core.Organisation;

public class OrganisationDAO extends
		GenericMasterdataDAOImpl<Organisation, Long> {

	@Override
	public Class<Organisation> getEntityClass() {
		return Organisation.class;
	}
	
}
