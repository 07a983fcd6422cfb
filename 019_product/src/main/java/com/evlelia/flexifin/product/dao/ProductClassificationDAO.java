/*
 * Looks up ProductClassification links between products and categories through HibernateTemplate
 * named-parameter HQL: either the single link for a product and category pair, or all links of one
 * product.
 */
package com.evlelia.flexifin.product.dao;

import com.evlelia.flexifin.common.dao.GenericDAOImpl;
import com.evlelia.flexifin.product.domain.core.ProductClassification;

import java.util.List;

public class ProductClassificationDAO extends GenericDAOImpl<ProductClassification, Long> {

    public ProductClassification findByProductIdAndCategoryId(Long productId, Long categoryId) {

        String hql = "from ProductClassification pc where pc.product.id = :productId and pc.category.id = :categoryId";
        List<?> results = getHibernateTemplate().findByNamedParam(
                hql, new String[] { "productId", "categoryId" },
                new Object[] {productId, categoryId });

        // Returns null when no link exists; if several exist, the first row returned wins, because
        // the query sets no order.
        return results.isEmpty() ? null : (ProductClassification) results.get(0);
    }

    public List<ProductClassification> findByProductId(Long productId) {

        String hql = "from ProductClassification pc where pc.product.id = :productId";

        return (List<ProductClassification>) getHibernateTemplate().findByNamedParam(
                hql, "productId", productId);
    }

}
