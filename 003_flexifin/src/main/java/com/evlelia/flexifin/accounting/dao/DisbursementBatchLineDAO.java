/*
 * Reads DisbursementBatchLine data, either through HQL on the entity or through native SQL on the
 * disbursement_batch_line table. The queries map disbursements to their batches, total a batch's
 * amounts, list its distinct clients and the lowest disbursement id per client, and load a batch's
 * lines, all lines or those filtered for printing. No method writes, and each works from a batch
 * id or disbursement ids passed in.
 */
package com.evlelia.flexifin.accounting.dao;

import com.evlelia.flexifin.accounting.domain.DisbursementBatchLine;
import com.evlelia.flexifin.common.dao.GenericCachingDAOImpl;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;

import org.hibernate.Query;

public class DisbursementBatchLineDAO
        extends GenericCachingDAOImpl<DisbursementBatchLine, Long> {

    public DisbursementBatchLineDAO() {
        super();
    }

    @SuppressWarnings("unchecked")
    public HashMap<Long, Long> fetchBatchIdListByDisbursementIdList(List<Long> disbursementIds) {
        Query query = getSession().createQuery("SELECT disbursementId, disbursementBatch.id FROM DisbursementBatchLine WHERE disbursementId in (:disbursementIds)");
        query.setParameterList("disbursementIds", disbursementIds);
        List<Object[]> results = (List<Object[]>) query.list();
        HashMap<Long, Long> hashMap = new HashMap<Long, Long>();
        for (Object[] result : results) {
            hashMap.put(((Number) result[0]).longValue(), ((Number) result[1]).longValue());
        }
        return hashMap;
    }

    public BigDecimal fetchDisbursementBatchLoanAmount(Long batchId) {

        // Native SQL SUM over the batch's lines; a batch with no lines gives null rather than
        // zero.
        Query query = getSession().createSQLQuery("SELECT SUM(amount) FROM disbursement_batch_line WHERE batch_id = :batchId");
        query.setLong("batchId", batchId);
        return (BigDecimal) query.uniqueResult();
    }

    public List<Long> fetchDisbursementBatchClientIDs(Long batchId) {

        // Grouping by client_id returns each client in the batch once, however many lines the
        // client has.
        Query query = getSession().createSQLQuery("SELECT client_id FROM disbursement_batch_line WHERE batch_id = :batchId GROUP BY client_id");
        query.setLong("batchId", batchId);
        return query.list();
    }

    public List fetchDisbursementIdByBatchID(Long batchId) {

        // Returns one disbursement id per client, the smallest among that client's lines in the
        // batch, as a raw list of native column values.
        Query query = getSession().createSQLQuery("SELECT MIN(disbursement_id) FROM disbursement_batch_line WHERE batch_id = :batchId GROUP BY client_id");
        query.setLong("batchId", batchId);
        return query.list();
    }

    public DisbursementBatchLine fetchDisbursementBatch(Long batchId) {

        Query query = getSession().createQuery("FROM DisbursementBatchLine WHERE disbursementBatch.id = :batchId");
        query.setLong("batchId", batchId);
        // Limiting to one row means uniqueResult returns an arbitrary line of the batch instead of
        // throwing when the batch has several, and null when it has none.
        query.setMaxResults(1);
        return (DisbursementBatchLine) query.uniqueResult();
    }

    @SuppressWarnings("unchecked")
    public List<DisbursementBatchLine> fetchDisbursementBatchLines(Long batchId) {

        Query query = getSession().createQuery("FROM DisbursementBatchLine WHERE disbursementBatch.id = :batchId");
        query.setLong("batchId", batchId);

        return query.list();
    }

    public List<DisbursementBatchLine> fetchDisbursementBatchLinesForPrintDoc(Long batchId) {

        // Leaves out lines whose status is Removed or whose reference is ChequeFee; because <> is
        // never true against NULL, lines with a null reference number are left out too.
        Query query = getSession().createQuery("FROM DisbursementBatchLine WHERE disbursementBatch.id = :batchId and transactionStatus <> :transStatus and referenceNumber<> :reference");
        query.setLong("batchId", batchId);
        query.setString("transStatus", "Removed");
        query.setString("reference", "ChequeFee");
        return query.list();
    }

    @SuppressWarnings("unchecked")
    public List<DisbursementBatchLine> fetchDisbursementBatchLinesByDisbursementId(Long disbursementId) {

        Query query = getSession().createQuery("FROM DisbursementBatchLine dbl WHERE dbl.disbursementId = :disbursementId");
        query.setLong("disbursementId", disbursementId);

        return query.list();
    }

}
