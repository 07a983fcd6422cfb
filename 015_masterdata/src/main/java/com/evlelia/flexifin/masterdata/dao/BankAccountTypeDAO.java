/*
 * Ties the generic masterdata DAO to BankAccountType entities with Long keys and returns that
 * class from getEntityClass.
 */
package com.evlelia.flexifin.masterdata.dao;

import com.evlelia.flexifin.masterdata.domain.core.BankAccountType;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BankAccountTypeDAO extends GenericMasterdataDAOImpl<BankAccountType, Long> {

	private Logger log = LoggerFactory.getLogger(this.getClass());

	@Override
	public Class<BankAccountType> getEntityClass() {
		return BankAccountType.class;
	}

}
