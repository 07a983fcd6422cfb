/*
 * Queries the fees attached to a product that are still current, meaning their toDate is unset or
 * lies after now. Lookups by fee id, by ProductFee id and by fee type compare against the
 * database's current_date(), while the product-wide list compares against the application's
 * current time.
 */
package com.evlelia.flexifin.product.dao;

import com.evlelia.flexifin.common.dao.GenericDAOImpl;
import com.evlelia.flexifin.product.domain.core.ProductFee;
import com.evlelia.flexifin.product.shared.FeeType;

import java.util.List;

import org.joda.time.DateTime;

public class ProductFeeDAO extends GenericDAOImpl<ProductFee, Long> {

    /*
     * public methods
     */

    public ProductFee findCurrentByProductIdAndFeeId(Long productId, Long feeId) {

        String hql = "from ProductFee pf where pf.product.id = :productId and pf.fee.id = :feeId and (pf.toDate is null or pf.toDate > current_date())";
        List<?> results = getHibernateTemplate().findByNamedParam(hql,
                new String[] { "productId", "feeId" }, new Object[] { productId, feeId });

        // Returns null when nothing is current; with several matches, the first row returned is
        // used, because no order is set.
        return results.isEmpty() ? null : (ProductFee) results.get(0);
    }

    /**
     * Despite the shared parameter name, feeId here is matched against the ProductFee's own id,
     * not its fee's id.
     */
    public ProductFee findCurrentByProductIdAndFeeIdforRemoval(Long productId, Long feeId) {

        String hql = "from ProductFee pf where pf.product.id = :productId and pf.id = :feeId and (pf.toDate is null or pf.toDate > current_date())";
        List<?> results = getHibernateTemplate().findByNamedParam(hql,
                new String[] { "productId", "feeId" }, new Object[] { productId, feeId });

        return results.isEmpty() ? null : (ProductFee) results.get(0);
    }

    @SuppressWarnings("unchecked")
    public List<ProductFee> findCurrentByProductIdAndFeeType(Long productId, FeeType feeType) {

        String hql = "from ProductFee pf where pf.product.id = :productId and pf.fee.type = :feeType and (pf.toDate is null or pf.toDate > current_date())";
        return (List<ProductFee>) getHibernateTemplate().findByNamedParam(hql,
                new String[] { "productId", "feeType" }, new Object[] { productId, feeType });
    }
    
    @SuppressWarnings("unchecked")
    public List<ProductFee> findCurrentByProductId(Long productId, boolean includeDisabled) 
    {
        String hql = "from ProductFee pf where pf.product.id = :productId and (pf.toDate is null or pf.toDate > :currentDate)";

        // The enabled filter checks the linked fee, not the ProductFee row itself.
        if(!includeDisabled)
        {
        	hql += " and pf.fee.enabled = true";
        }
        String[] paramNames = {"productId", "currentDate"};
        // The bound value is the JVM's current instant, including time of day, rather than the
        // database date that the other queries use.
        Object[] paramValues = new Object[]{ productId, new DateTime()};
        List<ProductFee> productFees = (List<ProductFee>) getHibernateTemplate().findByNamedParam(hql, paramNames, paramValues);
        return productFees;
    }

}
