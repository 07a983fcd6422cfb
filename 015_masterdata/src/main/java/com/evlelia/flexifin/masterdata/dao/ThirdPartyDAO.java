/*
 * Binds the generic masterdata data-access base to ThirdParty entities keyed by Long, supplying
 * the entity class.
 */
package com.evlelia.flexifin.masterdata.dao;

import com.evlelia.flexifin.masterdata.domain.role.ThirdParty;

public class ThirdPartyDAO extends GenericMasterdataDAOImpl<ThirdParty, Long> {

	@Override
	public Class<ThirdParty> getEntityClass() {
		return ThirdParty.class;
	}

}
