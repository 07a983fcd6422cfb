/*
 * Loads contact attempts either for one collection instance or for a list of them. The list form
 * turns the instance ids into an IN clause and skips the query when there are no ids.
 */
package com.evlelia.flexifin.collections.dao;

import com.evlelia.flexifin.collections.domain.CollectionInstance;
import com.evlelia.flexifin.collections.domain.ContactAttempt;
import com.evlelia.flexifin.common.dao.GenericDAOImpl;

import java.util.ArrayList;
import java.util.List;

import org.hibernate.Query;

public class ContactAttemptDAO extends GenericDAOImpl<ContactAttempt,Long>
{
	@SuppressWarnings("unchecked")
	public List<ContactAttempt> findByCollectionInstance(CollectionInstance collectionInstance)
	{
		String queryString = "FROM ContactAttempt WHERE collectionInstance = :collectionInstance";

		Query query = getSession().createQuery(queryString);
		// Binding the instance as an entity makes Hibernate compare by its identifier.
		query.setEntity("collectionInstance", collectionInstance);
		List<ContactAttempt> contactAttempts = query.list();

		return contactAttempts;
	}

	/**
	 * The list must not be null; an empty list returns an empty ArrayList without querying.
	 */
	public List<ContactAttempt> findByCollectionInstanceList(List<CollectionInstance> collectionInstanceList)
	{
		List<ContactAttempt> contactAttemptList = new ArrayList<ContactAttempt>();
		StringBuffer collectionInstanceIdList = new StringBuffer();
		for (CollectionInstance collectionInstance : collectionInstanceList)
		{
			// Each id is followed by a comma, so ids 5 and 8 give "5,8,"; the trailing comma is
			// cut off below to give "5,8".
			collectionInstanceIdList = collectionInstanceIdList.append(collectionInstance.getId()).append(",");
		}
		System.out.println("\n\n collectionInstanceIdList String :" + collectionInstanceIdList + ": \n\n");
		String idList = "";

		if (collectionInstanceIdList.length() > 0)
		{
			idList = collectionInstanceIdList.substring(0, collectionInstanceIdList.length() - 1);
			System.out.println("\n\n contactAttemptIdList String :" + idList + ": \n\n");
			String queryString = "FROM ContactAttempt ca WHERE ca.collectionInstance.id IN ("+idList+")";

			Query query = getSession().createQuery(queryString);
			contactAttemptList = query.list();
		}
		return contactAttemptList;
	}

}
