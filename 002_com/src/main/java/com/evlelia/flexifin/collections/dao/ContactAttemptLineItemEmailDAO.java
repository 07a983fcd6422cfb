/*
 * Fetches the single email line item recorded for a contact attempt.
 */
package com.evlelia.flexifin.collections.dao;

import com.evlelia.flexifin.collections.domain.ContactAttempt;
import com.evlelia.flexifin.collections.domain.ContactAttemptLineItemEmail;
import com.evlelia.flexifin.common.dao.GenericDAOImpl;

import org.hibernate.Query;

public class ContactAttemptLineItemEmailDAO extends GenericDAOImpl<ContactAttemptLineItemEmail,Long>
{

	public ContactAttemptLineItemEmail findByContactAttempt(ContactAttempt contactAttempt)
	{
		String queryString = "FROM ContactAttemptLineItemEmail WHERE contactAttempt = :contactAttempt";

		Query query = getSession().createQuery(queryString);
		query.setEntity("contactAttempt", contactAttempt);
		
		// uniqueResult returns null when the attempt has no email item and throws if it has more
		// than one.
		return (ContactAttemptLineItemEmail) query.uniqueResult();
	}

}
