/*
 * Hibernate DAO that reads employer deduction codes through HQL on the inherited session. The
 * expiring-codes query filters limited, active codes by end date and by the current-arrangement
 * criteria. It takes those criteria from the injected relationship DAO, which also binds their
 * parameters. Other methods decide whether a single code has expired, or fetch a code by its
 * arrangement relationship id.
 */
package com.evlelia.flexifin.masterdata.dao;

import com.evlelia.flexifin.masterdata.domain.EmployerDeductionCode;
import com.evlelia.flexifin.masterdata.shared.enums.ValidityStatusEnum;
import com.evlelia.flexifin.masterdata.shared.enums.ValidityTypeEnum;

import java.util.List;

import org.apache.commons.lang.exception.ExceptionUtils;
import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.joda.time.LocalDate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

public class EmployerDeductionCodeDAO extends GenericMasterdataDAOImpl<EmployerDeductionCode, Long> {
	private Logger log = LoggerFactory.getLogger(getClass());

	/**
	 * Supplies the current-arrangement querier whose criteria text and parameters are used
	 * together in the expiring-codes query.
	 */
	@Qualifier("deductionArrangementRelationshipDAO")
	@Autowired
	DeductionArrangementRelationshipDAO deductionArrangementRelationshipDAO;
	
	/** 
	 * Get list of employer ids with active limited deduction codes that end within the passed in days.
	 * Returns null if the query fails.
	 * @param daysToExpiry
	 * @return
	 */
	public List<Long> getEmployersWithDeductionCodesExpiringSoon(Integer daysToExpiry) {
		
		List codes = null;
		
		LocalDate maxDelDate = new LocalDate();
		// The cutoff is today plus the given days, so passing 30 includes codes ending on or
		// before 30 days from now; a null argument fails when it is unboxed.
		maxDelDate = maxDelDate.plusDays(daysToExpiry);
		try {
			Query query = getSession().createQuery("select ed.deductionArrangementRelationship.partyRoleTo.id "
					+ " from EmployerDeductionCode ed " + " where ed.validityType = '" + ValidityTypeEnum.LIMITED + "' "
					+ " and ed.validityStatus = '" + ValidityStatusEnum.ACTIVE + "' "
					+ " and ed.endDate <= :maxDelDate "
					+ deductionArrangementRelationshipDAO.getCurrentDeductionArrangementRelationshipQuerier().getCriteria("ed.deductionArrangementRelationship"));
			query.setParameter("maxDelDate", maxDelDate);
			deductionArrangementRelationshipDAO.getCurrentDeductionArrangementRelationshipQuerier().setParameters(query,  null);
			codes = query.list();
		} catch (HibernateException e) {
			// On a Hibernate error the failure is only logged and the method returns null instead
			// of a list.
			log.error(ExceptionUtils.getFullStackTrace(e));
		}
		return codes;
	}
	
	/**
	 * Given the employer deduction code id and current date (system date) 
	 * return if the code is expired or not (true means the code is expired) 
	 * @param employerDeductionCodeId
	 * @return
	 */
	public Boolean isEmployerDeductionCodeExpired(Long employerDeductionCodeId) {
		List codes = null;
		Boolean expired = false;
		
		//Expired once the current date is after the day following the end date
		Query query = getSession().createQuery("select ed.endDate, ed.validityType from EmployerDeductionCode ed where ed.id = :id ");
		query.setLong("id", employerDeductionCodeId);
		codes = query.list();
		
		// Both zero rows and more than one row for the id are treated as failures.
		if (codes.size()!=1){
			throw new RuntimeException("Code not found");
		} else {
			Object[] row = (Object[]) codes.get(0);
			// Unlimited codes report not expired without needing an end date.
			if (row[1] == ValidityTypeEnum.UNLIMITED){
				return false;
			} else {
			LocalDate endDate = (LocalDate) row[0];
			if (endDate==null){
				throw new RuntimeException("Non-null end date expected");
			} else {
				ValidityTypeEnum validity = (ValidityTypeEnum) row[1];
				if (validity.getIndex() == 2){
					expired = new Boolean(false);
				} else {
				LocalDate currentDate = new LocalDate();
				// A code stays unexpired through the day after its end date: with end date D, the
				// code is not expired on D+1 and is expired from D+2.
				if (currentDate.isAfter(endDate.plusDays(1))){
					expired = new Boolean(true);
				}
				}
			}
			}
		}
		
		return expired;
		
	}
	
	public EmployerDeductionCode fetchByDeductionArrangementId(long deductionArrangementId) {

		Query query = getSession().createQuery("from EmployerDeductionCode edc where edc.deductionArrangementRelationship.id  =  :deductionArrangementId");
		query.setParameter("deductionArrangementId", deductionArrangementId);
		// Returns null when no code matches; Hibernate throws if more than one row matches.
		EmployerDeductionCode result = (EmployerDeductionCode)query.uniqueResult();
        return result;
    }
}
