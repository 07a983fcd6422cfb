/*
 * Caches TerminationReason entities by name in a HashMap. init() preloads all rows and raises
 * DataException when a HibernateException occurs. findTerminationReasonByName serves names from
 * the map and queries the database for names not yet cached. Unlike init, a failed lookup query is
 * only logged, with its full stack trace, and the method returns null.
 */
package com.evlelia.flexifin.masterdata.dao;

import com.evlelia.flexifin.masterdata.domain.TerminationReason;
import com.evlelia.flexifin.masterdata.exception.DataException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.exception.ExceptionUtils;
import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TerminationReasonDAO extends GenericMasterdataDAOImpl<TerminationReason, Long> {

    private Logger log = LoggerFactory.getLogger(getClass());

    @Override
    public Class<TerminationReason> getEntityClass() {
        return TerminationReason.class;
    }

    /**
     * Shared by init and lookups; if two reasons have the same name, the one loaded last remains.
     */
    private Map<String, TerminationReason> terminationReasonMap = new HashMap<String, TerminationReason>();

    public void init() throws DataException {
        try {
            List<TerminationReason> results = (List<TerminationReason>) this.getHibernateTemplate().find("from TerminationReason");
            for (TerminationReason terminationReason : results) {
                terminationReasonMap.put(terminationReason.getName(), terminationReason);
            }

        } catch (HibernateException e) {
            log.error("Error initialising TerminationReason ");
            throw new DataException("Error initialising TerminationReason ", e);
        }
    }

    /**
     * The map lookup trims the name, but the query and the stored key use it untrimmed: "Resigned
     * " misses a preloaded "Resigned", queries for "Resigned ", and is cached under that text. A
     * null name throws NullPointerException at trim().
     */
    public TerminationReason findTerminationReasonByName(String terminationReasonName) {

        TerminationReason terminationReason = terminationReasonMap.get(terminationReasonName.trim());
        if (terminationReason == null) {
            log.debug(terminationReasonName + " doesn't exist adding to Map");
            try {
                Query query = getSession()
                        .createQuery("select tr from TerminationReason tr where tr.name=:terminationReasonName");
                query.setParameter("terminationReasonName", terminationReasonName);

                // If several rows share the name, uniqueResult throws a HibernateException, which
                // is caught below.
                terminationReason = (TerminationReason) query.uniqueResult();

                // A null result is cached too; since get returns null for it, later calls repeat
                // the query.
                terminationReasonMap.put(terminationReasonName, terminationReason);
            } catch (HibernateException e) {

                // On failure nothing is put into the map and null is returned, so the next call
                // retries the query.
                log.error("Error finding terminationReasonName " + terminationReasonName);
                log.error(ExceptionUtils.getFullStackTrace(e));

            }
        }
        return terminationReason;
    }
}
