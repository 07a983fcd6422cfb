/*
 * Generic Long-keyed data access for FixedInterestRate entities; inherits all operations
 * unchanged.
 */
package com.evlelia.flexifin.product.dao;

import com.evlelia.flexifin.common.dao.GenericDAOImpl;
import com.evlelia.flexifin.product.domain.core.FixedInterestRate;

public class FixedInterestRateDAO extends GenericDAOImpl<FixedInterestRate, Long> {

}
