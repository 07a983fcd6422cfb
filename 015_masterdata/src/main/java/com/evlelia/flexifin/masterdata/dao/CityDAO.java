/*
 * Reads enabled City rows through the inherited Hibernate session, either all at once or in pages
 * of at most 250. Each query binds enabled to true, so disabled cities never appear in any result.
 */
package com.evlelia.flexifin.masterdata.dao;

import com.evlelia.flexifin.masterdata.domain.core.City;

import java.util.List;

import org.hibernate.Query;

public class CityDAO extends GenericMasterdataDAOImpl<City, Long> {
	public List<City> getCityWithSuburbs() {
		Query query = this.getSession().createQuery(
				"select distinct c from City c where c.enabled=:enabled");
		query.setBoolean("enabled", true);

		return query.list();
	}
	
	public List<City> fetchCityWithSuburbsInBatch(Integer batchStartNumber) {
		Query query = this.getSession().createQuery(
				"select distinct c from City c where c.enabled=:enabled");
		query.setBoolean("enabled", true);
		// The offset skips batchStartNumber rows and the limit caps the page at 250, so a start of
		// 500 returns at most result rows 501 to 750.
		query.setFirstResult(batchStartNumber);
		query.setMaxResults(250);
		return query.list();
	}

	public List<City> fetchCitiesByRegionInBatch(Long regionId, Integer batchStartNumber) {
		// Same paging as the other batch methods, also limited to cities whose region id equals
		// regionId.
		Query query = this.getSession()
				.createQuery(
						"select distinct c from City c where c.region.id =:regionId and c.enabled=:enabled ");
		query.setBoolean("enabled", true);
		query.setParameter("regionId", regionId);
		query.setFirstResult(batchStartNumber);
		query.setMaxResults(250);
		return query.list();
	}

	public List<City> fetchCityInBatch(Integer batchStartNumber) {
		Query query = this.getSession().createQuery(
				"select distinct c from City c where c.enabled=:enabled");
		query.setBoolean("enabled", true);
		query.setFirstResult(batchStartNumber);
		query.setMaxResults(250);
		return query.list();
	}
}
