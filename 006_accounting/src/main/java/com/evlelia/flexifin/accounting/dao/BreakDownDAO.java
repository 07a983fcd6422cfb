/*
 * Caching DAO for Breakdown entities keyed by Long, adding nothing to its generic base.
 */
package com.evlelia.flexifin.accounting.dao;

import com.evlelia.flexifin.accounting.domain.Breakdown;
import com.evlelia.flexifin.common.dao.GenericCachingDAOImpl;

public class BreakDownDAO extends GenericCachingDAOImpl<Breakdown, Long> {
}
