/*
 * Ties the generic masterdata DAO to CheckListItemCheckBoxDefinition entities with Long keys,
 * returning that class.
 */
package com.evlelia.flexifin.masterdata.dao;

import com.evlelia.flexifin.masterdata.domain.CheckListItemCheckBoxDefinition;

public class CheckListItemCheckBoxDefinitionDAO extends GenericMasterdataDAOImpl<CheckListItemCheckBoxDefinition, Long> {

	@Override
	public Class<CheckListItemCheckBoxDefinition> getEntityClass() {
		return CheckListItemCheckBoxDefinition.class;
	}

}
