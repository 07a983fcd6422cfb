/*
 * Reads TxAccount ledger rows through HQL on the inherited Hibernate session, keyed by account or
 * by agreement term. A higher id is taken as a later entry: the latest row and the latest credit
 * are picked by MAX(id) or ORDER BY id DESC, and statements come back in ascending id order. Sums
 * over no rows come back as zero rather than null.
 */
package com.evlelia.flexifin.accounting.dao;

import com.evlelia.flexifin.accounting.domain.Account;
import com.evlelia.flexifin.accounting.domain.AgreementTerm;
import com.evlelia.flexifin.accounting.domain.AgreementTermArrears;
import com.evlelia.flexifin.accounting.domain.TxAccount;
import com.evlelia.flexifin.accounting.shared.enums.ReferenceTypeEnum;
import com.evlelia.flexifin.common.dao.GenericCachingDAOImpl;

import java.util.List;

import org.hibernate.Query;
import org.joda.time.DateTime;

public class TxAccountDAO extends GenericCachingDAOImpl<TxAccount, Long> {

	/**
	 * Returns true only when the account has a row dated before minDate and also a row with a
	 * higher id than the last of those. Example: ids 5 (before) and 9 (later) compare 5 with 9,
	 * giving true. Only id 5 compares 5 with 5, giving false. With no rows before minDate the
	 * result is false, even when later rows exist.
	 */
	public boolean haveAnyTransactionsOccurred(Account account, DateTime minDate) {

		Query query = this.getSession().createQuery("SELECT MAX(id) FROM TxAccount WHERE account = :account AND transactionDate < :minDate");
		query.setEntity("account", account);
		query.setParameter("minDate", minDate);
		
		Long minId = (Long) query.uniqueResult();

		query = this.getSession().createQuery("SELECT MAX(id) FROM TxAccount WHERE account = :account");
		query.setParameter("account", account);
		
		Long maxId = (Long) query.uniqueResult();
		
		if (minId != null && !minId.equals(maxId)) {
			return true;
		}
		return false;
	}

	/**
	 * Returns null when the account has no rows.
	 */
	public TxAccount fetchLatest(Account account) {

		Query query = this.getSession().createQuery("FROM TxAccount WHERE account = :account ORDER BY id DESC");
		query.setEntity("account", account);
		query.setMaxResults(1);

		return (TxAccount) query.uniqueResult();
	}

	@SuppressWarnings("unchecked")
	public List<TxAccount> fetchStatementLines(Account account, DateTime from, DateTime to) {

		// Each optional bound is appended here and bound below under the same null check; the two
		// checks must match, or the query has an unbound or unknown parameter.
		String queryString = "FROM TxAccount WHERE account = :account";
		if (from != null) {
			queryString += " and transactionDate >= :fromDate";
		}
		if (to != null) {
			queryString += " and transactionDate < :toDate";
		}
		queryString += " ORDER BY id ASC";
		
		Query query = this.getSession().createQuery(queryString);
		query.setEntity("account", account);
		
		if (from != null) {
			query.setParameter("fromDate", from);
		}
		if (to != null) {
			// The end bound is exclusive but moved one day forward, so a to of midnight takes in
			// every row of that whole day.
			query.setParameter("toDate", to.plusDays(1));
		}

		return query.list();
	}

	public Long fetchTotalCredit(Account account) {
		
		Query query = this.getSession().createQuery("SELECT SUM(credit) FROM TxAccount WHERE account = :account");
		query.setEntity("account", account);
		query.setMaxResults(1);

		Long total = (Long) query.uniqueResult();
		// SUM over no rows yields null, which is reported as zero.
		return total == null ? 0l : total;
	}

	public TxAccount fetchLatestCredit(final Account account) {

		Query query = this.getSession().createQuery("FROM TxAccount WHERE account = :account and credit > 0 ORDER BY id DESC");
		query.setEntity("account", account);
		query.setMaxResults(1);

		return (TxAccount) query.uniqueResult();
	}

	@SuppressWarnings("unchecked")
	public List<TxAccount> fetchBetweenDatesForAgreement(final DateTime paymentDate, final DateTime runDate, final AgreementTerm agreementTermArrears) {
		
		// Both ends of the range are inclusive here, unlike in fetchStatementLines.
		Query query = this.getSession().createQuery("FROM TxAccount where transactionDate >= :paymentDate and transactionDate <= :runDate and agreementTerm = :agreementTermArrears");
		query.setParameter("paymentDate", paymentDate);
		query.setParameter("runDate", runDate);
		query.setParameter("agreementTermArrears", agreementTermArrears);
		
		return query.list();
	}

	@SuppressWarnings("unchecked")
	public List<TxAccount> fetchByReferenceTypeBetweenDates(
			final AgreementTerm agreementTerm, final ReferenceTypeEnum referenceType, final DateTime paymentDate, final DateTime runDate) {
		Query query = this.getSession().createQuery("FROM TxAccount where transactionDate >= :paymentDate and transactionDate <= :runDate and referenceType = :referenceType and agreementTerm = :agreementTerm ");
		query.setParameter("paymentDate", paymentDate);
		query.setParameter("runDate", runDate);
		query.setParameter("referenceType", referenceType);
		query.setEntity("agreementTerm", agreementTerm);
		
		return query.list();
	}

	/**
	 * Returns one row per account: the latest row before checkDate, for each account with no row
	 * on or after it, oldest first. The same date is bound under two parameter names.
	 */
	@SuppressWarnings("unchecked")
	public List<TxAccount> fetchAccountsWithNoTransactionsForDays(final DateTime checkDate) {
		
		// each account's latest transaction (the one whose balance is the account's), as fetchLatest finds it
		Query query = this.getSession().createQuery("FROM TxAccount acc1 where acc1.id in (select max(acc0.id) from TxAccount acc0 where acc0.transactionDate < :checkDate group by acc0.account) and (acc1.account.id not in (select acc.account.id from TxAccount acc where acc.transactionDate >= :checkDate2)) " +
											" order by acc1.transactionDate");
		query.setParameter("checkDate", checkDate);
		query.setParameter("checkDate2", checkDate);
		
		return query.list();
	}

	public long sumTotalForTerm(final AgreementTermArrears agreementTerm) {
		
		// Debits minus credits for the term, so debits 500 and credits 200 give 300; a term with
		// no rows yields null, which is returned as 0.
		Query query = this.getSession().createQuery("SELECT SUM(debit) - SUM(credit) from TxAccount where agreementTerm = :agreementTermArrears ");
		query.setEntity("agreementTermArrears", agreementTerm);
		query.setMaxResults(1);
		
		Long total = (Long) query.uniqueResult();
		if (total == null) {
			total = 0l;
		}
		return total;
	}
}
