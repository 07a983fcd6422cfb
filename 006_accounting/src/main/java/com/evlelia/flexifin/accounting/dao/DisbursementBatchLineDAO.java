package com.evlelia.flexifin.accounting.dao;

import com.evlelia.flexifin.accounting.domain.DisbursementBatchLine;
import com.evlelia.flexifin.common.dao.GenericCachingDAOImpl;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;

import org.hibernate.Query;

public class DisbursementBatchLineDAO extends GenericCachingDAOImpl<DisbursementBatchLine, Long> {

    public DisbursementBatchLineDAO() {

    }

    public HashMap<Long, Long> fetchBatchIdListByDisbursementIdList(List<Long> disbursementIds){

        Query query = getSession().createQuery("SELECT disbursementId, disbursementBatch.id " +
                "FROM DisbursementBatchLine WHERE disbursementId in (:disbursementIds)");

        query.setParameterList("disbursementIds", disbursementIds);

        @SuppressWarnings("unchecked")
        List<Object[]> results = query.list();
        HashMap<Long, Long> hashMap = new HashMap<Long, Long>();

        for (Object[] result : results) {
            // If a disbursement id appears on several lines, the last row read wins. Ids with no
            // line get no key.
            hashMap.put(((Number) result[0]).longValue(), ((Number) result[1]).longValue());
        }

        return hashMap;
    }

    /**
     * Fetch the total disbursement amount for a disbursement batch running the native SQL statement.
     *
     *
     * @param batchId the disbursement batch id
     * @return sum of line amounts
     */
    public BigDecimal fetchDisbursementBatchLoanAmount(Long batchId) {

        // SUM yields NULL when the batch has no lines, so the result is null rather than zero.
        Query query = getSession().createSQLQuery("SELECT SUM(amount) FROM disbursement_batch_line" +
                " WHERE batch_id = :batchId");

        query.setLong("batchId", batchId);
        return (BigDecimal) query.uniqueResult();
    }

    /**
     * Fetch the distinct client ids of a disbursement batch.
     *
     *
     * @param batchId the disbursement batch id
     * @return list of client ids
     */
    public List<Long> fetchDisbursementBatchClientIDs(Long batchId) {
        // GROUP BY makes each client id appear once.
        Query query = getSession().createSQLQuery("SELECT client_id FROM disbursement_batch_line WHERE batch_id = :batchId GROUP BY client_id");

        query.setLong("batchId", batchId);
        return query.list();
    }

    /**
     * Fetch the disbursement ids of a disbursement batch, grouped by client.
     *
     *
     * @param batchId the disbursement batch id
     * @return list of disbursement ids
     */
    public List fetchDisbursementIdByBatchID(Long batchId) {
        // Gives one id per client: the lowest disbursement id among that client's lines in the
        // batch.
        Query query = getSession().createSQLQuery("SELECT MIN(disbursement_id) FROM disbursement_batch_line WHERE batch_id = :batchId GROUP BY client_id");

        query.setLong("batchId", batchId);
        return query.list();
    }

    public DisbursementBatchLine fetchDisbursementBatch(Long batchId) {

        Query query = getSession().createQuery("FROM DisbursementBatchLine WHERE disbursementBatch.id = :batchId");

        query.setLong("batchId", batchId);
        // Without this limit, uniqueResult throws when the batch has several lines. With it, one
        // arbitrary line is returned because there is no ORDER BY, or null when the batch has
        // none.
        query.setMaxResults(1);

        return (DisbursementBatchLine) query.uniqueResult();
    }

    /**
     * Fetch a list of disbursement batch lines.
     *
     *
     * @param batchId the disbursement batch id
     * @return list of disbursement batch line
     */
    public List<DisbursementBatchLine> fetchDisbursementBatchLines(Long batchId) {

        Query query = getSession().createQuery("FROM DisbursementBatchLine WHERE disbursementBatch.id = :batchId");

        query.setLong("batchId", batchId);

        return query.list();
    }

    /**
     * Fetch a list of disbursement batch lines for printing a disbursement document,
     * excluding removed lines and cheque fee lines.
     *
     *
     * @param batchId the disbursement batch id
     * @return list of disbursement batch line
     */
    public List<DisbursementBatchLine> fetchDisbursementBatchLinesForPrintDoc(Long batchId) {

        // The <> tests also drop lines whose transactionStatus or referenceNumber is NULL, since
        // an SQL comparison with NULL is never true.
        Query query = getSession().createQuery("FROM DisbursementBatchLine " +
                "WHERE disbursementBatch.id = :batchId and transactionStatus <> :transStatus and referenceNumber<> :reference");
        query.setLong("batchId", batchId);
        query.setString("transStatus", "Removed");
        query.setString("reference", "ChequeFee");
        return query.list();
    }

    /**
     * Fetch a list of disbursement batch lines by disbursement id
     *
     *
     * @param disbursementId the disbursement id
     * @return list of disbursement batch line
     */
    public List<DisbursementBatchLine> fetchDisbursementBatchLinesByDisbursementId(Long disbursementId) {

        Query query = getSession().createQuery("FROM DisbursementBatchLine dbl " +
                "WHERE dbl.disbursementId = :disbursementId");

        query.setLong("disbursementId", disbursementId);

        return query.list();
    }
}
