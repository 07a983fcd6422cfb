/*
 * Reads lookup data through HQL on the current session. One method walks the LookupIndex tree and
 * three others take an entity name chosen at runtime. That name, and the parent property path when
 * one is given, are checked by the two private helpers before they are concatenated into the query
 * text. Failures come back as accounting exceptions rather than raw Hibernate errors.
 */
package com.evlelia.flexifin.accounting.dao;

import com.google.common.collect.Sets;
import com.evlelia.flexifin.accounting.domain.LookupIndex;
import com.evlelia.flexifin.accounting.exception.AccountingBusinessException;
import com.evlelia.flexifin.accounting.exception.AccountingSystemException;
import com.evlelia.flexifin.accounting.exception.AccountingValidationException;
import com.evlelia.flexifin.common.dao.GenericDAOImpl;
import com.evlelia.flexifin.exception.ErrorMessage;

import java.util.List;

import org.apache.commons.lang.exception.ExceptionUtils;
import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LookUpIndexDAO extends GenericDAOImpl<LookupIndex, Long> {

    private Logger                          log = LoggerFactory.getLogger(LookUpIndexDAO.class);

    /**
     * Selects the LookupIndex rows whose parentLookupIndex is compared with null. On a
     * HibernateException it logs the error and then rethrows it as an AccountingBusinessException.
     */
    @SuppressWarnings("unchecked")
    public List<LookupIndex> fetchRootLookUpIndex() {
        List<LookupIndex> lookupIndexList = null;
        try {
            String queryStr = "from LookupIndex dbl where dbl.parentLookupIndex = null";
            Query query = getSession().createQuery(queryStr);
            lookupIndexList = query.list();
        } catch (HibernateException e) {
            log.error("Error fetching the root lookup index ");
            log.error(ExceptionUtils.getFullStackTrace(e));
            throw new AccountingBusinessException(e, "Error occurred while fetching Lookupindex");
        }
        return lookupIndexList;
    }

    /**
     * Filters on the parent's id when parentLookUpValue is given, and otherwise returns every row.
     * Disabled rows are dropped unless includeDisabled is true. For example, ("Branch", 7L,
     * "region", false) builds "select lookup from Branch lookup where region.id=7 and
     * lookup.enabled = true". A null includeDisabled fails when it is unboxed.
     */
    @SuppressWarnings("rawtypes")
    public List fetchListLookUpValue(String lookupClassName, Long parentLookUpValue,
            String parentPropertyName, Boolean includeDisabled) {
        List list = null;
        try {
            if (parentLookUpValue != null) {
                if (parentPropertyName != null && !parentPropertyName.isEmpty()) {
                    list = getSession().createQuery("select lookup from " + mappedEntityName(lookupClassName) + " lookup where " + checkQualifiedName(parentPropertyName) + ".id=" + parentLookUpValue + (includeDisabled ? "" : " and lookup.enabled = true")).list();
                } else {
                    throw new AccountingValidationException(Sets.newHashSet(new ErrorMessage("validation.input.nullorempty", new String[]{"parentPropertyName"})));
                }
            } else {
                list = getSession().createQuery("select lookup from " + mappedEntityName(lookupClassName) + " lookup " + (includeDisabled ? "" : " where lookup.enabled = true")).list();
            }
        } catch (Exception e) {
            // Every Exception is caught here, so the IllegalArgumentException from either name
            // check also reaches callers as an AccountingSystemException.
            throw new AccountingSystemException(e, "system.db.fetch", lookupClassName);
        }
        return list;
    }

    /**
     * Returns a list rather than a single entity; the list is empty when no row has that id.
     */
    @SuppressWarnings("rawtypes")
    public List fetchLookUpValue(String lookupClassName, Long lookUpValueId) {
        List lookUpValue = null;
        try {
            lookUpValue = getSession().createQuery("from " + mappedEntityName(lookupClassName) + " lookup where lookup.id =" + lookUpValueId).list();
        } catch (Exception e) {
            throw new AccountingSystemException(e, "system.db.fetch", lookupClassName);
        }
        return lookUpValue;
    }

    /**
     * Returns only enabled rows and applies no parent filter.
     */
    @SuppressWarnings("rawtypes")
    public List fetchListLookUp(String lookupClassName) {
        List list = null;
        try {
            list = getSession().createQuery("select lookup from " + mappedEntityName(lookupClassName) + " lookup where lookup.enabled = true ").list();
        } catch (Exception e) {
            throw new AccountingSystemException(e, "system.db.fetch", lookupClassName);
        }
        return list;

    }

    /**
     * Returns the given name if it denotes an entity mapped in the session factory.
     */
    private String mappedEntityName(String lookupClassName) {
        // Entity names in the metadata are matched in two ways: exactly, or by a suffix that
        // follows a dot. So "Currency" matches "com.x.Currency", but "rrency" does not. The
        // caller's string is returned, not the metadata key.
        for (Object entityName : getSession().getSessionFactory().getAllClassMetadata().keySet()) {
            String name = String.valueOf(entityName);
            if (name.equals(lookupClassName) || name.endsWith("." + lookupClassName)) {
                return lookupClassName;
            }
        }
        throw new IllegalArgumentException("Unknown lookup class: " + lookupClassName);
    }

    /**
     * Accepts only dot-separated Java identifiers, such as "region.parent". The -1 limit keeps
     * empty segments, so "a..b" and "a." are rejected, and so is "1a".
     */
    private static String checkQualifiedName(String name) {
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
        return name;
    }

}
