/*
 * Generic lookup queries where the caller passes the entity name and an optional parent path as
 * strings. Every method checks these names against an identifier-path pattern before building the
 * HQL text. Any failure, including a rejected name, is rethrown as a masterdata exception.
 */
package com.evlelia.flexifin.masterdata.dao;

import com.evlelia.flexifin.masterdata.domain.core.LookupIndex;
import com.evlelia.flexifin.masterdata.exception.MasterdataBusinessException;
import com.evlelia.flexifin.masterdata.exception.MasterdataSystemException;
import com.evlelia.flexifin.masterdata.exception.MasterdataValidationException;

import java.util.List;
import java.util.regex.Pattern;

import org.apache.commons.lang.exception.ExceptionUtils;
import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LookUpIndexDAO extends GenericMasterdataDAOImpl<LookupIndex, Long> {
	private Logger log = LoggerFactory.getLogger(LookUpIndexDAO.class);

	/**
	 * Dotted Java identifiers: "City" and "geo.City" match, but "City lookup" fails on the space
	 * and "City." fails on the trailing dot.
	 */
	private static final Pattern HQL_PATH = Pattern.compile(
			"\\p{javaJavaIdentifierStart}\\p{javaJavaIdentifierPart}*(\\.\\p{javaJavaIdentifierStart}\\p{javaJavaIdentifierPart}*)*");

	/**
	 * Returns the name unchanged or throws IllegalArgumentException. This check is the only guard
	 * on caller text before it is joined into HQL.
	 */
	private static String checkHqlPath(String name) {
		if (name == null || !HQL_PATH.matcher(name).matches()) {
			throw new IllegalArgumentException("Invalid HQL name: " + name);
		}
		return name;
	}

	/**
	 * Returns lookup indexes with no parent. A HibernateException is logged and rethrown as
	 * MasterdataBusinessException.
	 */
	public List<LookupIndex> fetchRootLookUpIndex() {
		List<LookupIndex> lookupIndexList = null;
		try {
			String queryStr = "from LookupIndex dbl where dbl.parentLookupIndex = null";
			Query query = this.getSession().createQuery(queryStr);
			lookupIndexList = query.list();
			return lookupIndexList;
		} catch (HibernateException e) {
			log.error("Error fetching the root lookup index ");
			log.error(ExceptionUtils.getFullStackTrace(e));
			throw new MasterdataBusinessException(e,"Error occurred while fetching Lookupindex");
		}
	}

	/**
	 * With a parent id, only children of that parent are returned. For "City", 5, "province",
	 * false this builds "select lookup from City lookup where province.id=5 and lookup.enabled =
	 * true".
	 */
	public List fetchListLookUpValue(String lookupClassName,
			Long parentLookUpValue, String parentPropertyName, Boolean includeDisabled) {
		List list = null;
		Object lookUpValue = null;
		try {
			checkHqlPath(lookupClassName);
			// A parent id requires a non-empty property name to join on.
			if (parentLookUpValue != null) {
				if(parentPropertyName==null|| parentPropertyName.isEmpty()){
					throw new MasterdataValidationException("validation.input.nullorempty", new String[]{"parentPropertyName"});
				}
				checkHqlPath(parentPropertyName);
				list =  this
						.getSession()
						.createQuery(
								"select lookup from " + 
								lookupClassName
										+ " lookup where " + parentPropertyName + ".id="
										+ parentLookUpValue + (includeDisabled ? "" : " and lookup.enabled = true"))
						.list();
			} else {
				// includeDisabled is unboxed in both branches, so a null value raises
				// NullPointerException, which the catch below wraps.
				list = this.getSession()
						.createQuery("select lookup from " + lookupClassName + " lookup " + ( includeDisabled ? "" : " where lookup.enabled = true"))
						.list();
			}
			return list;
		} catch (Exception e) {
			throw new MasterdataSystemException(e, "system.db.fetch",lookupClassName);
			
		}

	}
	/**
	 * Returns a list holding the row whose id matches, disabled or not, rather than a single
	 * object.
	 */
	public List fetchLookUpValue(String lookupClassName,
			Long lookUpValueId) {
		List lookUpValue = null;
		try {
				checkHqlPath(lookupClassName);
				lookUpValue = this.getSession()
					.createQuery( "from " + lookupClassName + " lookup where lookup.id =" + lookUpValueId).list();
			return lookUpValue;
		} catch (Exception e) {
			throw new MasterdataSystemException(e, "system.db.fetch",lookupClassName);
			
		}

	}
		
	/**
	 * Enabled rows only, with no parent filter.
	 */
	public List fetchListLookUp(String lookupClassName) {
		List list = null;
		try {
			checkHqlPath(lookupClassName);
			list =  this.getSession()
						.createQuery("select lookup from " + lookupClassName + " lookup where lookup.enabled = true ")
						.list();
			return list;
		} catch (Exception e) {
			throw new MasterdataSystemException(e, "system.db.fetch",lookupClassName);
			
		}

	}

}
