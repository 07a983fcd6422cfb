/*
 * Reads an account's recency history, either the newest entry by recency date or every entry. Both
 * queries are marked cacheable, so repeated calls can be answered from the Hibernate query cache
 * when that cache is enabled.
 */
package com.evlelia.flexifin.accounting.dao;

import com.evlelia.flexifin.accounting.domain.AccountRecencyHistory;
import com.evlelia.flexifin.common.dao.GenericCachingDAOImpl;

import java.util.List;

import org.hibernate.Query;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AccountRecencyHistoryDAO extends
		GenericCachingDAOImpl<AccountRecencyHistory, Long> {

	private Logger log = LoggerFactory.getLogger(getClass());

	public AccountRecencyHistory fetchCurrentRecencyByAccountId(Long accountId) {

		Query query = getSession().createQuery(
				"FROM AccountRecencyHistory "
						+ "WHERE account.id = :accountId order by recencyDate desc");
		query.setParameter("accountId", accountId);
		query.setCacheable(true);

		// One row after the descending sort gives the entry with the latest recencyDate; which
		// entry comes back on a tie is not defined.
		query.setMaxResults(1);

		List<AccountRecencyHistory> accountRecencyHistoryList = query.list();

		// Returns null when the account has no recency history.
		if (accountRecencyHistoryList != null && !accountRecencyHistoryList.isEmpty()
				&& accountRecencyHistoryList.size() > 0) {
			return accountRecencyHistoryList.get(0);
		} else {
			return null;
		}

	}

	public List<AccountRecencyHistory> fetchRecencyHistoryByAccountId(
			Long accountId) {
		Query query = getSession().createQuery(
				"FROM AccountRecencyHistory " + "WHERE account.id = :accountId");
		query.setParameter("accountId", accountId);
		query.setCacheable(true);

		// Rows come back in no defined order.
		return query.list();
	}

}
