/*
 * Generic Long-keyed data access for LinkedInterestRate entities; everything comes from
 * GenericDAOImpl unchanged.
 */
package com.evlelia.flexifin.product.dao;

import com.evlelia.flexifin.common.dao.GenericDAOImpl;
import com.evlelia.flexifin.product.domain.core.LinkedInterestRate;

public class LinkedInterestRateDAO extends GenericDAOImpl<LinkedInterestRate, Long> {

}
