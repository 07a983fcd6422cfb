/*
 * Finds the newest visit line item of a contact attempt, treating the highest id as the latest.
 * The rest comes from the generic DAO.
 */
package com.evlelia.flexifin.collections.dao;

import com.evlelia.flexifin.collections.domain.ContactAttempt;
import com.evlelia.flexifin.collections.domain.ContactAttemptLineItemVisit;
import com.evlelia.flexifin.common.dao.GenericDAOImpl;

import java.util.List;

import org.hibernate.Query;

public class ContactAttemptLineItemVisitDAO extends GenericDAOImpl<ContactAttemptLineItemVisit, Long> {
	
    
    public ContactAttemptLineItemVisit findLastLineAttemptByContactAttempt(final ContactAttempt contactAttempt) {
        final String queryString = "FROM ContactAttemptLineItemVisit WHERE contactAttempt = :contactAttempt order by id desc";
        final Query query = getSession().createQuery(queryString);
        query.setEntity("contactAttempt", contactAttempt);
        final List<ContactAttemptLineItemVisit> contactAttemptLineItemVisitList = query.list();
        // All matches are fetched ordered by id descending and the first is returned. With ids 2
        // and 5, the result is 5; with no rows, it is null.
        return (contactAttemptLineItemVisitList.size() > 0) 
            ? contactAttemptLineItemVisitList.get(0) : null;
    }

}
