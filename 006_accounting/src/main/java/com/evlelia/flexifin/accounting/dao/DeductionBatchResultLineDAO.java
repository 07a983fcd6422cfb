/*
 * Saves, lists and bulk-deletes the result lines of a deduction batch, finding lines by the id of
 * their parent batch result through HQL.
 */
package com.evlelia.flexifin.accounting.dao;

import com.evlelia.flexifin.accounting.domain.DeductionBatchResultLine;
import com.evlelia.flexifin.common.dao.GenericCachingDAOImpl;

import java.util.List;

import org.hibernate.Query;

public class DeductionBatchResultLineDAO extends GenericCachingDAOImpl<DeductionBatchResultLine, Long> {

    @SuppressWarnings("unchecked")
    public void saveAll(List<DeductionBatchResultLine> items) {

        // Each line is saved on its own in the current session; nothing is written until the flush
        // below.
        for(DeductionBatchResultLine item : items)
            getHibernateTemplate().save(item);

        // Flush must come before clear: clearing first would drop the pending inserts, while
        // clearing afterwards detaches the saved lines so a large batch does not pile up in the
        // session.
        getSession().flush();
        getSession().clear();
    }

    public List<DeductionBatchResultLine> findByBatchId(Long deductionBatchResultId) {

        Query query = getSession().createQuery("from DeductionBatchResultLine i where i.deductionBatchResult.id = :deductionBatchResultId")
                .setLong("deductionBatchResultId", deductionBatchResultId);
        // Marks the query for Hibernate's query cache, so a repeated lookup with the same id can
        // be served from it.
        query.setCacheable(true);

        return query.list();
    }

    public void deleteByBatchId(Long deductionBatchResultId) {

        // A bulk HQL delete runs straight in the database, so lines already loaded in the session
        // are not updated by it.
        getSession().createQuery("delete from DeductionBatchResultLine i where i.deductionBatchResult.id = :deductionBatchResultId")
                .setLong("deductionBatchResultId", deductionBatchResultId)
                .executeUpdate();
    }
}
