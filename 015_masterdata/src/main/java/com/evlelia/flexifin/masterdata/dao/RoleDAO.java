/*
 * Data access for Role entities keyed by Long, adding an HQL query that lists all roles sorted by
 * name.
 */
package com.evlelia.flexifin.masterdata.dao;

import com.evlelia.flexifin.masterdata.domain.Role;

import java.util.List;

import org.hibernate.Query;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RoleDAO extends GenericMasterdataDAOImpl<Role, Long> {

  private Logger log = LoggerFactory.getLogger(getClass());

	@Override
	public Class<Role> getEntityClass() {
		return Role.class; 
	}

	/**
	 * Returns every role in ascending name order; the sorting is done by the database, not in
	 * memory.
	 */
	public List<Role> findAllByAscendingOrder() {
		Query query = getSession()
				.createQuery("from Role as role order by role.name asc");
		
		return query.list();
	}

}
