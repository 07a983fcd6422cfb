/*
 * Data access for CommissionType entities; all operations are inherited, and getEntityClass
 * reports CommissionType.class.
 */
package com.evlelia.flexifin.masterdata.dao;

import com.evlelia.flexifin.masterdata.domain.CommissionType;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CommissionTypeDAO extends GenericMasterdataDAOImpl<CommissionType, Long> {

	private Logger log = LoggerFactory.getLogger(this.getClass());

	@Override
	public Class<CommissionType> getEntityClass() {
		return CommissionType.class;
	}
}
