/*
 * Reads Country rows, either with their regions loaded or filtered to enabled ones.
 */
package com.evlelia.flexifin.masterdata.dao;

import com.evlelia.flexifin.masterdata.domain.core.Country;

import java.util.List;

import org.hibernate.Query;

public class CountryDAO extends GenericMasterdataDAOImpl<Country, Long> {

	@Override
	public Class<Country> getEntityClass() {
		return Country.class;
	}

	public List getCountriesWithRegions() {
		// The left join fetch loads each country's regions in the same query and keeps countries
		// that have none; distinct removes the repeated Country rows the join produces. Disabled
		// countries are included here.
		return this
				.getHibernateTemplate()
				.getSessionFactory()
				.getCurrentSession()
				.createQuery(
						"select distinct c from Country c left join fetch c.regions")
				.list();
	}
	
	public List<Country> fetchCountries() {
		Query query = this.getSession().createQuery(
				"select distinct c from Country c  where c.enabled=:enabled");
		query.setBoolean("enabled", true);

		return query.list();
	}
}
