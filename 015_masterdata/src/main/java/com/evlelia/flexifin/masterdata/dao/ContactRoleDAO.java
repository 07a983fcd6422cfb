/*
 * Data access for ContactRole, inheriting all behaviour and reporting its mapped class.
 */
package com.evlelia.flexifin.masterdata.dao;

import com.evlelia.flexifin.masterdata.domain.ContactRole;

public class ContactRoleDAO extends GenericMasterdataDAOImpl<ContactRole, Long> {

	@Override
	public Class<ContactRole> getEntityClass() {
		return ContactRole.class;
	}
}
