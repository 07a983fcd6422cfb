/*
 * Binds the generic masterdata data-access base to SalaryScale entities keyed by Long, supplying
 * only the entity class.
 */
package com.evlelia.flexifin.masterdata.dao;

import com.evlelia.flexifin.masterdata.domain.SalaryScale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SalaryScaleDAO extends GenericMasterdataDAOImpl<SalaryScale, Long> {

  private Logger log = LoggerFactory.getLogger(getClass());

	@Override
	public Class<SalaryScale> getEntityClass() {
		return SalaryScale.class;
	}

}
