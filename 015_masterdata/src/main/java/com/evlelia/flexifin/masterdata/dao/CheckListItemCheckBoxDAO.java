/*
 * Ties the generic masterdata DAO to CheckListItemCheckBox entities with Long keys.
 */
package com.evlelia.flexifin.masterdata.dao;

import com.evlelia.flexifin.masterdata.domain.CheckListItemCheckBox;

public class CheckListItemCheckBoxDAO extends GenericMasterdataDAOImpl<CheckListItemCheckBox, Long> {

	@Override
	public Class<CheckListItemCheckBox> getEntityClass() {
		return CheckListItemCheckBox.class;
	}

}
