/*
 * Generic Long-keyed data access for LinkedRateHistory entities, adding no queries here.
 */
package com.evlelia.flexifin.product.dao;

import com.evlelia.flexifin.common.dao.GenericDAOImpl;
import com.evlelia.flexifin.product.domain.core.LinkedRateHistory;

public class LinkedRateHistoryDAO extends GenericDAOImpl<LinkedRateHistory, Long> {

}
