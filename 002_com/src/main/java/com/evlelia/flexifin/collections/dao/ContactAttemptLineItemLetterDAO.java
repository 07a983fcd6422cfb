/*
 * Finds the most recent letter line item of a contact attempt, taking the highest id as the
 * newest. Other persistence is inherited from the generic DAO.
 */
package com.evlelia.flexifin.collections.dao;

import com.evlelia.flexifin.collections.domain.ContactAttempt;
import com.evlelia.flexifin.collections.domain.ContactAttemptLineItemLetter;
import com.evlelia.flexifin.common.dao.GenericDAOImpl;

import java.util.List;

import org.hibernate.Query;

public class ContactAttemptLineItemLetterDAO extends
	GenericDAOImpl<ContactAttemptLineItemLetter, Long> {
	
	public ContactAttemptLineItemLetter findLastLineAttemptByContactAttempt(final ContactAttempt contactAttempt) {
        final String queryString = "FROM ContactAttemptLineItemLetter WHERE contactAttempt = :contactAttempt order by id desc";
        final Query query = getSession().createQuery(queryString);
        query.setEntity("contactAttempt", contactAttempt);
        final List<ContactAttemptLineItemLetter> contactAttemptLineItemLetterList = query.list();
        // Every match is loaded in descending id order and only the first is kept. When the
        // attempt has no letter items, the result is null.
        return (contactAttemptLineItemLetterList.size() > 0) 
            ? contactAttemptLineItemLetterList.get(0) : null;
    }
}
