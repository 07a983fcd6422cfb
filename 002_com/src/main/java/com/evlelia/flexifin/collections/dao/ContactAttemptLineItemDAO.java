/*
 * Queries contact attempt line items: all items of one or several attempts, the outcome
 * description of an attempt's latest item, and per-phone counts of outcomes whose names are in
 * CollectionsConstants.PHONE_CLIENT_END_STATES. Outcome names and descriptions come from
 * ContactAttemptLineItemOutcomeHistory, joined through each item's outcome id. The count methods
 * return raw Object[] rows rather than entities.
 */
package com.evlelia.flexifin.collections.dao;

import com.evlelia.flexifin.collections.domain.ContactAttempt;
import com.evlelia.flexifin.collections.domain.ContactAttemptLineItem;
import com.evlelia.flexifin.collections.shared.CollectionsConstants;
import com.evlelia.flexifin.common.dao.GenericDAOImpl;

import java.util.ArrayList;
import java.util.List;

import org.hibernate.Query;

public class ContactAttemptLineItemDAO extends GenericDAOImpl<ContactAttemptLineItem,Long>
{
	@SuppressWarnings("unchecked")
	public List findByContactAttempt(ContactAttempt contactAttempt)
	{
		String queryString = "FROM ContactAttemptLineItem WHERE contactAttempt = :contactAttempt";

		Query query = getSession().createQuery(queryString);
		// Binding the attempt as an entity makes Hibernate compare by its identifier.
		query.setEntity("contactAttempt", contactAttempt);
		List items = query.list();

		return items;
	}
	
	public String findLastLineItemStatusByContactAttempt(ContactAttempt contactAttempt)
	{
		// Rows are sorted newest timeStamp first, so the first description belongs to the
		// attempt's latest line item.
		String queryString = "SELECT calioh.description FROM ContactAttemptLineItem cali, ContactAttemptLineItemOutcomeHistory calioh WHERE calioh.id = cali.outcome.id AND cali.contactAttempt.id = " + contactAttempt.getId() + " ORDER BY cali.timeStamp desc";

		Query query = getSession().createQuery(queryString);
		List<String> statusList = query.list();
		logger.debug(" findLastLineItemStatusByContactAttempt :  "+ statusList);

		// An attempt with no line items yields an empty string rather than null.
		return (statusList != null && !statusList.isEmpty()) ? statusList.get(0) : "";
	}

	public List findByContactAttemptList(List<ContactAttempt> contactAttemptList)
	{
		List contactAttemptLineItemList = new ArrayList();
		StringBuffer contactAttemptIdList = new StringBuffer();
		for (ContactAttempt contactAttempt : contactAttemptList)
		{
			// Ids are comma-terminated, so ids 2 and 6 give "2,6,", trimmed below to "2,6".
			contactAttemptIdList = contactAttemptIdList.append(contactAttempt.getId()).append(",");
		}
		System.out.println("\n\n contactAttemptIdList String :" + contactAttemptIdList + ": \n\n");
		// An empty attempt list returns an empty list without querying.
		if (contactAttemptIdList.length() > 0)
		{
			String idList = "";
			idList = contactAttemptIdList.substring(0, contactAttemptIdList.length() - 1);
			System.out.println("\n\n contactAttemptIdList String :" + idList + ": \n\n");
			String queryString = "FROM ContactAttemptLineItem cali WHERE cali.contactAttempt.id IN (" + idList + ")";

			Query query = getSession().createQuery(queryString);
			contactAttemptLineItemList = query.list();
		}
		return contactAttemptLineItemList;
	}
	
	public List checkNumberOfAttemptsPerPhoneNumber(Long contactAttemptId)
	{
		List contactAttemptCountPerPhoneNumberList = new ArrayList();
		// Each row is {phoneNumber, count}, where count is the number of line items on that phone
		// whose outcome name is one of the end states; the phone with the most recent item comes
		// first. The constant is written into the IN clause as text, so it must already be a valid
		// HQL list of values.
		String queryString = "select calip.phoneNumber, count(calioh.name) FROM ContactAttemptLineItemPhone calip, ContactAttemptLineItemOutcomeHistory calioh where calioh.id = calip.outcome.id " + "  and calioh.name IN (" + CollectionsConstants.PHONE_CLIENT_END_STATES+ ") "+"" + " and calip.contactAttempt.id = " + contactAttemptId + " group by calip.phoneNumber " + " order by max(calip.timeStamp) desc";
		Query query = getSession().createQuery(queryString);
		contactAttemptCountPerPhoneNumberList = query.list();
		
		return contactAttemptCountPerPhoneNumberList;
		
	}
	
	public List checkNumberOfAttemptsPerPhoneNumberPerEndState(Long contactAttemptId)
	{
		List contactAttemptCountPerPhoneNumberList = new ArrayList();
		// Like the previous query, but grouped per phone and outcome name, so each row is
		// {phoneNumber, outcome name, count}, for example one row per end state reached on a
		// number.
		String queryString = "select calip.phoneNumber, calioh.name, count(calioh.name) FROM ContactAttemptLineItemPhone calip, ContactAttemptLineItemOutcomeHistory calioh where calioh.id = calip.outcome.id " + "  and calioh.name IN (" + CollectionsConstants.PHONE_CLIENT_END_STATES+ ") "+"" + " and calip.contactAttempt.id = " + contactAttemptId + " group by calip.phoneNumber, calioh.name " + " order by max(calip.timeStamp) desc";
		Query query = getSession().createQuery(queryString);
		contactAttemptCountPerPhoneNumberList = query.list();
		
		return contactAttemptCountPerPhoneNumberList;
		
	}

	
}
