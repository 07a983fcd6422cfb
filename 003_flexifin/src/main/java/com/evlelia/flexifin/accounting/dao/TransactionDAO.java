/*
 * Queries DisbursementBatchLine entities through the inherited Hibernate session, filtering either
 * by transaction status or by client id. getEntityClass ties the generic caching DAO base to that
 * entity.
 */
package com.evlelia.flexifin.accounting.dao;

import com.evlelia.flexifin.accounting.domain.DisbursementBatchLine;
import com.evlelia.flexifin.accounting.shared.enums.DisbursementBatchLineStatusEnum;
import com.evlelia.flexifin.common.dao.GenericCachingDAOImpl;

import java.util.List;

import org.hibernate.Query;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TransactionDAO extends GenericCachingDAOImpl<DisbursementBatchLine, Long> {

    private Logger log = LoggerFactory.getLogger(this.getClass());

    @Override
    public Class<DisbursementBatchLine> getEntityClass() {
        return DisbursementBatchLine.class;
    }

    /**
     * Unlike the other DAO's reads, this query is not marked cacheable, so each call goes to the
     * database; the enum value is bound directly against the mapped transactionStatus property.
     */
    public List<DisbursementBatchLine> fetchTransactionsByStatus(DisbursementBatchLineStatusEnum transactionStatus) {
        Query query = getSession().createQuery("FROM DisbursementBatchLine where transactionStatus = :transactionStatus");
        query.setParameter("transactionStatus", transactionStatus);
        return (List<DisbursementBatchLine>) query.list();
    }

    public List<DisbursementBatchLine> fetchClientTransaction(Long clientId) {
        Query query = getSession().createQuery("FROM DisbursementBatchLine WHERE clientId = :clientId");
        // setLong takes a primitive long, so a null clientId throws NullPointerException on
        // unboxing before the query runs.
        query.setLong("clientId", clientId);
        return (List<DisbursementBatchLine>) query.list();
    }

}
