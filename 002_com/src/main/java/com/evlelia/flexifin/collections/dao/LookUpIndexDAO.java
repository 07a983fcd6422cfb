/*
 * Reads lookup data with HQL: the LookupIndex rows that have no parent, and rows of a lookup
 * entity named at run time, filtered by id, by a parent's id or by an enabled flag. Entity and
 * property names are concatenated into the query text, so each is first checked by
 * checkQualifiedName. Hibernate failures are rethrown as collections business or system
 * exceptions.
 */
package com.evlelia.flexifin.collections.dao;

import com.google.common.collect.Sets;
import com.evlelia.flexifin.collections.domain.LookupIndex;
import com.evlelia.flexifin.collections.exception.CollectionsBusinessException;
import com.evlelia.flexifin.collections.exception.CollectionsSystemException;
import com.evlelia.flexifin.collections.exception.CollectionsValidationException;
import com.evlelia.flexifin.common.dao.GenericDAOImpl;
import com.evlelia.flexifin.exception.ErrorMessage;

import java.util.List;

import org.apache.commons.lang.exception.ExceptionUtils;
import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LookUpIndexDAO extends GenericDAOImpl<LookupIndex, Long> {

	private Logger log = LoggerFactory.getLogger(LookUpIndexDAO.class);

	/**
	 * This method get all look up index whose parentLookUpIndex is null
	 */
	@SuppressWarnings("unchecked")
	public List<LookupIndex> fetchRootLookUpIndex() {
		List<LookupIndex> lookupIndexList = null;
		try {
			String queryStr = "from LookupIndex dbl where dbl.parentLookupIndex = null";
			Query query = getSession().createQuery(queryStr);
			lookupIndexList = query.list();
		} catch (HibernateException e) {
			log.error("Error fetching the root lookup index ");
			log.error(ExceptionUtils.getFullStackTrace(e));
			// The full stack trace is logged first, then the failure surfaces as a business
			// exception with a fixed message.
			throw new CollectionsBusinessException(e,
					"Error occurred while fetching Lookupindex");
		}
		return lookupIndexList;
	}

	@SuppressWarnings("unchecked")
	public List fetchListLookUpValue(final String lookupClassName, final Long parentLookUpValue, final String parentPropertyName, final Boolean includeDisabled) {
		List list = null;
		try {
			if(parentLookUpValue != null) {
				if(parentPropertyName == null || parentPropertyName.isEmpty()) {
					throw new CollectionsValidationException(Sets.newHashSet(new ErrorMessage("validation.input.nullorempty", new String[]{"parentPropertyName"})));
				}
				checkQualifiedName(lookupClassName);
				checkQualifiedName(parentPropertyName);
				// With lookupClassName Region, parentPropertyName country and includeDisabled
				// false, the text becomes: select lookup from Region lookup where country.id =
				// :parentLookUpValue and lookup.enabled = true. includeDisabled is unboxed, so a
				// null value throws.
				Query query = getSession().createQuery("select lookup from "+ lookupClassName + " lookup where "+ parentPropertyName+".id = :parentLookUpValue" + (includeDisabled ? "" : " and lookup.enabled = true"));
				query.setParameter("parentLookUpValue", parentLookUpValue);
				list = query.list();
			} else {
				checkQualifiedName(lookupClassName);
				list = getSession().createQuery("select lookup from "+ lookupClassName + " lookup "+ (includeDisabled ? "" : " where lookup.enabled = true")).list();
			}
		}catch(Exception e) {
			// Every failure in the try block leaves as a CollectionsSystemException keyed
			// system.db.fetch with the class name. This includes the validation exception above
			// and IllegalArgumentException from checkQualifiedName.
			throw new CollectionsSystemException(e, "system.db.fetch", lookupClassName);
		}
		return list;
	}

	@SuppressWarnings("unchecked")
	public List fetchLookUpValue(final String lookupClassName, final Long lookUpValueId) {
		List lookUpValue = null;
		try {
			checkQualifiedName(lookupClassName);
			// The result is a list holding the rows whose id matches, empty when none exists.
			Query query = getSession().createQuery("from "+ lookupClassName + " lookup where lookup.id = :lookUpValueId");
			query.setParameter("lookUpValueId", lookUpValueId);
			lookUpValue = query.list();
		}catch(Exception e) {
			throw new CollectionsSystemException(e, "system.db.fetch", lookupClassName);
		}
		return lookUpValue;
	}

	@SuppressWarnings("unchecked")
	public List fetchListLookUp(final String lookupClassName) {
		List list = null;
		try {
				checkQualifiedName(lookupClassName);
				// Unlike fetchListLookUpValue, there is no includeDisabled switch, so only enabled
				// rows are returned.
				list = getSession().createQuery("select lookup from "+ lookupClassName + " lookup where lookup.enabled = true ").list();
		}catch(Exception e) {
			throw new CollectionsSystemException(e, "system.db.fetch", lookupClassName);
		}
		return list;
	}

	private static void checkQualifiedName(final String name) {
		if (name == null || name.isEmpty()) {
			throw new IllegalArgumentException("Invalid name: " + name);
		}
		// Splitting with limit -1 keeps empty parts, so a..b, .a and a. are all rejected.
		// Customer.branch passes as two identifiers, while a space or a quote in any part fails.
		for (String part : name.split("\\.", -1)) {
			if (part.isEmpty() || !Character.isJavaIdentifierStart(part.charAt(0))) {
				throw new IllegalArgumentException("Invalid name: " + name);
			}
			for (int i = 1; i < part.length(); i++) {
				if (!Character.isJavaIdentifierPart(part.charAt(i))) {
					throw new IllegalArgumentException("Invalid name: " + name);
				}
			}
		}
	}


}
