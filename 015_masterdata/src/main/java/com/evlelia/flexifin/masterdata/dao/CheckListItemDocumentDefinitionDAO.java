/*
 * Ties the generic masterdata DAO to CheckListItemDocumentDefinition entities with Long keys,
 * returning that class.
 */
package com.evlelia.flexifin.masterdata.dao;

import com.evlelia.flexifin.masterdata.domain.CheckListItemDocumentDefinition;

public class CheckListItemDocumentDefinitionDAO extends GenericMasterdataDAOImpl<CheckListItemDocumentDefinition, Long> {

	@Override
	public Class<CheckListItemDocumentDefinition> getEntityClass() {
		return CheckListItemDocumentDefinition.class;
	}

}
