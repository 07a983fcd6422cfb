/*
 * Reads deduction filter templates through the session factory's current session, either those
 * flagged global or those of one employer. Both queries log a HibernateException with what was
 * being fetched and then rethrow it unchanged, so callers still see the failure.
 */
package com.evlelia.flexifin.accounting.dao;

import com.evlelia.flexifin.accounting.domain.DeductionFilterTemplate;
import com.evlelia.flexifin.common.dao.GenericCachingDAOImpl;

import java.util.List;

import org.hibernate.HibernateException;
import org.hibernate.Query;

public class DeductionFilterTemplateDAO extends GenericCachingDAOImpl<DeductionFilterTemplate, Long> {

    @SuppressWarnings("unchecked")
    public List<DeductionFilterTemplate> fetchListDeductionFilterTemplateGlobal() {
        try {
            // Unlike the employer query, no parameter is bound here; the global flag is fixed in
            // the HQL.
            Query query = getSessionFactory().getCurrentSession()
                    .createQuery("from DeductionFilterTemplate dft where dft.global = true ");

            return query.list();

        } catch (HibernateException e) {
            logger.error("Error fetch list of global DeductionFilterTemplate", e);
            throw e;
        }
    }

    @SuppressWarnings("unchecked")
    public List<DeductionFilterTemplate> fetchListDeductionFilterTemplateByEmployerId(Long employerId) {
        try {
            Query query = getSessionFactory().getCurrentSession()
                    .createQuery("from DeductionFilterTemplate dft " +
                            "where dft.employerId = :employerId")
                    .setParameter("employerId", employerId);

            return query.list();

        } catch (HibernateException e) {
            // The employer id is put into the log message so a failure can be traced to the
            // employer whose templates were requested.
            logger.error("Error fetch list of DeductionFilterTemplate for employer " + employerId, e);
            throw e;
        }
    }


}
