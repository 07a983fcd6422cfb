package com.evlelia.flexifin.accounting.archive.dao;

import com.evlelia.flexifin.accounting.archive.domain.Settlement;
import com.evlelia.flexifin.common.dao.GenericDAOImpl;

/**
 * Settlement access uses only the plain generic DAO, not the caching base that sibling DAOs
 * extend.
 */
public class SettlementDAO extends GenericDAOImpl<Settlement, Long>
{
	
}
