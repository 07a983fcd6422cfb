/*
 * Ties the generic masterdata DAO to CheckListItemReasonCode entities with Long keys.
 */
package com.evlelia.flexifin.masterdata.dao;

import com.evlelia.flexifin.masterdata.domain.CheckListItemReasonCode;

public class CheckListItemReasonCodeDAO extends GenericMasterdataDAOImpl<CheckListItemReasonCode, Long> {

	@Override
	public Class<CheckListItemReasonCode> getEntityClass() {
		return CheckListItemReasonCode.class;
	}

}
