/*
 * Data access for receipting batches, adding a single bulk update that marks a batch as rejected.
 */
package com.evlelia.flexifin.accounting.dao;

import com.evlelia.flexifin.accounting.domain.ReceiptingBatch;
import com.evlelia.flexifin.accounting.domain.ReceiptingBatchReasonCode;
import com.evlelia.flexifin.accounting.shared.enums.ReceiptingBatchStatusEnum;
import com.evlelia.flexifin.common.dao.GenericCachingDAOImpl;

import org.hibernate.Query;

public class ReceiptingBatchDAO extends GenericCachingDAOImpl<ReceiptingBatch, Long> {

    /**
     * A bulk HQL update: it sets the status to Rejected and stores the reason code and note in one
     * statement. It returns the number of rows changed, which is 0 for an unknown id. Like any
     * Hibernate bulk update, it does not refresh batch objects already loaded in the session.
     */
    public int rejectBatch(Long batchId, ReceiptingBatchReasonCode reasonCode, String rejectionNote) {
        Query query = getSession().createQuery("UPDATE ReceiptingBatch rbatch SET rbatch.status = :status, rbatch.reasonCode = :rejectionReason, rbatch.rejectionNote = :rejectionNote where rbatch.id = :batchId");
        query.setParameter("status", ReceiptingBatchStatusEnum.Rejected);
        query.setParameter("rejectionReason", reasonCode );
        query.setString("rejectionNote", rejectionNote);
        query.setParameter("batchId", batchId);
        return query.executeUpdate();
    }

}
