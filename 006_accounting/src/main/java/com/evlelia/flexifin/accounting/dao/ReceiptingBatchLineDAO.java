/*
 * Data access for receipting batch lines: batch insert, lookup by parent batch, deletion by batch,
 * and status updates on a batch's first line. findByBatchId feeds the status update, and its query
 * results are cacheable.
 */
package com.evlelia.flexifin.accounting.dao;

import com.evlelia.flexifin.accounting.domain.ReceiptingBatchLine;
import com.evlelia.flexifin.accounting.shared.enums.ReceiptingAllocationStatusEnum;
import com.evlelia.flexifin.accounting.shared.enums.ReceiptingMatchStatusEnum;
import com.evlelia.flexifin.common.dao.GenericCachingDAOImpl;

import java.util.List;

import org.hibernate.Query;

public class ReceiptingBatchLineDAO extends GenericCachingDAOImpl<ReceiptingBatchLine, Long> {

    /**
     * Flushing pushes all the inserts at once. Clearing then detaches every entity held by the
     * session, not only these lines, so later changes to these objects are not tracked.
     */
    public void saveAll(List<ReceiptingBatchLine> items) {
        for (ReceiptingBatchLine item : items) {
            getHibernateTemplate().save(item);
        }
        getSession().flush();
        getSession().clear();
    }

    @SuppressWarnings("unchecked")
    public List<ReceiptingBatchLine> findByBatchId(Long receiptingBatchId) {
        // Marked cacheable, so repeated calls with the same id can use the query cache.
        Query query = getSession().createQuery("from ReceiptingBatchLine i where i.receiptingBatch.id=:receiptingBatchId").setLong("receiptingBatchId", receiptingBatchId);
        query.setCacheable(true);
        return query.list();
    }

    @SuppressWarnings("unchecked")
    public void deleteByBatchId(Long receiptingBatchId) {
        // The lines are loaded first and deleted one by one rather than by a bulk HQL delete, so
        // entity-level delete handling applies to each line.
        List<ReceiptingBatchLine> batchLines = getSession().createQuery("from ReceiptingBatchLine rbl where rbl.receiptingBatch.id=:receiptingBatchId").setLong("receiptingBatchId", receiptingBatchId).list();
        getHibernateTemplate().deleteAll(batchLines);
    }

    /**
     * Sets the given non-null statuses on the first line of the batch.
     */
    public void updateReceiptingBatchLineMatchingAndAllocationStatus(Long receiptingBatchId,
            ReceiptingMatchStatusEnum matchingStatus,
            ReceiptingAllocationStatusEnum allocationStatusEnum) {
        // The query has no ORDER BY, so which line comes first depends on the order in which the
        // database returns rows. An empty batch leaves everything unchanged.
        List<ReceiptingBatchLine> receiptingBatchLines = findByBatchId(receiptingBatchId);
        if (receiptingBatchLines.size() > 0) {
            ReceiptingBatchLine receiptingBatchLine = receiptingBatchLines.get(0);
            if (matchingStatus != null){
                receiptingBatchLine.setMatchedStatus(matchingStatus);
            }
            if (allocationStatusEnum != null) {
                receiptingBatchLine.setAllocatedStatus(allocationStatusEnum);
            }
            getSession().update(receiptingBatchLine);
        }
    }

}
