/*
 * Finds the most recent Refinance recorded for an agreement.
 */
package com.evlelia.flexifin.accounting.dao;

import com.evlelia.flexifin.accounting.domain.Agreement;
import com.evlelia.flexifin.accounting.domain.Refinance;
import com.evlelia.flexifin.common.dao.GenericCachingDAOImpl;

import org.hibernate.Query;

public class RefinanceDAO extends GenericCachingDAOImpl<Refinance,Long> {

    /**
     * Sorts by createdDate descending and keeps one row, giving the latest refinance reached
     * through agreementQuery.agreement. It returns null when there is none.
     */
    public Refinance fetchLatestByAgreement (Agreement agreement) {
        Query query = getSession().createQuery("FROM Refinance where agreementQuery.agreement = :agreement ORDER BY createdDate DESC");
        query.setEntity("agreement", agreement);
        query.setMaxResults(1);
        return (Refinance) query.uniqueResult();
    }

}
