/*
 * Queries the transaction changes of one agreement through the session from the generic caching
 * DAO base. It can return the changes whose balance or instalment part is not yet fully allocated,
 * optionally oldest first. It also returns the summed amount and the change tied to a given
 * transaction line.
 */
package com.evlelia.flexifin.accounting.dao;

import com.evlelia.flexifin.accounting.domain.Agreement;
import com.evlelia.flexifin.accounting.domain.TxChange;
import com.evlelia.flexifin.accounting.domain.TxLine;
import com.evlelia.flexifin.common.dao.GenericCachingDAOImpl;

import java.util.List;

import org.hibernate.Query;

public class TxChangeDAO extends GenericCachingDAOImpl<TxChange, Long>{
    
    public List<TxChange> fetchBalanceAvailableByAgreement(Agreement sourceAgreement, boolean oldestFirst)
    {
        // The trailing space keeps the optional ORDER BY clause apart from the last condition when
        // the two strings are joined.
        StringBuilder hql = new StringBuilder("FROM TxChange WHERE sourceAgreement = :sourceAgreement AND balanceFullyAllocated = false ");
        
        // When oldestFirst is false, no ORDER BY is added and the row order is left to the
        // database.
        if(oldestFirst)
            hql.append("order by transactionDate");

        Query query = this.getSession().createQuery(hql.toString());
        query.setEntity("sourceAgreement", sourceAgreement);
        
        return query.list();  
    }
    
    public List<TxChange> fetchInstalmentAvailableByAgreement(Agreement sourceAgreement, boolean oldestFirst)
    {
        // This is the same as the balance query, but it filters on the instalment allocation flag
        // instead of the balance flag.
        StringBuilder hql = new StringBuilder("FROM TxChange WHERE sourceAgreement = :sourceAgreement AND instalmentFullyAllocated = false ");
        
        if(oldestFirst)
            hql.append("order by transactionDate");

        Query query = this.getSession().createQuery(hql.toString());
        query.setEntity("sourceAgreement", sourceAgreement);
        
        return query.list();  
    }

	public long fetchTotal(Agreement sourceAgreement) {
        Query query = this.getSession().createQuery("SELECT SUM(amount) FROM TxChange WHERE sourceAgreement = :sourceAgreement");
        query.setEntity("sourceAgreement", sourceAgreement);
        query.setMaxResults(1);

        Long total = (Long)query.uniqueResult();
        // With no changes, SUM is null and the total is reported as 0.
        return (total == null ? 0L : total);
	}
    
    public TxChange fetchByTxLine(TxLine txLine){
        Query query = this.getSession().createQuery("FROM TxChange WHERE txLine = :txLine");
        query.setEntity("txLine", txLine);
        // Limiting to one row lets uniqueResult return a match, or null when no change references
        // the line, even if several rows do.
        query.setMaxResults(1);

        return (TxChange)query.uniqueResult();
    }
}
