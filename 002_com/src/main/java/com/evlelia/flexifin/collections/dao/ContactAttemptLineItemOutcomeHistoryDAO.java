/*
 * Provides data access for ContactAttemptLineItemOutcomeHistory records keyed by Long, adding no
 * members and inheriting all behaviour from GenericDAOImpl.
 */
package com.evlelia.flexifin.collections.dao;

import com.evlelia.flexifin.collections.domain.ContactAttemptLineItemOutcomeHistory;
import com.evlelia.flexifin.common.dao.GenericDAOImpl;

public class ContactAttemptLineItemOutcomeHistoryDAO extends
	GenericDAOImpl<ContactAttemptLineItemOutcomeHistory, Long> {

}
