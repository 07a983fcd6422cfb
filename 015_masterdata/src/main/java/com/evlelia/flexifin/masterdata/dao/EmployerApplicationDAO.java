/*
 * Data access for EmployerApplication entities, with a lookup by employer id.
 */
package com.evlelia.flexifin.masterdata.dao;

import com.evlelia.flexifin.masterdata.domain.application.EmployerApplication;

import org.hibernate.Query;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EmployerApplicationDAO extends GenericMasterdataDAOImpl<EmployerApplication, Long> {

	private Logger log = LoggerFactory.getLogger(getClass());
	
	@Override
	public Class<EmployerApplication> getEntityClass() {
		return EmployerApplication.class;
	}
	
	public EmployerApplication fetchEmployerApplicationIByEmployerId(Long employerId) {
		Query query = getSession().createQuery("FROM EmployerApplication WHERE employerId = :employerId");
		query.setLong("employerId", employerId);
		// Capping the query at one row stops uniqueResult from throwing when an employer has
		// several applications. One of them is returned, in no set order, or null if there are
		// none.
		query.setMaxResults(1);
		return (EmployerApplication) query.uniqueResult();
	}
	
}
