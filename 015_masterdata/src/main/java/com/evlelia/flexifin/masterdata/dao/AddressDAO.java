/*
 * Hibernate DAO for Address entities that adds a lookup of every address linked to one party id;
 * Hibernate errors are wrapped in DataException.
 */
package com.evlelia.flexifin.masterdata.dao;

import com.evlelia.flexifin.masterdata.domain.core.Address;
import com.evlelia.flexifin.masterdata.exception.DataException;

import java.util.List;

import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AddressDAO extends GenericMasterdataDAOImpl<Address, Long> {

	private Logger log = LoggerFactory.getLogger(this.getClass());
	
	@Override
	public Class<Address> getEntityClass() {
		return Address.class;
	}

	@SuppressWarnings("unchecked")
	public List<Address> findPartyAddresses(long partyId) throws DataException {
		try {
			// Filters on the id of the address's party association; a party with no addresses
			// yields an empty list.
			Query query = getSession().createQuery("from Address a where a.party.id=:partyId");			
			query.setLong("partyId", partyId);
			List<Address> addresses = query.list();
			return addresses;
		} catch (HibernateException e) {
			throw new DataException("Error retrieving party addresses "
					, e);
		}
	}
	
}
