/*
 * Ties the generic masterdata DAO to BankBranch entities with Long keys, returning that class from
 * getEntityClass.
 */
package com.evlelia.flexifin.masterdata.dao;

import com.evlelia.flexifin.masterdata.domain.core.BankBranch;

public class BankBranchDAO extends GenericMasterdataDAOImpl<BankBranch, Long> {

	@Override
	public Class<BankBranch> getEntityClass() {
		return BankBranch.class;
	}
}
