/*
 * Data access for Region entities keyed by Long, adding a paged HQL query for the enabled regions
 * of one country.
 */
package com.evlelia.flexifin.masterdata.dao;

import com.evlelia.flexifin.masterdata.domain.core.Region;

import java.util.List;

import org.hibernate.Query;

public class RegionDAO extends GenericMasterdataDAOImpl<Region, Long> {
	
	@Override
	public Class<Region> getEntityClass() {
		return Region.class;
	}

	/**
	 * Returns at most 250 distinct enabled regions starting at the zero-based offset
	 * batchStartNumber, so 0 gives the first page and 250 the second. The query has no order by,
	 * so which rows fall on each page depends on database order.
	 */
	public List<Region> fetchRegionsByCountryInBatch(Long countryId, Integer batchStartNumber) {
		Query query = getSession().createQuery("select distinct r from Region r where r.country.id =:countryId " + " and r.enabled=:enabled ");
		query.setBoolean("enabled", true);
		query.setParameter("countryId", countryId);
		query.setFirstResult(batchStartNumber);
		query.setMaxResults(250);
		return query.list();
	}

	
	
	
}
