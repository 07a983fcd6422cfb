/*
 * Binds the generic DAO to SMS line items keyed by Long, with no queries of its own.
 */
package com.evlelia.flexifin.collections.dao;

import com.evlelia.flexifin.collections.domain.ContactAttemptLineItemSMS;
import com.evlelia.flexifin.common.dao.GenericDAOImpl;

public class ContactAttemptLineItemSMSDAO extends
	GenericDAOImpl<ContactAttemptLineItemSMS, Long> {
}
