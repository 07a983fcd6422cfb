/*
 * Ties the generic masterdata DAO to CheckListItemDocumentHistory entities with Long keys.
 */
package com.evlelia.flexifin.masterdata.dao;

import com.evlelia.flexifin.masterdata.domain.CheckListItemDocumentHistory;

public class CheckListItemDocumentHistoryDAO extends GenericMasterdataDAOImpl<CheckListItemDocumentHistory, Long> {

	@Override
	public Class<CheckListItemDocumentHistory> getEntityClass() {
		return CheckListItemDocumentHistory.class;
	}

}
