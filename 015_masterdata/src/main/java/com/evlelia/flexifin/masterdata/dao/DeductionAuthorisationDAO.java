/*
 * Data access for DeductionAuthorisation entities keyed by Long; getEntityClass names the mapped
 * class for the generic masterdata base class.
 */
package com.evlelia.flexifin.masterdata.dao;

import com.evlelia.flexifin.masterdata.domain.DeductionAuthorisation;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DeductionAuthorisationDAO extends GenericMasterdataDAOImpl<DeductionAuthorisation, Long> {

	private Logger log = LoggerFactory.getLogger(getClass());
	
	@Override
	public Class<DeductionAuthorisation> getEntityClass() {
		return DeductionAuthorisation.class;
	}
	
	
}
