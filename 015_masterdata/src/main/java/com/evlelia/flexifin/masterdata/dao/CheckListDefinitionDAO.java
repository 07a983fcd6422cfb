/*
 * Loads checklist definitions with their item definitions through HQL on the inherited session,
 * fetch-joining the items and ordering them by their order field. Lookups are by id, by one name
 * with exact source values, or by several names where a null source value also matches. All
 * queries are cacheable, and failures are logged and turned into a null result, so a caller cannot
 * tell absence from error.
 */
package com.evlelia.flexifin.masterdata.dao;

import com.evlelia.flexifin.masterdata.domain.CheckListDefinition;

import java.util.List;

import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CheckListDefinitionDAO extends GenericMasterdataDAOImpl<CheckListDefinition, Long> {

    private static final Logger LOGGER = LoggerFactory.getLogger(CheckListDefinitionDAO.class);

    /**
     * Returns the definition and its ordered items, or null when no definition has this id or any
     * exception occurs.
     */
    public CheckListDefinition findByIdInOrder(Long id) {
        final String hql = "SELECT cld FROM CheckListDefinition cld LEFT JOIN FETCH cld.checkListItemDefinitions clid"
                + " WHERE cld.id=:id ORDER BY clid.order ASC";
        try {
            Query query = getSession().createQuery(hql);
            query.setLong("id", id);
            query.setCacheable(true);

            Object result = query.uniqueResult();
            return result != null ? (CheckListDefinition) result : null;
        } catch (HibernateException e) {
            LOGGER.error("Error finding CheckListDefinition by name", e);
        } catch (Exception ex) {
            LOGGER.error("Exception" + ex.getMessage(), ex);
        }
        return null;
    }

    /**
     * Both source values must match exactly, so name "A" with source name null and source id 5
     * finds only a row whose source name is null and whose source id is 5.
     */
    public CheckListDefinition findByParamsInOrder(String name, String sourceResourceName, Long sourceResourceId) {
        // null source values are matched with "is null" instead of a bound parameter
        final String hql = String.format("SELECT cld FROM CheckListDefinition cld " + "LEFT JOIN FETCH cld.checkListItemDefinitions clid " + "WHERE cld.name=:name AND "
                + "cld.sourceResourceName %s AND " + "cld.sourceResourceId %s "
                + "ORDER BY clid.order asc", sourceResourceName == null ? "is null" : "= :sourceResourceName", sourceResourceId == null ? "is null"
                : "= :sourceResourceId");
        try {
            Query query = getSession().createQuery(hql);
            query.setString("name", name);
            // A parameter is bound only when its placeholder was written into the HQL, because
            // Hibernate rejects a named parameter that the query does not contain.
            if (sourceResourceName != null) {
                query.setParameter("sourceResourceName", sourceResourceName);
            }
            if (sourceResourceId != null) {
                query.setParameter("sourceResourceId", sourceResourceId);
            }
            query.setCacheable(true);

            Object result = query.uniqueResult();
            return result != null ? (CheckListDefinition) result : null;
        } catch (HibernateException e) {
            LOGGER.error("Error finding CheckListDefinition by params", e);
        }
        return null;
    }

    /**
     * Returns the definitions whose name is in the list and whose source values each equal the
     * arguments or are null, so generic definitions come back alongside source-specific ones.
     */
    public List<CheckListDefinition> findByParamsInOrder(List<String> listNames, String sourceResourceName, Long sourceResourceId) {
        // DISTINCT stops a definition from appearing once per fetched item row.
        final String hql = "SELECT DISTINCT cld FROM CheckListDefinition cld " + "LEFT JOIN FETCH cld.checkListItemDefinitions clid " + "WHERE cld.name in :listNames AND " + "(cld.sourceResourceName IS NULL OR cld.sourceResourceName = :sourceResourceName) AND "
                + "(cld.sourceResourceId IS NULL OR cld.sourceResourceId = :sourceResourceId) ORDER BY clid.order asc";

        try {
            Query query = getSession().createQuery(hql);
            query.setParameterList("listNames", listNames);
            // A null argument is bound as is, and an SQL comparison with null is never true, so
            // only definitions with a null source value pass that condition.
            query.setParameter("sourceResourceName", sourceResourceName);
            query.setParameter("sourceResourceId", sourceResourceId);
            query.setCacheable(true);

            Object result = query.list();
            return result != null ? (List<CheckListDefinition>) result : null;
        } catch (HibernateException e) {
            LOGGER.error("Error finding CheckListDefinition documents only by params", e);
        }
        return null;
    }

    @Override
    public Class<CheckListDefinition> getEntityClass() {
        return CheckListDefinition.class;
    }
}
