/*
 * Data access for Commission entities; all behaviour is inherited, and getEntityClass reports
 * Commission.class.
 */
package com.evlelia.flexifin.masterdata.dao;

import com.evlelia.flexifin.masterdata.domain.Commission;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CommissionDAO extends GenericMasterdataDAOImpl<Commission, Long> {

	private Logger log = LoggerFactory.getLogger(this.getClass());

	@Override
	public Class<Commission> getEntityClass() {
		return Commission.class;
	}
}
