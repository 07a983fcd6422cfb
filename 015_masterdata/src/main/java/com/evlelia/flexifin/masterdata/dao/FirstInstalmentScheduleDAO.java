/*
 * Reads an employer's active first-instalment schedule rows with HQL on the inherited session.
 * Each query filters on employer id and status true, and they differ only in how cutOffDate is
 * matched: from today on, exactly, the earliest on or after a date, or on or before a date with
 * the newest first.
 */
package com.evlelia.flexifin.masterdata.dao;

import com.evlelia.flexifin.masterdata.domain.FirstInstalmentSchedule;

import java.util.List;

import org.hibernate.Query;
import org.joda.time.LocalDate;

public class FirstInstalmentScheduleDAO extends GenericMasterdataDAOImpl<FirstInstalmentSchedule, Long> {


    public List<FirstInstalmentSchedule> findAllByEmployer(Long employerId) {
        Query query = getSession().createQuery("FROM FirstInstalmentSchedule WHERE employer.id = :employerId AND cutOffDate >= :cutOffDate AND status = :status");
        query.setParameter("employerId", employerId);
        query.setParameter("status", true);
        // Today in the default time zone, so a cut-off of today is still kept.
        query.setParameter("cutOffDate", new LocalDate());
        List<FirstInstalmentSchedule> firstInstalmentSchedules = query.list();
        return firstInstalmentSchedules;
    }

    public LocalDate fetchFEIDByActivationDate(LocalDate accountActivationDate, Long employerId) {
        LocalDate feid = null;
        // The subquery takes the earliest active cut-off on or after activation, and the outer
        // query loads a row with that cut-off. For example, with cut-offs on days 5, 15 and 25 and
        // activation on day 10, day 15 is picked.
        Query query = getSession().createQuery("FROM FirstInstalmentSchedule WHERE cutOffDate = "
                + "(SELECT min(cutOffDate) FROM FirstInstalmentSchedule WHERE cutOffDate >= :accountActivationDate AND employer.id = :employerId AND status = :status) "
                + "AND status = :status AND employer.id = :employerId");
        query.setParameter("employerId", employerId);
        query.setParameter("accountActivationDate", accountActivationDate);
        query.setParameter("status", true);
        // Several rows can share that cut-off, and without this cap uniqueResult would fail on
        // them.
        query.setMaxResults(1);
        query.setCacheable(true);
        FirstInstalmentSchedule firstInstalmentSchedule = (FirstInstalmentSchedule) query.uniqueResult();
        // Null is returned when no active cut-off falls on or after the activation date.
        if (firstInstalmentSchedule != null) {
            feid = firstInstalmentSchedule.getFeidDate();
        }
        return feid;
    }
    
    public List<FirstInstalmentSchedule> findByCutOffDate(Long employerId,LocalDate cutOffDate) {
        
        Query query = getSession().createQuery("FROM FirstInstalmentSchedule WHERE employer.id = :employerId AND status = :status AND cutOffDate = :cutOffDate");
        query.setParameter("employerId", employerId);
        query.setParameter("status", true);
        query.setParameter("cutOffDate", cutOffDate);
        List<FirstInstalmentSchedule> firstInstalmentSchedules = query.list();
        return firstInstalmentSchedules;
    }
    
    public List<FirstInstalmentSchedule> fetchRecentCutOffDateByEmployerIdAndDate(Long employerId,LocalDate localDate){
        // Index 0 is the latest cut-off not after localDate, and the list is empty if there is
        // none.
        Query query = getSession().createQuery("FROM FirstInstalmentSchedule WHERE employer.id = :employerId AND status = :status AND cutOffDate <= :localDate order by cutOffDate desc");
        query.setParameter("employerId", employerId);
        query.setParameter("status", true);
        query.setParameter("localDate", localDate);
        List<FirstInstalmentSchedule> firstInstalmentSchedules = query.list();
        return firstInstalmentSchedules;
    }
}
