/*
 * Binds the generic masterdata DAO to the class that getEntityClass returns, keyed by Long.
 */
package com.evlelia.flexifin.masterdata.dao;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class StatusCodeDAO extends GenericMasterdataDAOImpl<StatusCodeDAO, Long> {

	Logger logger = LoggerFactory.getLogger(getClass());

	@Override
	public Class<StatusCodeDAO> getEntityClass() {
		return StatusCodeDAO.class;
	}


}
