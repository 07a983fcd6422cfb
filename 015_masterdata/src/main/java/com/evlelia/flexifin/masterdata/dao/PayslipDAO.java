/*
 * Reads and closes payslips through HQL on the Hibernate session supplied by the generic
 * masterdata DAO. A payslip counts as current while its toDate is null. The lookups find an
 * employee's current payslip, and updateLatestPayslipToDate closes the current ones for an
 * employment. Each method catches HibernateException and logs it without rethrowing, so callers
 * get null or nothing on failure.
 */
package com.evlelia.flexifin.masterdata.dao;

import com.evlelia.flexifin.masterdata.domain.Employment;
import com.evlelia.flexifin.masterdata.domain.Payslip;
import com.evlelia.flexifin.masterdata.domain.PayslipLineItem;
import com.evlelia.flexifin.masterdata.domain.role.Employee;

import java.util.List;

import org.apache.commons.lang.exception.ExceptionUtils;
import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.joda.time.DateTime;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PayslipDAO extends GenericMasterdataDAOImpl<Payslip, Long> {

    private Logger log = LoggerFactory.getLogger(getClass());

    @Override
    public Class<Payslip> getEntityClass() {
        return Payslip.class;
    }

    public Payslip getLatestPayslip(Employee employee) {
        Payslip latestPayslip = null;

        try {
            Query query = getSession()
                    .createQuery("select ps from Payslip ps where ps.employment.partyRoleTo.id=:employeeId and ps.toDate is null");
            query.setLong("employeeId", employee.getId());
            // uniqueResult gives null when nothing matches; if several open payslips match, it
            // throws a HibernateException subtype, so the catch also turns that case into null.
            latestPayslip = (Payslip) query.uniqueResult();
        } catch (HibernateException e) {

            log.error("Error finding latest payslip for employee " + employee.getId());
            log.error(ExceptionUtils.getFullStackTrace(e));

        }
        return latestPayslip;

    }
    
    
   public Long getLatestPayslipId(Employee employee) {
	    Long latestPayslipId = null;

        try {
            Query query = getSession()
                    .createQuery("select ps.id from Payslip ps inner join ps.employment em where ps.employment.id = em.id and em.partyRoleTo.id=:employeeId and em.toDate is null and ps.toDate is null");
            query.setLong("employeeId", employee.getId());
            Object obj = query.uniqueResult();
            if (obj != null){
            	latestPayslipId = (Long) obj;
            }
        } catch (HibernateException e) {

            log.error("Error finding latest payslip id for employee " + employee.getId());
            log.error(ExceptionUtils.getFullStackTrace(e));

        }
        return latestPayslipId;

    }


    public void updateLatestPayslipToDate(Employment employment) {

        try {

            Query query = getSession()
                    .createQuery("update Payslip ps set ps.toDate=:toDate where ps.employment.id=:id and ps.toDate is null");
            // The closing timestamp is the current time, not a date taken from the employment.
            query.setParameter("toDate", new DateTime());
            query.setParameter("id",employment.getId() );
            // A bulk HQL update bypasses the session, so Payslip objects already loaded keep their
            // old toDate; the affected row count is ignored.
            query.executeUpdate();

        } catch (HibernateException e) {
            log.error(ExceptionUtils.getFullStackTrace(e));

        }


    }

    public List<PayslipLineItem> getPayslipLineItems(Long payslipId) {

    List<PayslipLineItem> payslipLineItems = null ;

    try {
        Query query = getSession()
                .createQuery("select ps.payslipLineItems from Payslip ps where ps.id=:payslipId");
        query.setLong("payslipId", payslipId);
        payslipLineItems = query.list();
    } catch (HibernateException e) {

        log.error("Error finding payslipLineItems for payslip " + payslipId);
        log.error(ExceptionUtils.getFullStackTrace(e));

    }
     return payslipLineItems;
    }


}
