/*
 * Answers questions about an employer's accounting periods: which periods fall within a date
 * range, whether a date lies in an open period or in the latest closed one, and which period
 * covers a date. Each query filters EmployerPeriod by the employer's partyRoleId and compares
 * dates on the linked accountingPeriod.
 */
package com.evlelia.flexifin.accounting.dao;

import com.evlelia.flexifin.accounting.domain.EmployerPeriod;
import com.evlelia.flexifin.accounting.shared.enums.EmployerPeriodStatusEnum;
import com.evlelia.flexifin.common.dao.GenericCachingDAOImpl;

import java.util.List;

import org.hibernate.Query;
import org.joda.time.LocalDate;

public class EmployerPeriodDAO extends GenericCachingDAOImpl<EmployerPeriod, Long> {

    @SuppressWarnings("unchecked")
    public List<EmployerPeriod> fetchListEndBetweenDatesOrderByDateTo(final LocalDate dateFrom, LocalDate dateTo, Long employerId) {
        // Selects periods that start on or after dateFrom and end strictly before dateTo, ordered
        // by earliest end first. A period ending exactly on dateTo is left out.
        Query query = getSession().createQuery("FROM EmployerPeriod WHERE accountingPeriod.dateFrom >= :dateFrom AND accountingPeriod.dateTo < :dateTo and partyRoleId = :partyRoleId order by accountingPeriod.dateTo");
        query.setParameter("dateFrom", dateFrom);
        query.setParameter("dateTo", dateTo);
        query.setParameter("partyRoleId", employerId);
        return query.list();
    }

    public boolean isDateOpenForEmployer(LocalDate date, Long employerId) {
        //dateTo > date - 1, i.e. the period ends on or after the given date
        LocalDate endDate = date.minusDays(1);
        Query query = getSession().createQuery("FROM EmployerPeriod WHERE accountingPeriod.dateFrom <= :date AND accountingPeriod.dateTo > :endDate  and partyRoleId = :employerId");
        query.setParameter("date", date);
        query.setParameter("endDate", endDate);
        query.setParameter("employerId", employerId);
        // Only the first matching row is checked, and the query has no ORDER BY, so if several
        // periods cover the date, which one decides is not fixed. No match returns false.
        List<EmployerPeriod> employerPeriods = query.list();
        if (employerPeriods.size() < 1) {
            return false;
        }
        EmployerPeriod employerPeriod = (EmployerPeriod) employerPeriods.get(0);
        return employerPeriod.getEmployerPeriodStatusEnum().equals(EmployerPeriodStatusEnum.Open);
    }

    public boolean isDateInRecentlyClosedPeriodForEmployer(LocalDate date, Long employerId) {
        boolean output = false;
        // The Closed period with the newest start date decides the answer. Older closed periods
        // are never checked, so a date inside one of them returns false.
        Query query = getSession().createQuery("FROM EmployerPeriod WHERE employerPeriodStatusEnum =:employerStatus and partyRoleId = :employerId order by  accountingPeriod.dateFrom DESC");
        query.setParameter("employerId", employerId);
        query.setParameter("employerStatus", EmployerPeriodStatusEnum.Closed);
        List<EmployerPeriod> employerPeriods = query.list();
        if (employerPeriods.size() < 1) {
            return output;
        }
        EmployerPeriod employerPeriod = employerPeriods.get(0);
        output = isBetweenInclusive(employerPeriod.getAccountingPeriod().getDateFrom(), employerPeriod.getAccountingPeriod().getDateTo(), date);
        return output;
    }

    /**
     * Both ends count, so a target equal to start or to end returns true.
     */
    boolean isBetweenInclusive(LocalDate start, LocalDate end, LocalDate target) {
        return !target.isBefore(start) && !target.isAfter(end);
    }

    @SuppressWarnings("unchecked")
    public List<EmployerPeriod> fetchEmployerPeriods(final Long employerId, final Long limit) {
        Query query = getSession().createQuery("FROM EmployerPeriod WHERE partyRoleId = :partyRoleId order by openingDate DESC");
        query.setParameter("partyRoleId", employerId);
        // A null or non-positive limit returns every period, newest opening date first.
        if(limit != null && limit > 0) {
            query.setMaxResults(limit.intValue());
        }
        query.setCacheable(true);
       
        return query.list();
    }

    public EmployerPeriod fetchEmployerPeriodByDate(Long employerId, LocalDate date) {
        // Both bounds are inclusive, the same range that isDateOpenForEmployer reaches with its
        // date-minus-one test. The query returns at most one row, or null if no period covers the
        // date.
        Query query = getSession().createQuery("FROM EmployerPeriod WHERE accountingPeriod.dateFrom <= :date AND accountingPeriod.dateTo >= :date  and partyRoleId = :employerId");
        query.setParameter("date", date);
        query.setParameter("employerId", employerId);
        query.setMaxResults(1);
        return (EmployerPeriod) query.uniqueResult();
    }

}
