/*
 * Generic Long-keyed data access for FeeMapping entities, adding no queries.
 */
package com.evlelia.flexifin.product.dao;

import com.evlelia.flexifin.common.dao.GenericDAOImpl;
import com.evlelia.flexifin.product.domain.core.FeeMapping;

public class FeeMappingDAO extends GenericDAOImpl<FeeMapping, Long> {

}
