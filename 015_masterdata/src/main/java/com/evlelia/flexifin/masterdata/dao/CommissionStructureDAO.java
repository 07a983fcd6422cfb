/*
 * Data access for CommissionStructure, inheriting all behaviour and reporting its mapped class.
 */
package com.evlelia.flexifin.masterdata.dao;

import com.evlelia.flexifin.masterdata.domain.CommissionStructure;

public class CommissionStructureDAO extends GenericMasterdataDAOImpl<CommissionStructure, Long> {

	@Override
	public Class<CommissionStructure> getEntityClass() {
		return CommissionStructure.class;
	}
}
