/*
 * Looks up the DTO-to-class binding row for a pair of relevant entity name and DTO name.
 */
package com.evlelia.flexifin.product.dao;

import com.evlelia.flexifin.common.dao.GenericDAOImpl;
import com.evlelia.flexifin.product.domain.core.ProductDtoToClassBinding;

import org.hibernate.Query;

public class ProductDtoToClassBindingDAO extends GenericDAOImpl<ProductDtoToClassBinding, Long> {

    /*
     * public methods
     */

    public ProductDtoToClassBinding findByDtoClassName(String relevantEntityName, String dtoName) {

       
        // Returns the binding that matches both names, or null when none does; uniqueResult throws
        // if more than one row matches, so each pair is expected to be unique.
        Query query = getSession().createQuery(
                "select dcb from ProductDtoToClassBinding dcb where dcb.relevantEntityName=:relevantEntityName and dcb.dtoName=:dtoName");
        query.setParameter("relevantEntityName", relevantEntityName);
        query.setParameter("dtoName", dtoName);
        return   (ProductDtoToClassBinding) query.uniqueResult();
    }

}
