/*
 * Ties the generic masterdata DAO to Bank entities with Long keys and returns Bank from
 * getEntityClass.
 */
package com.evlelia.flexifin.masterdata.dao;

import com.evlelia.flexifin.masterdata.domain.core.Bank;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BankDAO extends GenericMasterdataDAOImpl<Bank, Long> {

	private Logger log = LoggerFactory.getLogger(this.getClass());

	@Override
	public Class<Bank> getEntityClass() {
		return Bank.class;
	}

}
