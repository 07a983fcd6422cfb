/*
 * Generic masterdata DAO that reports Approval as its entity class and adds nothing else.
 */
package com.evlelia.flexifin.masterdata.dao;

import com.evlelia.flexifin.masterdata.domain.Approval;

public class ApprovalDAO extends GenericMasterdataDAOImpl<Approval, Long> {
	@Override
	public Class<Approval> getEntityClass() 
	{
		return Approval.class;
	}
}
