/*
 * Inherits all persistence operations for ProductCategory entities, keyed by Long, from
 * GenericDAOImpl.
 */
package com.evlelia.flexifin.product.dao;

import com.evlelia.flexifin.common.dao.GenericDAOImpl;
import com.evlelia.flexifin.product.domain.core.ProductCategory;

public class ProductCategoryDAO extends GenericDAOImpl<ProductCategory, Long> {

}
