/*
 * Data access for Contact entities; all operations are inherited, with getEntityClass reporting
 * Contact.class.
 */
package com.evlelia.flexifin.masterdata.dao;

import com.evlelia.flexifin.masterdata.domain.role.Contact;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ContactDAO extends GenericMasterdataDAOImpl<Contact, Long> {
	private Logger log = LoggerFactory.getLogger(this.getClass());
	@Override
	public Class<Contact> getEntityClass() {
		return Contact.class;
	}
	
	
}
