/*
 * Looks up one entity of the DAO's type by its name property through an HQL query.
 */
package com.evlelia.flexifin.common.dao;

import java.io.Serializable;

import org.hibernate.Query;

public class GenericTypeDAOImpl<E, PK extends Serializable> extends GenericDAOImpl<E, PK> {

	@SuppressWarnings("unchecked")
	public E findTypeByName(String name) {

		Query query = getSession().createQuery(String.format("FROM %s WHERE name = :name", getEntityClass().getName()));
		query.setString("name", name);
		// Yields null when no row matches; more than one match makes uniqueResult throw.
		return (E) query.uniqueResult();
	}

}
