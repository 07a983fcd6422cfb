/*
 * Reads the legal line items of a contact attempt in two ways, each through an HQL query bound to
 * the attempt entity. One treats the item as a single expected row; the other takes the newest row
 * by descending id.
 */
package com.evlelia.flexifin.collections.dao;

import com.evlelia.flexifin.collections.domain.ContactAttempt;
import com.evlelia.flexifin.collections.domain.ContactAttemptLineItemLegal;
import com.evlelia.flexifin.common.dao.GenericDAOImpl;

import java.util.List;

import org.hibernate.Query;

public class ContactAttemptLineItemLegalDAO extends GenericDAOImpl<ContactAttemptLineItemLegal, Long> {

    public ContactAttemptLineItemLegal findByContactAttempt(final ContactAttempt contactAttempt) {
        final String queryString = "FROM ContactAttemptLineItemLegal WHERE contactAttempt = :contactAttempt";
        final Query query = getSession().createQuery(queryString);
        query.setEntity("contactAttempt", contactAttempt);
        // uniqueResult returns null when there is no row and throws when the attempt has more than
        // one legal item.
        return (ContactAttemptLineItemLegal) query.uniqueResult();
    }
    
    public ContactAttemptLineItemLegal findLastLineAttemptByContactAttempt(final ContactAttempt contactAttempt) {
        final String queryString = "FROM ContactAttemptLineItemLegal WHERE contactAttempt = :contactAttempt order by id desc";
        final Query query = getSession().createQuery(queryString);
        query.setEntity("contactAttempt", contactAttempt);
        final List<ContactAttemptLineItemLegal> contactAttemptLineItemLegalList = query.list();
        // Takes the head of the id-descending list, so with ids 4, 9 and 7 it returns 9. An empty
        // list gives null.
        return (contactAttemptLineItemLegalList.size() > 0) 
            ? contactAttemptLineItemLegalList.get(0) : null;
    }

}
