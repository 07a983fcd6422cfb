/*
 * Looks up ReceiptingDate rows in three ways: by a due-date window through SQL restrictions, by
 * configuration id through a property criterion, and by employer by walking that employer's
 * current deduction arrangement in memory. The employer path depends on the injected
 * DeductionArrangementRelationshipDAO.
 */
package com.evlelia.flexifin.masterdata.dao;

import com.evlelia.flexifin.masterdata.domain.DeductionArrangementRelationship;
import com.evlelia.flexifin.masterdata.domain.ReceiptingDate;

import java.util.ArrayList;
import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.criterion.Restrictions;
import org.hibernate.type.StandardBasicTypes;
import org.joda.time.DateTime;
import org.springframework.beans.factory.annotation.Autowired;

public class ReceiptingDateDAO extends GenericMasterdataDAOImpl<ReceiptingDate, Long>{

	@Autowired
	EmployerDAO employerDAO;
	@Autowired
	DeductionArrangementRelationshipDAO deductionArrangementRelationshipDAO;
	
	/**
	 * Both bounds are inclusive and compare calendar dates only, because DATE(due_date) drops the
	 * time; with start and end on the same day, a row due that day at 17:00 is returned. Neither
	 * bound may be null, since toDate() is called on each.
	 */
	public  List<ReceiptingDate> findReceipting(DateTime start, DateTime end){
		
		Criteria criteria = getSession().createCriteria(ReceiptingDate.class);
		criteria.add(Restrictions.sqlRestriction("(DATE(due_date) >= ?)", start.toDate(), StandardBasicTypes.DATE));
		criteria.add(Restrictions.sqlRestriction("(DATE(due_date) <= ?)", end.toDate(), StandardBasicTypes.DATE));

		return criteria.list();
		
		
	}
	
	/**
	 * Copies the receipting dates of the employer's current arrangement into a new list, so
	 * changes to the result leave the configuration's collection untouched; if getCurrent returns
	 * null, the next line throws NullPointerException.
	 */
	public List<ReceiptingDate> findReceiptingByEmployerId(Long employerId){
		
		List<ReceiptingDate> receiptingDates = new ArrayList<ReceiptingDate>();
		DeductionArrangementRelationship deductionArrangementRelationship = deductionArrangementRelationshipDAO.getCurrent(employerId);
		receiptingDates.addAll(deductionArrangementRelationship.getDeductionConfiguration().getReceiptingDates());
		return receiptingDates;
	}
	
	public List<ReceiptingDate> findReceiptingByConfigId(Long configId){
		
		Criteria criteria = getSession().createCriteria(ReceiptingDate.class);
		// Matches the id of the associated deductionConfiguration, which Criteria resolves through
		// the property path.
		criteria.add(Restrictions.eq("deductionConfiguration.id", configId));
		return criteria.list();
	}


	
}
