/*
 * Data access for PartyEmailAddress entities, with all behaviour inherited from the generic
 * masterdata DAO.
 */
package com.evlelia.flexifin.masterdata.dao;

import com.evlelia.flexifin.masterdata.domain.core.PartyEmailAddress;

public class PartyEmailAddressDAO extends GenericMasterdataDAOImpl<PartyEmailAddress, Long> {
	
	@Override
	public Class<PartyEmailAddress> getEntityClass() {
		return PartyEmailAddress.class;
	}
}
