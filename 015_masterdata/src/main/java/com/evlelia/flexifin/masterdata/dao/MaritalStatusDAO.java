/*
 * Generic masterdata DAO bound to MaritalStatus as its entity class.
 */
package com.evlelia.flexifin.masterdata.dao;

import com.evlelia.flexifin.masterdata.domain.core.MaritalStatus;

public class MaritalStatusDAO extends
		GenericMasterdataDAOImpl<MaritalStatus, Long> {

	@Override
	public Class<MaritalStatus> getEntityClass() {
		return MaritalStatus.class;
	}

}
