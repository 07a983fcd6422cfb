/*
 * Data access for QuoteCost entities, using only the inherited caching DAO operations.
 */
package com.evlelia.flexifin.accounting.dao;

import com.evlelia.flexifin.accounting.domain.QuoteCost;
import com.evlelia.flexifin.common.dao.GenericCachingDAOImpl;

public class QuoteCostDAO extends GenericCachingDAOImpl<QuoteCost, Long> {
    
}
