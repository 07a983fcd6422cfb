package com.evlelia.flexifin.accounting.archive.dao;

import com.evlelia.flexifin.accounting.archive.domain.SettlementLine;
import com.evlelia.flexifin.common.dao.GenericCachingDAOImpl;

/**
 * SettlementLine access uses only the inherited generic caching DAO operations.
 */
public class SettlementLineDAO extends GenericCachingDAOImpl<SettlementLine, Long>
{
	
}
