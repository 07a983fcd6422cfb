/*
 * Persists and queries the response lines of an employer response batch. Lines are saved in one
 * pass, read back by parent batch and status, or have their status rewritten for a whole batch
 * with a single bulk HQL update. The bulk update goes straight to the database, so line objects
 * already loaded in the session keep their old status until reloaded.
 */
package com.evlelia.flexifin.accounting.dao;

import com.evlelia.flexifin.accounting.domain.EmployerResponseBatchLine;
import com.evlelia.flexifin.accounting.shared.enums.EmployerResponseBatchLineStatusEnum;
import com.evlelia.flexifin.common.dao.GenericCachingDAOImpl;

import java.util.List;

import org.hibernate.Query;

public class EmployerResponseBatchLineDAO extends GenericCachingDAOImpl<EmployerResponseBatchLine, Long> {

    public EmployerResponseBatchLineDAO() {
        super();
    }

    /**
     * Each item is saved through the Hibernate template, then the flush writes the inserts and the
     * clear empties the session so the saved objects are not held in memory; afterwards the passed
     * items are detached from this session.
     */
    public void saveAll(List<EmployerResponseBatchLine> items) {
        for (EmployerResponseBatchLine item : items) {
            getHibernateTemplate().save(item);
        }
        getSession().flush();
        getSession().clear();
    }
    
    /**
     * Returns an empty list, not null, when no line matches; a null status matches nothing, since
     * status = null is never true in SQL.
     */
    @SuppressWarnings("unchecked")
    public List<EmployerResponseBatchLine> fetchEmployerResponseBatchLineByEmployerResponseBatchIdAndStatus(Long employerResponseBatchId, EmployerResponseBatchLineStatusEnum status){
        Query query = getSession().createQuery("from EmployerResponseBatchLine where employerResponseBatch.id=:employerResponseBatchId and status =:status");
        query.setParameter("status", status);
        query.setParameter("employerResponseBatchId", employerResponseBatchId);
    		
    	return query.list();
    }
    
    /**
     * Sets the given status on every line of the batch in one statement, whatever each line's
     * current status is.
     */
    public void updateEmployerResponseBatchLineStatus(Long employerResponseBatchId, EmployerResponseBatchLineStatusEnum status){
        Query query = getSession().createQuery("update EmployerResponseBatchLine set status =:status where employerResponseBatch.id=:employerResponseBatchId");
        query.setParameter("status", status);
        query.setParameter("employerResponseBatchId", employerResponseBatchId);
        query.executeUpdate();
    }

}
