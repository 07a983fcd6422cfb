/*
 * Data access for Agreement entities, built on a caching generic DAO, answering lookups by
 * account, party role, employer and trading entity with HQL or Criteria queries. Most filters go
 * through the Agreement's account association, so conditions on status, employer or activation
 * date apply to the linked account. Several lookups mark their query cacheable and others turn
 * caching off, so the same filter can be read either way.
 */
package com.evlelia.flexifin.accounting.dao;

import com.evlelia.flexifin.accounting.domain.Account;
import com.evlelia.flexifin.accounting.domain.Agreement;
import com.evlelia.flexifin.accounting.enums.AccountStatusEnum;
import com.evlelia.flexifin.accounting.enums.AccountSubmissionStatusEnum;
import com.evlelia.flexifin.common.dao.GenericCachingDAOImpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.Query;
import org.hibernate.criterion.Restrictions;
import org.joda.time.DateTime;

public class AgreementDAO extends GenericCachingDAOImpl<Agreement, Long> {

	/**
	 * uniqueResult returns null when the account has no agreement and throws if more than one
	 * matches, so one agreement per account is assumed.
	 */
	public Agreement fetchByAccount(final Account account) {
		final Query query = getSession().createQuery("FROM Agreement WHERE account=:account");
		query.setEntity("account", account);
		query.setCacheable(true);
		return (Agreement) query.uniqueResult();
	}

	@SuppressWarnings("unchecked")
	public List<Agreement> fetchListByPartyRoleId(final Long partyRoleId) {
		final Query query = getSession().createQuery("FROM Agreement a WHERE a.partyRoleId=:partyRoleId");
		query.setLong("partyRoleId", partyRoleId);
		query.setCacheable(true);
		return (List<Agreement>) query.list();
	}

	@SuppressWarnings("unchecked")
	public List<Agreement> fetchListByPartyRoleIdWithoutCache(final Long partyRoleId) {
		final Query query = getSession().createQuery("FROM Agreement a WHERE a.partyRoleId=:partyRoleId");
		query.setLong("partyRoleId", partyRoleId);
		query.setCacheable(false);
		return (List<Agreement>) query.list();
	}

	/**
	 * Counts only Active, non-system accounts linked to the party role; HQL COUNT yields a Long,
	 * hence the cast, and zero matches give 0 rather than null.
	 */
	public Long fetchActiveAccountCountByPartyRoleId(final Long partyRoleId) {
		final Query query = getSession().createQuery("SELECT COUNT(*) FROM Agreement a WHERE a.account.status = :status and a.account.system = false and a.partyRoleId=:partyRoleId");
		query.setParameter("status", AccountStatusEnum.Active);
		query.setLong("partyRoleId", partyRoleId);
		query.setCacheable(true);
		final Long count = (Long) query.uniqueResult();
		return count;
	}

	/**
	 * Returns Active agreements for one employer and lending trading entity whose account
	 * submission status is Available or Resend; a null cutOffDate drops the activation-date limit
	 * instead of matching nothing.
	 */
	@SuppressWarnings("unchecked")
	public List<Agreement> fetchSubmissibleByEmployerAndTradingEntity(final Long employerId, final Long tradingEntityId, final DateTime cutOffDate) {

		final StringBuffer stringQuery = new StringBuffer(
			"FROM Agreement WHERE account.employerId = :employerId " +
			"AND account.status = :accountStatus " +
			"AND account.submissionStatus in :submissionStatusList " +
			"AND account.lendingTradingEntityId= :lendingTradingEntityId ");

		// The clause and its later binding share the same null check, because binding cutOffDate
		// without the clause, or the reverse, makes Hibernate reject the query.
		if(cutOffDate != null){
			stringQuery.append(" and account.activatedDate <= :cutOffDate");
		}

		final Query query = getSession().createQuery(stringQuery.toString());
		query.setLong("employerId", employerId);
		query.setParameter("accountStatus", AccountStatusEnum.Active);
		query.setParameterList("submissionStatusList", Arrays.asList(AccountSubmissionStatusEnum.Available, AccountSubmissionStatusEnum.Resend));
		query.setParameter("lendingTradingEntityId", tradingEntityId);
				
		if(cutOffDate != null){
			query.setParameter("cutOffDate", cutOffDate);
		}

		return (List<Agreement>) query.list();
	}

	/**
	 * Each list that is null or empty is ignored as a filter, and the remaining filters are ANDed:
	 * clients [5] with employers [9] returns agreements of party role 5 whose account's employer
	 * is 9.
	 */
	@SuppressWarnings("unchecked")
	public List<Agreement> fetchByAccountIdPartyIdEmployerId(final List<Long> accounts, final List<Long> clients, final List<Long> employers) {

		final boolean searchByAccountId = ((accounts != null) && (!accounts.isEmpty()));
		final boolean searchByEmployerId = ((employers != null) && (!employers.isEmpty()));
		final boolean searchByClientId = ((clients != null) && (!clients.isEmpty()));

		List<Agreement> agreementsFound = null;

		// With no usable filter an empty list comes back and no query runs, so the call never
		// returns every agreement.
		if ((!searchByAccountId) && (!searchByEmployerId) && (!searchByClientId)) {
			agreementsFound = new ArrayList<Agreement>();
		} else {
			final Criteria criteria = getSession().createCriteria(Agreement.class, "agreement");
			// Joins the account association under the alias "account" so account id and employer
			// restrictions can be added to the same query.
			final Criteria accountCriteria = criteria.createCriteria("account", "account");

			if (searchByClientId) {
				criteria.add(Restrictions.in("agreement.partyRoleId", clients));
			}
			if (searchByAccountId) {
				accountCriteria.add(Restrictions.in("account.id", accounts));
			}
			if (searchByEmployerId) {
				accountCriteria.add(Restrictions.in("account.employerId", employers));
			}
			agreementsFound = (List<Agreement>) criteria.list();
		}

		return agreementsFound;
	}

	@SuppressWarnings("unchecked")
	public List<Agreement> fetchAgreementsInArrearsByEmployer(final Long employerId) {
		final Query query = getSession().createQuery("FROM Agreement WHERE account.employerId = :employerId AND account.inArrears=true");
		query.setLong("employerId", employerId);
		return (List<Agreement>) query.list();
	}

	@SuppressWarnings("unchecked")
	public List<Agreement> fetchListByPartyRoleIdList(final List<Long> partyRoleIdList) {
		// Not cacheable; the list is bound as the IN set.
		final Query query = getSession().createQuery("FROM Agreement WHERE partyRoleId in (:partyRoleId)");
		query.setParameterList("partyRoleId", partyRoleIdList);
		return (List<Agreement>) query.list();
	}

	public List<Agreement> fetchByEmployer(final Long employerId) {
		final Query query = getSession().createQuery("FROM Agreement WHERE account.employerId = :employerId");
		query.setLong("employerId", employerId);
		query.setCacheable(true);
		return (List<Agreement>) query.list();
	}

	@SuppressWarnings("unchecked")
	public Agreement fetchByAccountId(final Long accountId) {
		final Query query = getSession().createQuery("FROM Agreement where account.id = :accountId");
		query.setLong("accountId", accountId);
		query.setCacheable(true);
		return (Agreement) query.uniqueResult();
	}

	@SuppressWarnings("unchecked")
	public List<Agreement> fetchListNotClosed(final DateTime activatedDate) {
		final Query query = getSession().createQuery("FROM Agreement WHERE account.activatedDate < :activatedDate AND account.status != :status AND account.system = false");
		// Truncating to midnight makes the strict comparison exclude the whole given day: any time
		// on that day matches only accounts activated on earlier days.
		query.setParameter("activatedDate", activatedDate.withTime(0, 0, 0, 0));
		query.setParameter("status", AccountStatusEnum.Closed);
		query.setCacheable(true);
		return (List<Agreement>) query.list();
	}

	@SuppressWarnings("unchecked")
	public List<Agreement> fetchListNotClosedByBatch(final int batchId, final int batchSize, final DateTime activatedDate) {
		final int startIndex = (batchId - 1) * batchSize;

		// ORDER BY id keeps row order stable between calls, without which consecutive batches
		// could overlap or skip agreements.
		final Query query = getSession().createQuery("FROM Agreement WHERE account.activatedDate < :activatedDate AND account.status != :status AND account.system = false ORDER BY id");
		query.setParameter("activatedDate", activatedDate.withTime(0, 0, 0, 0));
		query.setParameter("status", AccountStatusEnum.Closed);
		query.setCacheable(true);
		query.setFirstResult(startIndex);
		query.setMaxResults(batchSize);
		return (List<Agreement>) query.list();
	}

	@SuppressWarnings("unchecked")
	public List<Long> fetchActiveAccountIdsByPartyRoleId(final long partyRoleId) {
		final Query query = getSession().createQuery("SELECT account.id FROM Agreement WHERE account.status = :status and partyRoleId = :partyRoleId and system = false");
		query.setParameter("status", AccountStatusEnum.Active);
		query.setParameter("partyRoleId", partyRoleId);

		// do not put results in the second level cache
		query.setCacheable(false);

		return query.list();
	} 
}
