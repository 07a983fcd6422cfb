/*
 * Generic masterdata DAO that reports ApplicationDecision as its entity class and adds nothing
 * else.
 */
package com.evlelia.flexifin.masterdata.dao;

import com.evlelia.flexifin.masterdata.domain.application.ApplicationDecision;

public class ApplicationDecisionDAO extends GenericMasterdataDAOImpl<ApplicationDecision, Long> {
	@Override
	public Class<ApplicationDecision> getEntityClass() 
	{
		return ApplicationDecision.class;
	}
}
