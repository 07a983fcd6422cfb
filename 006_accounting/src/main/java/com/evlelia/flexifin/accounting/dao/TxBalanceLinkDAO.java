/*
 * Reads transaction-balance links for one agreement with HQL on the session inherited from the
 * generic DAO base. It offers a link count, all links or those from a given date onward (both
 * newest first), and the summed link amount used as the available balance. Each method binds the
 * agreement as an entity parameter, so the query matches on that agreement's identifier.
 */
package com.evlelia.flexifin.accounting.dao;

import com.evlelia.flexifin.accounting.domain.Agreement;
import com.evlelia.flexifin.accounting.domain.TxBalanceLink;
import com.evlelia.flexifin.common.dao.GenericCachingDAOImpl;

import java.util.List;

import org.hibernate.Query;
import org.joda.time.DateTime;

public class TxBalanceLinkDAO extends GenericCachingDAOImpl<TxBalanceLink, Long>{

	public Integer fetchCountByAgreement(Agreement sourceAgreement) {
		Query query = this.getSession().createQuery("SELECT COUNT(*) FROM TxBalanceLink WHERE sourceAgreement = :sourceAgreement");
		query.setEntity("sourceAgreement", sourceAgreement);
		return (Integer)query.uniqueResult();
	}
	
	public List<TxBalanceLink> fetchListByAgreementOrderTransactionDateDesc(Agreement sourceAgreement) {
		Query query = this.getSession().createQuery("FROM TxBalanceLink WHERE sourceAgreement = :sourceAgreement ORDER BY transactionDate DESC");
		query.setEntity("sourceAgreement", sourceAgreement);
		return query.list();
	}
	
	public List<TxBalanceLink> fetchListByAgreementAndTransactionDateOrderTransactionDateDesc(Agreement agreement, DateTime transactionDate) {
		// The date bound is inclusive, so a link dated exactly at transactionDate is returned
		// along with all later ones, newest first.
		Query query = this.getSession().createQuery("FROM TxBalanceLink WHERE sourceAgreement = :sourceAgreement AND transactionDate >= :transactionDate ORDER BY transactionDate DESC");
		query.setEntity("sourceAgreement", agreement);
		query.setParameter("transactionDate", transactionDate);
		return query.list();
	}

	public long fetchAvailableBalanceByAgreement(Agreement sourceAgreement) {
        Query query = this.getSession().createQuery("SELECT sum(amount) FROM TxBalanceLink WHERE sourceAgreement = :sourceAgreement");
        query.setEntity("sourceAgreement", sourceAgreement);
        query.setMaxResults(1);

        Long balance = (Long)query.uniqueResult();
        // SUM gives null when the agreement has no links, and that case returns 0; links of 500
        // and 250 give 750.
        return (balance == null ? 0L : balance);
	}

}
