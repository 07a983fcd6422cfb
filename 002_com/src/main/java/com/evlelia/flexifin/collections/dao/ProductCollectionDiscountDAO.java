/*
 * Exposes the inherited generic DAO operations for product collection discounts keyed by Long and
 * adds nothing.
 */
package com.evlelia.flexifin.collections.dao;

import com.evlelia.flexifin.collections.domain.ProductCollectionDiscount;
import com.evlelia.flexifin.common.dao.GenericDAOImpl;

public class ProductCollectionDiscountDAO extends GenericDAOImpl<ProductCollectionDiscount, Long> {
}
