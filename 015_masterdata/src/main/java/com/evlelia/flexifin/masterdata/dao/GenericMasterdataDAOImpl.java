/*
 * Adds to the common generic DAO the queries shared by masterdata entities, each built as HQL from
 * the entity class that the subclass returns from getEntityClass. Party-role queries treat a null
 * toDate as current. deletePartyRole soft-deletes by setting toDate instead of removing the row.
 * Lookup entities are found by name, and two static helpers build optional query fragments from
 * strings that may be null or empty.
 */
package com.evlelia.flexifin.masterdata.dao;

import com.google.common.base.Strings;
import com.evlelia.flexifin.common.dao.GenericDAOImpl;
import com.evlelia.flexifin.common.domain.AbstractLookupEntity;
import com.evlelia.flexifin.exception.FlexiFinSystemException;
import com.evlelia.flexifin.masterdata.domain.core.PartyRole;
import com.evlelia.flexifin.masterdata.exception.MasterdataBusinessException;
import com.evlelia.flexifin.masterdata.exception.MasterdataSystemException;
import com.evlelia.flexifin.masterdata.exception.MasterdataValidationException;

import java.beans.Introspector;
import java.io.Serializable;
import java.util.List;

import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.joda.time.DateTime;

public abstract class GenericMasterdataDAOImpl<E, PK extends Serializable> extends GenericDAOImpl<E, PK> implements GenericMasterdataDAO<E, PK> {

	@Override
	public E fetchEntityByPartyId(long partyId) {
		// Joins the entity to its party and returns the one whose party has this id. It gives null
		// when none matches, and uniqueResult throws when several do. The session comes from the
		// template's session factory instead of getSession.
		Query query = getHibernateTemplate().getSessionFactory().getCurrentSession().createQuery("select o from " + getEntityClass().getName() + " o inner join o.party p where p.id=:partyId");
		query.setParameter("partyId", partyId);
		query.setCacheable(true);
		E entity = (E) query.uniqueResult();
		return entity;
	}

	@Override
	public List<Long> fetchListPartyRole_id() {
		try {
			// Returns only the ids of rows whose toDate is null.
			String hql = "select pr.id from " + getEntityClass().getName() + " pr where pr.toDate is null";
			Query query = getSession().createQuery(hql);
                        query.setCacheable(true);
			List<Long> partyRoles = query.list();
			return partyRoles;
		} catch (HibernateException e) {
			throw new MasterdataSystemException(e, "system.db", e.getMessage());
		}
	}

	@Override
	public List<E> fetchListPartyRole_nonExpired() {
		try {
			// A role counts as non-expired when it has no end date or ends now or later. The
			// current time is taken at each call.
			String hql = "select pr from " + getEntityClass().getName() + " pr where  pr.toDate is null or pr.toDate >= :currentDate ";
			Query query = getSession().createQuery(hql);
			query.setParameter("currentDate", new DateTime());
                        query.setCacheable(true);
			List<E> partyRoles = query.list();
			return partyRoles;
		} catch (HibernateException e) {
			throw new MasterdataSystemException(e, "system.db", e.getMessage());
		}
	}

	@Override
	public List<E> fetchListPartyRoleByParent(PartyRole parent) {
		try {
			// The property to filter on is the parent's runtime class name with its first letter
			// lowercased. For example, a Division parent filters on pr.division.id, so the entity
			// must have a property with that name.
			String hql = "select pr from " + getEntityClass().getName() + " pr where pr." + Introspector.decapitalize(parent.getClass().getSimpleName()) + ".id = :parentId and pr.toDate is null";
			Query query = getSession().createQuery(hql);
			query.setParameter("parentId", parent.getId());
                        query.setCacheable(true);
			List<E> partyRoles = query.list();
			return partyRoles;
		} catch (HibernateException e) {
			throw new MasterdataSystemException(e, "system.db", e.getMessage());
		}
	}

	@Override
	public void deletePartyRole(PK partyRoleId) {
		try {
			// Soft delete: the row stays and only toDate is set to now, so the toDate-is-null
			// queries above stop returning it. A missing id or an entity that is not a PartyRole
			// raises a MasterdataBusinessException.
			E partyRole = findById(partyRoleId);
			if (partyRole == null) {
				throw new MasterdataBusinessException("error.dao.notfound", partyRoleId);
			}

			if (!(partyRole instanceof PartyRole)) {
				throw new MasterdataBusinessException("error.dao.expectedargtype.indirect", PartyRole.class.getSimpleName());
			}

			DateTime today = new DateTime();
			((PartyRole) partyRole).setToDate(today);
			update(partyRole);
		} catch (HibernateException e) {
			throw new MasterdataSystemException(e, "error.dao.deletePartyRole");
		}
	}

	/**
	 * Find a lookup entity by name. Must only be used for AbstractLookupEntity
	 * classes.
	 *
	 * @param name
	 * @return The lookup entity
	 */
	public E findLookupByName(String name) {
		// The class check guards the query below, which relies on a name property. A missing row
		// is treated as an error rather than returned as null.
		if (!AbstractLookupEntity.class.isAssignableFrom(getEntityClass())) {
                    throw new MasterdataValidationException("findLookupByName can only be called on an AbstractLookupEntity class");
		}
		Query query = getSession().createQuery("select lookup from " + getEntityClass().getName() + " lookup where lookup.name=:name");
		query.setParameter("name", name);
		query.setCacheable(true);
		Object obj = query.uniqueResult();
		if (obj == null)//throw exception
		{
			throw new FlexiFinSystemException("system.db.staticdatanotfound", getEntityClass().getSimpleName(), name);
		}
		return (E) obj;
	}

	/**
	 * Returns the template with %s replaced by the string if it is not blank,
	 * otherwise an empty string.
	 *
	 * @param s
	 * @param template
	 * @return
	 */
	static String replaceIfNotBlank(String s, String template) {
		// Every %s is replaced. Example: s "abc" with template "and name='%s'" gives "and
		// name='abc'", while null or "" gives "". A whitespace-only s still counts as not blank,
		// because only null and empty are checked.
		return !Strings.isNullOrEmpty(s) ? template.replace("%s", s) : "";
	}

	/**
	 * Return retval (usually a comma) if the string is not null and not blank.
	 *
	 * @param s
	 * @return
	 */
	static String stringIfNotBlank(String s, String retval) {
		// Example: a non-empty s with retval "," returns ",", while null or "" returns "".
		return !Strings.isNullOrEmpty(s) ? retval : "";
	}

	/**
	 * Find the entities whose parent (the property named after the parent class, e.g. loanApplication) has the given id.
	 */
	public List<E> findByParentId(Class<?> parentClass, Long parentId) {
		// Unlike fetchListPartyRoleByParent, the property name comes from the given class, there
		// is no toDate filter and the query is not cached.
		String parent = Introspector.decapitalize(parentClass.getSimpleName());
		Query query = getSession().createQuery("from " + getEntityClass().getName() + " e where e." + parent + ".id=:parentId");
		query.setParameter("parentId", parentId);
		return query.list();
	}

	/**
	 * find an entity by its id
	 *
	 * @param id
	 * @return the persistent object
	 */
	public E findByIdCacheable(PK id) {
		// Loads by id through a cacheable HQL query, so repeated calls can be served from
		// Hibernate's query cache. It returns null when no row has this id.
		Query query = getSession().createQuery("from " + getEntityClass().getName() + " e where e.id=:id");
		query.setParameter("id", id);
		query.setCacheable(true);
		return (E) query.uniqueResult();
	}
}
