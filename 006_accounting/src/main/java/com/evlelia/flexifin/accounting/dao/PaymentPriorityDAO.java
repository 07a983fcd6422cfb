/*
 * Looks up the PaymentPriority linked to a given TxChange, using the caching generic DAO as its
 * base.
 */
package com.evlelia.flexifin.accounting.dao;

import com.evlelia.flexifin.accounting.domain.PaymentPriority;
import com.evlelia.flexifin.accounting.domain.TxChange;
import com.evlelia.flexifin.common.dao.GenericCachingDAOImpl;

import org.hibernate.Query;

public class PaymentPriorityDAO extends GenericCachingDAOImpl<PaymentPriority, Long> {
    /**
     * setMaxResults(1) means uniqueResult cannot fail when several rows match, and it returns null
     * when none match. The query is marked cacheable.
     */
    public PaymentPriority fetchByTxPayment(TxChange txChange) {
        Query query = getSession().createQuery("FROM PaymentPriority WHERE txChange = :txChange");
        query.setEntity("txChange", txChange);
        query.setMaxResults(1);
        query.setCacheable(true);
        return (PaymentPriority) query.uniqueResult();
    }
}
