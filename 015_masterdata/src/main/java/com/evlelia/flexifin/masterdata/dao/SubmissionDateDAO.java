/*
 * Finds SubmissionDate rows either inside an inclusive due-date window, compared on calendar date
 * in SQL, or by deduction configuration id.
 */
package com.evlelia.flexifin.masterdata.dao;

import com.evlelia.flexifin.masterdata.domain.SubmissionDate;

import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.criterion.Restrictions;
import org.hibernate.type.StandardBasicTypes;
import org.joda.time.DateTime;

public class SubmissionDateDAO extends GenericMasterdataDAOImpl<SubmissionDate, Long> {
	/**
	 * Both bounds are inclusive and DATE(due_date) strips the time, as in the receipting lookup;
	 * neither start nor end may be null, since toDate() is called on each.
	 */
	public  List<SubmissionDate> findSubmissions(DateTime start, DateTime end){
		
		Criteria criteria = getSession().createCriteria(SubmissionDate.class);
		criteria.add(Restrictions.sqlRestriction("(DATE(due_date) >= ?)", start.toDate(), StandardBasicTypes.DATE));
		criteria.add(Restrictions.sqlRestriction("(DATE(due_date) <= ?)", end.toDate(), StandardBasicTypes.DATE));

		return criteria.list();
		
		
	}
	
	public List<SubmissionDate> findSubmissionByConfigId(Long configId){
		
		Criteria criteria = getSession().createCriteria(SubmissionDate.class);
		// Restrictions.eq resolves this name as a mapped property of SubmissionDate, not as a raw
		// column name.
		criteria.add(Restrictions.eq("deduction_configuration_id", configId));
		return criteria.list();
	}

}
