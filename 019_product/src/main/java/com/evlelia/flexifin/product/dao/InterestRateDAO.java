/*
 * Generic Long-keyed data access for InterestRate entities, adding no queries of its own.
 */
package com.evlelia.flexifin.product.dao;

import com.evlelia.flexifin.common.dao.GenericDAOImpl;
import com.evlelia.flexifin.product.domain.core.InterestRate;

public class InterestRateDAO extends GenericDAOImpl<InterestRate, Long> {

}
