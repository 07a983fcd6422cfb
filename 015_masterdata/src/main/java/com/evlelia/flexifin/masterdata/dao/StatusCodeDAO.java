/*
 * Binds the generic masterdata data access implementation to StatusCode entities keyed by Long,
 * supplying the entity class it reports.
 */
package com.evlelia.flexifin.masterdata.dao;

import com.evlelia.flexifin.masterdata.domain.StatusCode;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class StatusCodeDAO extends GenericMasterdataDAOImpl<StatusCode, Long> {

	/**
	 * getClass() names the logger after the runtime class, so any subclass logs under its own
	 * name.
	 */
	Logger logger = LoggerFactory.getLogger(getClass());

	@Override
	public Class<StatusCode> getEntityClass() {
		return StatusCode.class;
	}


}
