/*
 * Generic masterdata DAO that reports ApplicationDecisionReason as its entity class and adds
 * nothing else.
 */
package com.evlelia.flexifin.masterdata.dao;

import com.evlelia.flexifin.masterdata.domain.application.ApplicationDecisionReason;

public class ApplicationDecisionReasonDAO extends GenericMasterdataDAOImpl<ApplicationDecisionReason, Long> {
	@Override
	public Class<ApplicationDecisionReason> getEntityClass() 
	{
		return ApplicationDecisionReason.class;
	}
}
