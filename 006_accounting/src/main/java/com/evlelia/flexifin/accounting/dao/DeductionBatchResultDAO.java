package com.evlelia.flexifin.accounting.dao;

import com.evlelia.flexifin.accounting.domain.DeductionBatchResult;
import com.evlelia.flexifin.common.dao.GenericCachingDAOImpl;

import java.util.List;

import org.hibernate.Query;

public class DeductionBatchResultDAO extends GenericCachingDAOImpl<DeductionBatchResult, Long> {

    /**
     * Find a <tt>DeductionBatchResult</tt> for the <tt>DeductionBatch</tt> with the specified ID.
     *
     * @param deductionBatchId the ID of the <tt>DeductionBatch</tt>
     * @return the first matching <tt>DeductionBatchResult</tt> or <tt>null</tt> if not found
     */
    public DeductionBatchResult findByDeductionBatch(Long deductionBatchId) {

        Query query = getSession().createQuery("from DeductionBatchResult r where r.deductionBatch.id = :deductionBatchId")
                .setLong("deductionBatchId", deductionBatchId);

        List<DeductionBatchResult> results = query.list();
        return results.isEmpty() ? null : results.get(0);
    }
}
