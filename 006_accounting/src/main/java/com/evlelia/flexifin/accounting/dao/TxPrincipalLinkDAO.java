/*
 * Reads principal link rows (TxPrincipalLink) through HQL on the inherited Hibernate session,
 * keyed by agreement, agreement term or disbursement. Two lookups take the earliest or latest link
 * date of an agreement. One lookup nets dated received amounts against the linked principal, and
 * one sums link amounts per linked balance. The methods share nothing but the session, so they can
 * be called in any order.
 */
package com.evlelia.flexifin.accounting.dao;

import com.evlelia.flexifin.accounting.bo.DisbursementPrincipalLink;
import com.evlelia.flexifin.accounting.domain.Agreement;
import com.evlelia.flexifin.accounting.domain.AgreementAction;
import com.evlelia.flexifin.accounting.domain.AgreementTerm;
import com.evlelia.flexifin.accounting.domain.Disbursement;
import com.evlelia.flexifin.accounting.domain.TxPrincipalLink;
import com.evlelia.flexifin.common.dao.GenericCachingDAOImpl;

import java.util.ArrayList;
import java.util.List;

import org.hibernate.Query;
import org.joda.time.DateTime;

public class TxPrincipalLinkDAO extends GenericCachingDAOImpl<TxPrincipalLink, Long> {

    /**
     * Returns the earliest link transactionDate across the agreement's principals. Sorting
     * ascending and capping the result at one row lets uniqueResult return a single value, and it
     * returns null when the agreement has no links.
     */
    public DateTime fetchFirstDisbursementDate(Agreement sourceAgreement) {
        Query query = getSession().createQuery("SELECT transactionDate" +
                " FROM" +
                " TxPrincipalLink" +
                " WHERE txPrincipal.sourceAgreement = :sourceAgreement" +
                " ORDER BY transactionDate asc");
        query.setEntity("sourceAgreement", sourceAgreement);
        query.setMaxResults(1);
        return (DateTime) query.uniqueResult();
    }

    public List<TxPrincipalLink> fetchByDisbursement(Disbursement disbursement) {
        Query query = getSession()
                .createQuery("SELECT p FROM TxPrincipalLink p WHERE p.disbursement = :disbursement");
        query.setParameter("disbursement", disbursement);
        // Marking the query cacheable lets Hibernate reuse its result from the query cache when
        // that cache is enabled.
        query.setCacheable(true);
        return query.list();
    }

    /**
     * The first sum adds every link amount for the term and ignores the date. The second sum adds
     * only linked balance amounts dated on or before transactionDate. A null sum from no rows
     * counts as zero, so links totalling 1000 with 300 received by the date give 700, and a term
     * with no links gives 0.
     */
    public Long fetchBalanceByAgreementTerm(AgreementTerm sourceAgreementTerm, DateTime transactionDate) {
        Query query = getSession().createQuery("SELECT SUM(amount)" +
                " FROM TxPrincipalLink" +
                " WHERE txPrincipal.sourceAgreementTerm = :sourceAgreementTerm");
        query.setEntity("sourceAgreementTerm", sourceAgreementTerm);
        query.setMaxResults(1);
        Long balance = (Long) query.uniqueResult();

        query = getSession().createQuery("SELECT SUM(txBalance.amount)" +
                " FROM TxPrincipalLink" +
                " WHERE txPrincipal.sourceAgreementTerm = :sourceAgreementTerm AND txBalance.transactionDate <= :transactionDate");
        query.setEntity("sourceAgreementTerm", sourceAgreementTerm);
        query.setParameter("transactionDate", transactionDate);
        Long received = (Long) query.uniqueResult();

        return (balance == null ? 0L : balance) - (received == null ? 0L : received);
    }

    public List<DisbursementPrincipalLink> fetchDisbursementBalanceByAgreementTermInOrder(AgreementTerm sourceAgreementTerm) {
        List<DisbursementPrincipalLink> disbursementPrincipalLinkList = new ArrayList<DisbursementPrincipalLink>();
        // Returns one row per linked balance, holding its agreement action id and summed link
        // amount, ordered by action id. Balances that share an action give separate rows.
        Query query = getSession().createQuery("SELECT t.txBalance.sourceAgreementAction.id, SUM(t.amount)" +
                " FROM TxPrincipalLink t" +
                " WHERE t.txPrincipal.sourceAgreementTerm = :sourceAgreementTerm" +
                " GROUP BY t.txBalance, t.txBalance.sourceAgreementAction.id" +
                " ORDER BY t.txBalance.sourceAgreementAction.id");
        query.setEntity("sourceAgreementTerm", sourceAgreementTerm);

        List<Object[]> disbursements = query.list();
        for(Object[] disbursement:disbursements ){
            // Loads each action by id through the session, one lookup per row.
            disbursementPrincipalLinkList.add(new DisbursementPrincipalLink((AgreementAction) getSession().get(AgreementAction.class, (Long) disbursement[0]), (Long) disbursement[1]));
        }
        return disbursementPrincipalLinkList;
    }

    /**
     * Same query as fetchFirstDisbursementDate but sorted descending, so the single row is the
     * latest link date, or null when there are none.
     */
    public DateTime fetchLastDisbursementDate(Agreement sourceAgreement) {
        Query query = getSession().createQuery("SELECT transactionDate" +
        " FROM" +
        " TxPrincipalLink" +
        " WHERE txPrincipal.sourceAgreement = :sourceAgreement" +
        " ORDER BY transactionDate desc");
        query.setEntity("sourceAgreement", sourceAgreement);
        query.setMaxResults(1);
        return (DateTime) query.uniqueResult();
    }

}
