/*
 * Reads lookup data through Hibernate: the root LookUpIndex rows, and rows of any lookup entity
 * whose class name the caller supplies, filtered by parent id, by id, or by an enabled flag. Names
 * that get concatenated into HQL text first pass checkQualifiedName, which admits only dotted Java
 * identifiers. Failures become ProductBusinessException for the root fetch and
 * ProductSystemException with key system.db.fetch everywhere else.
 */
package com.evlelia.flexifin.product.dao;

import com.google.common.collect.Sets;
import com.evlelia.flexifin.common.dao.GenericDAOImpl;
import com.evlelia.flexifin.exception.ErrorMessage;
import com.evlelia.flexifin.product.domain.core.LookUpIndex;
import com.evlelia.flexifin.product.exception.ProductBusinessException;
import com.evlelia.flexifin.product.exception.ProductSystemException;
import com.evlelia.flexifin.product.exception.ProductValidationException;

import java.util.List;

import org.apache.commons.lang.exception.ExceptionUtils;
import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LookUpIndexDAO extends GenericDAOImpl<LookUpIndex, Long> {
    private Logger log=LoggerFactory.getLogger(LookUpIndexDAO.class);
    @SuppressWarnings("unchecked")
    public List<LookUpIndex> fetchRootLookUpIndex() {
        List<LookUpIndex> lookupIndexList=null;
        try {
            // Roots are indexes without a parentLookupIndex; a HibernateException is logged with
            // its full stack trace, then rethrown as ProductBusinessException.
            String queryStr = "from LookUpIndex dbl where dbl.parentLookupIndex = null";
            Query query = getSession().createQuery(queryStr);
            lookupIndexList = query.list();
        } catch (HibernateException e) {
        	log.error("Error fetching the root lookup index ");
        	log.error(ExceptionUtils.getFullStackTrace(e));
            throw new ProductBusinessException(e, "Error occurred while fetching Lookupindex");
        }
        return lookupIndexList;
    }

    /**
     * With a parent id, returns rows whose named parent property has that id; without one, returns
     * all rows of the class. A false includeDisabled adds enabled = true in both shapes.
     */
    @SuppressWarnings("unchecked")
    public List fetchListLookUpValue(String lookupClassName, Long parentLookUpValue, String parentPropertyName, 
    		Boolean includeDisabled) {
        List list = null;
        try {
            if (parentLookUpValue != null) {
                // A parent id without a property name cannot form the where clause; this
                // exception, like the IllegalArgumentException from checkQualifiedName, is caught
                // below and rethrown as ProductSystemException.
                if (parentPropertyName == null || parentPropertyName.isEmpty()) {
                    throw new ProductValidationException(Sets.newHashSet(new ErrorMessage("validation.input.nullorempty",
                            new String[] { "parentPropertyName" })));
                }
                checkQualifiedName(lookupClassName);
                checkQualifiedName(parentPropertyName);
                // Example: class Branch, property region, id 7 and includeDisabled false give
                // select lookup from Branch lookup where region.id = :parentLookUpValue and
                // lookup.enabled = true.
                Query query = getSession().createQuery("select lookup from " + lookupClassName + " lookup where "
                        + parentPropertyName + ".id = :parentLookUpValue" +
                                ((includeDisabled)?"":" and lookup.enabled = true"));
                query.setParameter("parentLookUpValue", parentLookUpValue);
                list = (List) query.list();
            } else {
                checkQualifiedName(lookupClassName);
                list = (List) getSession().createQuery("select lookup from " + lookupClassName + " lookup "
                        + ((includeDisabled)?"":" where lookup.enabled = true")).list();
            }
        } catch (Exception e) {
            throw new ProductSystemException(e, "system.db.fetch", lookupClassName);
        }

        return list;

    }

    @SuppressWarnings("unchecked")
    public List fetchLookUpValue(String lookupClassName, Long lookUpValueId) {
        List lookUpValue = null;
        try {
            checkQualifiedName(lookupClassName);
            // Yields a list, which is empty when no row of that class has the id.
            Query query = getSession().createQuery("from " + lookupClassName + " lookup where lookup.id = :lookUpValueId");
            query.setParameter("lookUpValueId", lookUpValueId);
            lookUpValue = (List) query.list();

        } catch (Exception e) {
            throw new ProductSystemException(e, "system.db.fetch", lookupClassName);
        }
        return lookUpValue;
    }
    
    @SuppressWarnings("unchecked")
    public List fetchListLookUp(String lookupClassName) {
        List list = null;
        try {
        	checkQualifiedName(lookupClassName);
        	// There is no switch here, so disabled rows are always excluded.
        	list = (List) getSession().createQuery("select lookup from " + lookupClassName + " lookup"
                        + " where lookup.enabled = true ").list();

        } catch (Exception e) {
            throw new ProductSystemException(e, "system.db.fetch", lookupClassName);
        }

        return list;

    }

    /**
     * Accepts a name only if each dot-separated segment is a non-empty Java identifier; split with
     * limit -1 keeps trailing empty segments, so "a." and "a..b" fail, as does "Branch where x",
     * since a space is not an identifier character.
     */
    private static void checkQualifiedName(String name) {
        if (name == null || name.isEmpty()) {
            throw new IllegalArgumentException("Invalid name: " + name);
        }
        for (String part : name.split("\\.", -1)) {
            if (part.isEmpty() || !Character.isJavaIdentifierStart(part.charAt(0))) {
                throw new IllegalArgumentException("Invalid name: " + name);
            }
            for (int i = 1; i < part.length(); i++) {
                if (!Character.isJavaIdentifierPart(part.charAt(i))) {
                    throw new IllegalArgumentException("Invalid name: " + name);
                }
            }
        }
    }
}
