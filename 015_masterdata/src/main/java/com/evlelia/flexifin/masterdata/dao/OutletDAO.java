/*
 * Generic masterdata DAO for outlets, adding a cached query for outlets that have not yet expired.
 */
package com.evlelia.flexifin.masterdata.dao;

import com.evlelia.flexifin.masterdata.domain.role.Outlet;

import java.util.List;

import org.hibernate.Query;
import org.joda.time.DateTime;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Dao for Outlets 
 *
 */

public class OutletDAO extends GenericMasterdataDAOImpl<Outlet, Long> {
	
	@SuppressWarnings("unused")
	private Logger log = LoggerFactory.getLogger(this.getClass());

	@Override
	public Class<Outlet> getEntityClass() {
		return Outlet.class;
	}
	
	/**
	 * An outlet counts as current when toDate is unset or not before now. Passing false also drops
	 * disabled outlets. A null argument fails on unboxing.
	 */
	@SuppressWarnings("unchecked")
	public List<Outlet> fetchNonExpired(Boolean includeDisabled) {
        String hql = "FROM Outlet where (toDate is null or toDate >= :currentDate)";
        if(!includeDisabled) {
        	hql += " and enabled = true";
        }
        Query query = this.getSession().createQuery(hql);
        query.setParameter("currentDate", new DateTime());
        query.setCacheable(true);
		return query.list();
	}
}
