/*
 * Looks up AccountingPeriod rows through Hibernate HQL queries on the current session. The queries
 * match a single boundary date, the active period covering a transaction day, the first period
 * starting after a day, or the periods lying inside a date range. Each single-row lookup returns
 * null when nothing matches.
 */
package com.evlelia.flexifin.accounting.dao;

import com.evlelia.flexifin.accounting.domain.AccountingPeriod;
import com.evlelia.flexifin.common.dao.GenericCachingDAOImpl;

import java.util.List;

import org.hibernate.Query;
import org.joda.time.LocalDate;

public class AccountingPeriodDAO extends GenericCachingDAOImpl<AccountingPeriod, Long> {

    /**
     * Finds the period whose end date equals the given day exactly; uniqueResult throws if several
     * periods share that end date.
     */
    public AccountingPeriod fetchByDateTo(LocalDate dateTo) {
        final Query query = getSession().createQuery("FROM AccountingPeriod WHERE dateTo = :dateTo");
        query.setParameter("dateTo", dateTo);
        // Marks the query cacheable, so Hibernate can serve repeated lookups from its query cache
        // when that cache is enabled.
        query.setCacheable(true);
        return (AccountingPeriod) query.uniqueResult();
    }

    public AccountingPeriod fetchByDateFrom(LocalDate dateFrom) {
        final Query query = getSession().createQuery("FROM AccountingPeriod WHERE dateFrom = :dateFrom");
        query.setParameter("dateFrom", dateFrom);
        query.setCacheable(true);
        return (AccountingPeriod) query.uniqueResult();
    }

    public AccountingPeriod fetchActive(LocalDate transactionDate) {

        // Comparing dateTo > day-before is the same as dateTo >= transactionDate, so a period
        // ending on the transaction day itself still counts as active.
        final LocalDate endDate = transactionDate.minusDays(1);
        final Query query = getSession().createQuery("FROM AccountingPeriod where dateFrom <= :transactionDate AND dateTo > :endDate AND active = true");

        query.setParameter("transactionDate", transactionDate);
        query.setParameter("endDate", endDate);
        query.setCacheable(true);

        return (AccountingPeriod) query.uniqueResult();
    }

    /**
     * Returns the earliest period that starts strictly after the given day. Ordering by dateFrom
     * and capping at one row lets uniqueResult return that first row without failing on many
     * matches.
     */
    public AccountingPeriod fetchNext(LocalDate transactionDate) {
        final Query query = getSession().createQuery("FROM AccountingPeriod where dateFrom > :transactionDate order by dateFrom ASC");
        query.setParameter("transactionDate", transactionDate);
        query.setMaxResults(1);
        return (AccountingPeriod) query.uniqueResult();
    }

    public List<AccountingPeriod> fetchListEndBetweenDatesOrderByDateTo(LocalDate dateFrom, LocalDate dateTo) {
        // Keeps only periods lying wholly inside the range: they start on or after dateFrom and
        // end strictly before dateTo. The result is sorted by end date.
        final Query query = getSession().createQuery("FROM AccountingPeriod WHERE dateFrom >= :dateFrom AND dateTo < :dateTo ORDER BY dateTo");

        query.setParameter("dateFrom", dateFrom);
        query.setParameter("dateTo", dateTo);
        query.setCacheable(true);

        return (List<AccountingPeriod>) query.list();
    }
}
