/*
 * Inherits all persistence operations for ProductApplicability entities, keyed by Long, from
 * GenericDAOImpl.
 */
package com.evlelia.flexifin.product.dao;

import com.evlelia.flexifin.common.dao.GenericDAOImpl;
import com.evlelia.flexifin.product.domain.core.ProductApplicability;

public class ProductApplicabilityDAO extends GenericDAOImpl<ProductApplicability, Long> {

}
