/*
 * Reads Agreement entities through Hibernate, each method building an HQL query or a Criteria on
 * the current session and returning agreements, account ids or a count. Most filters go through
 * the agreement's linked account (status, system flag, employer, lending trading entity,
 * activation date, arrears flag) or through the agreement's party role id. No method writes data
 * or keeps state of its own; every call depends only on the inherited session and its arguments.
 * Some queries are marked cacheable and some are not, and the two party-role list methods differ
 * only in that flag.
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

public class AgreementDAO
        extends GenericCachingDAOImpl<Agreement, Long> {

    public AgreementDAO() {
        super();
    }

    /**
     * Looks up the single agreement linked to the given account entity; uniqueResult returns null
     * when none matches and throws if more than one row matches.
     */
    public Agreement fetchByAccount(Account account) {
        Query query = getSession().createQuery("FROM Agreement WHERE account=:account");
        query.setEntity("account", account);
        query.setCacheable(true);
        Agreement agreement = (Agreement) query.uniqueResult();
        return agreement;
    }

    /**
     * Marked cacheable, so repeated calls for the same party role id can be answered from the
     * Hibernate query cache when it is enabled.
     */
    @SuppressWarnings("unchecked")
    public List<Agreement> fetchListByPartyRoleId(Long partyRoleId) {
        Query query = getSession().createQuery("FROM Agreement a WHERE a.partyRoleId=:partyRoleId");
        query.setLong("partyRoleId", partyRoleId);
        query.setCacheable(true);
        List<Agreement> agreements = (List<Agreement>) query.list();
        return agreements;
    }

    /**
     * Same query as fetchListByPartyRoleId but with caching off, so each call goes to the database
     * and sees rows written since the last cached read.
     */
    @SuppressWarnings("unchecked")
    public List<Agreement> fetchListByPartyRoleIdWithoutCache(Long partyRoleId) {
        Query query = getSession().createQuery("FROM Agreement a WHERE a.partyRoleId=:partyRoleId");
        query.setLong("partyRoleId", partyRoleId);
        query.setCacheable(false);
        List<Agreement> agreements = (List<Agreement>) query.list();
        return agreements;
    }

    /**
     * Counts agreements whose account is Active and not a system account for this party role;
     * COUNT always yields one row, so the result is 0 rather than null when nothing matches.
     */
    public Long fetchActiveAccountCountByPartyRoleId(Long partyRoleId) {
        Query query = getSession().createQuery("SELECT COUNT(*) FROM Agreement a WHERE a.account.status = :status and a.account.system = false and a.partyRoleId=:partyRoleId");
        query.setParameter("status", AccountStatusEnum.Active);
        query.setLong("partyRoleId", partyRoleId);
        query.setCacheable(true);
        Long count = (Long) query.uniqueResult();
        return count;
    }

    /**
     * Selects agreements that can be submitted for an employer and lending trading entity: the
     * account must be Active and its submission status Available or Resend. A null cutOffDate
     * drops the activation-date limit entirely.
     */
    public List<Agreement> fetchSubmissibleByEmployerAndTradingEntity(Long employerId, Long tradingEntityId, DateTime cutOffDate) {
        StringBuffer stringQuery = new StringBuffer("FROM Agreement WHERE account.employerId = :employerId " +
                "AND account.status = :accountStatus " +
                "AND account.submissionStatus in :submissionStatusList " +
                "AND account.lendingTradingEntityId= :lendingTradingEntityId ");

        if (cutOffDate != null)
            stringQuery.append(" and account.activatedDate <= :cutOffDate");

        Query query = getSession().createQuery(stringQuery.toString());

        query.setLong("employerId", employerId);
        query.setParameter("accountStatus", AccountStatusEnum.Active);
        query.setParameterList("submissionStatusList", Arrays.asList(AccountSubmissionStatusEnum.Available, AccountSubmissionStatusEnum.Resend));
        query.setParameter("lendingTradingEntityId", tradingEntityId);

        // The parameter is bound only when the clause above was appended; the two null checks must
        // stay in step, because binding a named parameter the query text lacks makes Hibernate
        // throw.
        if (cutOffDate != null)
            query.setParameter("cutOffDate", cutOffDate);

        return query.list();
    }

    /**
     * Each list is ignored when it is null or empty, and the remaining filters are ANDed. For
     * example, clients [5] and employers [7, 8] with no accounts returns agreements of party role
     * 5 whose account employer is 7 or 8.
     */
    @SuppressWarnings("unchecked")
    public List<Agreement> fetchByAccountIdPartyIdEmployerId(List<Long> accounts, List<Long> clients, List<Long> employers) {
        boolean searchByAccountId = accounts != null && !accounts.isEmpty();
        boolean searchByEmployerId = employers != null && !employers.isEmpty();
        boolean searchByClientId = clients != null && !clients.isEmpty();
        List<Agreement> agreementsFound = null;
        // With no usable filter, an empty list is returned without querying, rather than loading
        // every agreement.
        if (!searchByAccountId && !searchByEmployerId && !searchByClientId) {
            agreementsFound = new ArrayList<Agreement>();
        } else {
            Criteria criteria = getSession().createCriteria(Agreement.class, "agreement");
            // The sub-criteria joins the account association so its id and employerId can be
            // restricted; agreement-level restrictions go on the outer criteria.
            Criteria accountCriteria = criteria.createCriteria("account", "account");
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
    public List<Agreement> fetchAgreementsInArrearsByEmployer(Long employerId) {

        Query query = getSession().createQuery("FROM Agreement WHERE account.employerId = :employerId AND account.inArrears=true");
        query.setLong("employerId", employerId);
        return query.list();
    }

    @SuppressWarnings("unchecked")
    public List<Agreement> fetchListByPartyRoleIdList(List<Long> partyRoleIdList) {

        Query query = getSession().createQuery("FROM Agreement WHERE partyRoleId in (:partyRoleId)");
        query.setParameterList("partyRoleId", partyRoleIdList);

        return query.list();
    }


    @SuppressWarnings("unchecked")
    public List<Agreement> fetchByEmployer(Long employerId) {
        Query query = getSession().createQuery("FROM Agreement WHERE account.employerId = :employerId");
        query.setLong("employerId", employerId);
        query.setCacheable(true);
        return query.list();
    }

    public Agreement fetchByAccountId(Long accountId) {
        Query query = getSession().createQuery("FROM Agreement where account.id = :accountId");
        query.setLong("accountId", accountId);
        query.setCacheable(true);
        return (Agreement) query.uniqueResult();
    }

    @SuppressWarnings("unchecked")
    public List<Agreement> fetchListNotClosed(DateTime activatedDate) {

        // Returns agreements whose account is not Closed, is not a system account and was
        // activated before the start of the given day.
        Query query = getSession().createQuery("FROM Agreement WHERE account.activatedDate < :activatedDate " +
                "AND account.status != :status " +
                "AND account.system = false");
        // Truncating to midnight makes the limit day-based: a value of 14:30 on some day becomes
        // 00:00 that day, so accounts activated at any time that day are excluded.
        query.setParameter("activatedDate", activatedDate.withTime(0, 0, 0, 0));
        query.setParameter("status", AccountStatusEnum.Closed);
        query.setCacheable(true);
        return query.list();
    }

    @SuppressWarnings("unchecked")
    public List<Agreement> fetchListNotClosedByBatch(int batchId, int batchSize, DateTime activatedDate) {
        // batchId counts from 1: batchId 3 with batchSize 100 gives startIndex 200, so rows 201 to
        // 300 are returned; batchId 0 would give a negative offset.
        int startIndex = (batchId - 1) * batchSize;

        Query query = getSession().createQuery("FROM Agreement WHERE account.activatedDate < :activatedDate " +
                "AND account.status != :status " +
                "AND account.system = false ORDER BY id");
        query.setParameter("activatedDate", activatedDate.withTime(0, 0, 0, 0));
        query.setParameter("status", AccountStatusEnum.Closed);
        query.setCacheable(true);
        query.setFirstResult(startIndex);
        query.setMaxResults(batchSize);

        return query.list();
    }

    @SuppressWarnings("unchecked")
    public List<Long> fetchActiveAccountIdsByPartyRoleId(long partyRoleId) {
        // Returns only the ids of Active accounts for the party role, read without the query cache
        // so the list reflects current rows.
        Query query = getSession().createQuery("SELECT account.id FROM Agreement WHERE account.status = :status and partyRoleId = :partyRoleId and system = false");
        query.setParameter("status", AccountStatusEnum.Active);
        query.setParameter("partyRoleId", partyRoleId);
        query.setCacheable(false);
        return query.list();
    }
}
