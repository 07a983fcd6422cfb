/*
 * Data access for Suburb entities keyed by Long, adding a paged HQL query for the enabled suburbs
 * of one city.
 */
package com.evlelia.flexifin.masterdata.dao;

import com.evlelia.flexifin.masterdata.domain.core.Suburb;

import java.util.List;

import org.hibernate.Query;

public class SuburbDAO extends GenericMasterdataDAOImpl<Suburb, Long> {

	/**
	 * Returns at most 250 distinct enabled suburbs from the zero-based offset batchStartNumber,
	 * for example offset 500 for the third page; with no order by, page contents follow database
	 * order.
	 */
	public List<Suburb> fetchSuburbsByCityInBatch(Long cityId, Integer batchStartNumber) {
		Query query = getSession().createQuery("select distinct s from Suburb s where s.city.id =:cityId " +
				"  and s.enabled=:enabled ");
		query.setBoolean("enabled", true);
		query.setParameter("cityId", cityId);
		query.setFirstResult(batchStartNumber);
		query.setMaxResults(250);
		return query.list();
	}
}
