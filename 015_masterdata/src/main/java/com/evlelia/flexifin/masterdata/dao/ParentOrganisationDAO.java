/*
 * Generic masterdata DAO reporting ParentOrganisation as its entity class, with a logger that no
 * code here uses.
 */
package com.evlelia.flexifin.masterdata.dao;

import com.evlelia.flexifin.masterdata.domain.role.ParentOrganisation;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ParentOrganisationDAO extends GenericMasterdataDAOImpl<ParentOrganisation,Long> {
	
	private Logger log = LoggerFactory.getLogger(this.getClass());
	
	@Override
	public Class<ParentOrganisation> getEntityClass() {
		return ParentOrganisation.class;
	}	
}
