/*
 * Ties the generic masterdata DAO to CheckListItemCheckBoxInfoDefinition entities with Long keys.
 */
package com.evlelia.flexifin.masterdata.dao;

import com.evlelia.flexifin.masterdata.domain.CheckListItemCheckBoxInfoDefinition;

public class CheckListItemCheckBoxInfoDefinitionDAO extends GenericMasterdataDAOImpl<CheckListItemCheckBoxInfoDefinition, Long> {

	@Override
	public Class<CheckListItemCheckBoxInfoDefinition> getEntityClass() {
		return CheckListItemCheckBoxInfoDefinition.class;
	}

}
