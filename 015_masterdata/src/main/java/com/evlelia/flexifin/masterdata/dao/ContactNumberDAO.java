/*
 * Lists every ContactNumber belonging to a party, matched on the party id, and turns Hibernate
 * failures into a logged DataException.
 */
package com.evlelia.flexifin.masterdata.dao;

import com.evlelia.flexifin.masterdata.domain.core.ContactNumber;
import com.evlelia.flexifin.masterdata.exception.DataException;

import java.util.List;

import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ContactNumberDAO extends GenericMasterdataDAOImpl<ContactNumber, Long> {

	private Logger log = LoggerFactory.getLogger(this.getClass());
	@Override
	public Class<ContactNumber> getEntityClass() {
		return ContactNumber.class;
	}
	
	@SuppressWarnings("unchecked")
	public List<ContactNumber> findPartyContactNumbers(long partyId) throws DataException {
		try {
			// partyId is a primitive long, so it can never be null; a party with no numbers yields
			// an empty list, not an exception.
			Query query = getSession().createQuery("from ContactNumber cn where cn.party.id=:partyId");
			query.setLong("partyId", partyId);
			List<ContactNumber> contactNumberList = query.list();
			
			return contactNumberList;
		} catch (HibernateException e) {
			log.error("Error occurred while retrieving contact details address ");
			throw new DataException("Error party contact details ", e);
		}
	}
}
