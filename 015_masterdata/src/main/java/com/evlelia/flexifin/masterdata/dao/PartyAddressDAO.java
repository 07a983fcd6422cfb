/*
 * Generic masterdata DAO for party addresses, adding a load that takes a pessimistic lock and
 * forces a version increment.
 */
package com.evlelia.flexifin.masterdata.dao;

import com.evlelia.flexifin.masterdata.domain.core.PartyAddress;

import org.apache.commons.lang.exception.ExceptionUtils;
import org.hibernate.HibernateException;
import org.hibernate.LockMode;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PartyAddressDAO extends
		GenericMasterdataDAOImpl<PartyAddress, Long> {

	private Logger log = LoggerFactory.getLogger(this.getClass());

	@Override
	public Class<PartyAddress> getEntityClass() {
		return PartyAddress.class;
	}	
	
	/**
	 * Loads by id with PESSIMISTIC_FORCE_INCREMENT. A HibernateException is logged with its stack
	 * trace and the method returns null instead of throwing.
	 */
	public PartyAddress getAddressId(long partyAddressId) {
		PartyAddress partyAddress = null;

		try {
			partyAddress = (PartyAddress) this.getSession().load(PartyAddress.class, partyAddressId,
					LockMode.PESSIMISTIC_FORCE_INCREMENT);

		} catch (HibernateException e) {
			log.error("Error finding addressId for  party address"
					+ partyAddressId);
			log.error(ExceptionUtils.getFullStackTrace(e));
		}
		return partyAddress;

	}
}
