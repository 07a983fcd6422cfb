/*
 * Lists the phone line items stored for one contact attempt through an HQL query on the current
 * session. Other operations are left to the generic DAO.
 */
package com.evlelia.flexifin.collections.dao;

import com.evlelia.flexifin.collections.domain.ContactAttempt;
import com.evlelia.flexifin.collections.domain.ContactAttemptLineItemPhone;
import com.evlelia.flexifin.common.dao.GenericDAOImpl;

import java.util.List;

import org.hibernate.Query;

public class ContactAttemptLineItemPhoneDAO extends
	GenericDAOImpl<ContactAttemptLineItemPhone, Long> {
	
	public List<ContactAttemptLineItemPhone> findByContactAttempt(final ContactAttempt contactAttempt) {
        final String queryString = "FROM ContactAttemptLineItemPhone WHERE contactAttempt = :contactAttempt";
        final Query query = getSession().createQuery(queryString);
        query.setEntity("contactAttempt", contactAttempt);
        // No order by is given, so callers cannot rely on the row order.
        return query.list();
    }
}
