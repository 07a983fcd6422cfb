/*
 * Looks up blacklist entries through HQL on the current session: an existence check by identity
 * number, a fetch by linked person id, and a case-insensitive partial-match search. The two
 * single-entry lookups rely on uniqueResult, so at most one entry may match.
 */
package com.evlelia.flexifin.masterdata.dao;

import com.evlelia.flexifin.masterdata.domain.BlackList;
import com.evlelia.flexifin.masterdata.exception.MasterdataSystemException;

import java.util.List;

import org.hibernate.HibernateException;
import org.hibernate.Query;

public class BlackListDAO extends GenericMasterdataDAOImpl<BlackList, Long> {
	/**
	 * uniqueResult gives null when no row has this idNumber, so the result is false; two or more
	 * matching rows make Hibernate throw NonUniqueResultException instead of returning true.
	 */
	public boolean isPersonBlacklisted(String idNumber) {
		BlackList blackList = null;
		Query query = getSession().createQuery("from BlackList bl where bl.idNumber=:idNumber");
		query.setString("idNumber", idNumber);
		blackList = (BlackList)query.uniqueResult();
		if ( blackList != null ){
			return true;
		}
		return false;
	}
	
	/**
	 * Returns null when no entry links to the person; more than one matching entry makes
	 * uniqueResult throw.
	 */
	public BlackList getBlacklistedPersonByPersonId(Long id) {
		BlackList blackList = null;
		Query query = getSession().createQuery("from BlackList bl where bl.person.id=:id");
		query.setLong("id", id);
		Object obj = query.uniqueResult();
		if (obj != null) {
			blackList = (BlackList)obj;
		}
		
		return blackList;
	}	
	
	/**
	 * Each term is lower-cased and wrapped in % so it matches anywhere in the column: "Ann"
	 * becomes "%ann%" and matches "Joanne". An empty term becomes "%%" and matches any non-null
	 * value, while a null term throws NullPointerException at toLowerCase before the query runs.
	 */
	@SuppressWarnings("unchecked")
	public List<BlackList> search(String firstName, String lastName, String idNumber, boolean includeDisabled){
		try { 
			String queryString = "from BlackList b where lower(b.firstName) like :firstName and lower(b.lastName) like :lastName and lower(b.idNumber) like :idNumber";
			// Without includeDisabled only enabled entries are kept; with it, the enabled flag is
			// not filtered at all.
			if (!includeDisabled) {
				queryString += " and enabled = true";
			}
			Query query = getSession().createQuery(queryString);
			query.setString("firstName", "%"+firstName.toLowerCase()+"%");
			query.setString("lastName", "%"+lastName.toLowerCase()+"%");
			query.setString("idNumber", "%"+idNumber.toLowerCase()+"%");
			List<BlackList> blackLists = query.list();
			return blackLists;
		} catch (HibernateException e) {
			throw new MasterdataSystemException(e, "Error occurred while fetching blacklists");
		}
	}
}
