/*
 * Loads the inbound line items recorded against one contact attempt with a single HQL query on the
 * current session.
 */
package com.evlelia.flexifin.collections.dao;

import com.evlelia.flexifin.collections.domain.ContactAttempt;
import com.evlelia.flexifin.collections.domain.ContactAttemptLineItemInbound;
import com.evlelia.flexifin.common.dao.GenericDAOImpl;

import java.util.List;

import org.hibernate.Query;

public class ContactAttemptLineItemInboundDAO extends GenericDAOImpl<ContactAttemptLineItemInbound, Long> {
    
    public List<ContactAttemptLineItemInbound> findByContactAttempt(final ContactAttempt contactAttempt) {
        final String queryString = "FROM ContactAttemptLineItemInbound WHERE contactAttempt = :contactAttempt";
        final Query query = getSession().createQuery(queryString);
        // Binding as an entity makes the match go by the attempt's identifier, not by its field
        // values.
        query.setEntity("contactAttempt", contactAttempt);
        // The query has no order by, so row order is not fixed.
        return query.list();
    }
}
