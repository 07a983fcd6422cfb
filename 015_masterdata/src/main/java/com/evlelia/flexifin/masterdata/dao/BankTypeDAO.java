/*
 * Ties the generic masterdata DAO to BankType entities with Long keys and returns BankType from
 * getEntityClass.
 */
package com.evlelia.flexifin.masterdata.dao;

import com.evlelia.flexifin.masterdata.domain.core.BankType;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BankTypeDAO extends GenericMasterdataDAOImpl<BankType, Long> {

	private Logger log = LoggerFactory.getLogger(this.getClass());

	@Override
	public Class<BankType> getEntityClass() {
		return BankType.class;
	}

}
