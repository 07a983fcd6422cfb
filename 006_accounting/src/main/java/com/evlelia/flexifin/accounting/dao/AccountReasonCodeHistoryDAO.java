/*
 * Records that a reason code was applied to an account by saving and flushing a new history row.
 */
package com.evlelia.flexifin.accounting.dao;

import com.evlelia.flexifin.accounting.domain.Account;
import com.evlelia.flexifin.accounting.domain.AccountReasonCode;
import com.evlelia.flexifin.accounting.domain.AccountReasonCodeHistory;
import com.evlelia.flexifin.common.dao.GenericDAOImpl;

import org.joda.time.DateTime;

public class AccountReasonCodeHistoryDAO extends
		GenericDAOImpl<AccountReasonCodeHistory, Long> {

	public AccountReasonCodeHistory create(final Account account,
			final AccountReasonCode accountReasonCode) {
		AccountReasonCodeHistory history = new AccountReasonCodeHistory();
		history.setAccount(account);
		history.setAccountReasonCode(accountReasonCode);
		// The created time is the system clock at the moment of the call, not a business or run
		// date.
		history.setCreated(new DateTime());
		super.save(history);
		// The flush sends the insert to the database before returning, so database errors surface
		// in this call.
		getSession().flush();
		return history;
	}

}
