/*
 * Gives contact attempt types the inherited generic DAO operations, keyed by Long, and adds
 * nothing.
 */
package com.evlelia.flexifin.collections.dao;

import com.evlelia.flexifin.collections.domain.ContactAttemptType;
import com.evlelia.flexifin.common.dao.GenericDAOImpl;

public class ContactAttemptTypeDAO extends GenericDAOImpl<ContactAttemptType, Long> {

}
