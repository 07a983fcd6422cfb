/*
 * Ties the generic masterdata DAO to BankAccountStatus entities with Long keys, adding no queries
 * or overrides.
 */
package com.evlelia.flexifin.masterdata.dao;

import com.evlelia.flexifin.masterdata.domain.core.BankAccountStatus;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BankAccountStatusDAO extends GenericMasterdataDAOImpl<BankAccountStatus, Long> {
	
	private Logger log = LoggerFactory.getLogger(this.getClass());

}
