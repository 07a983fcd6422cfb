/*
 * Fetches a single account quote by account application id, by agreement, or by the agreement's
 * account. Each query is capped at one row before uniqueResult, so several matches never raise an
 * exception.
 */
package com.evlelia.flexifin.accounting.dao;

import com.evlelia.flexifin.accounting.domain.Account;
import com.evlelia.flexifin.accounting.domain.AccountQuote;
import com.evlelia.flexifin.accounting.domain.Agreement;
import com.evlelia.flexifin.common.dao.GenericCachingDAOImpl;

import org.hibernate.Query;

public class AccountQuoteDAO extends GenericCachingDAOImpl<AccountQuote, Long> {

	public AccountQuote findLatestByAccountApplicationId(Long accountApplicationId) {

		// Sorting by id descending with one result returns the quote with the highest id for the
		// application, or null if there is none.
		Query query = getSession().createQuery("FROM AccountQuote WHERE accountApplicationId = :accountApplicationId ORDER BY ID DESC");
		query.setLong("accountApplicationId", accountApplicationId);
		query.setMaxResults(1);
		return (AccountQuote) query.uniqueResult();
	}

    public AccountQuote findByAgreement(Agreement agreement) {
        Query query = getSession().createQuery("FROM AccountQuote WHERE agreement = :agreement");
        query.setEntity("agreement", agreement);
        // There is no ordering here or in findByAccount, so when several quotes match, the
        // database decides which one is returned.
        query.setMaxResults(1);
        return (AccountQuote) query.uniqueResult();
    }

    public AccountQuote findByAccount(Account account) {
        Query query = getSession().createQuery("FROM AccountQuote WHERE agreement.account = :account");
        query.setEntity("account", account);
        query.setMaxResults(1);
        return (AccountQuote) query.uniqueResult();
    }
}
