/*
 * Provides Hibernate-backed persistence for parties: creating a party with a role, adding or
 * replacing its contact numbers, listing parties by role type or role types by party, and ending a
 * party's roles. Role types are always looked up by their description through PartyRoleTypeDAO,
 * and the link rows are written through PartyRoleDAO and PartyContactNumberDAO. Deleting a party
 * or role sets the end date on the open PartyRole rows instead of removing anything. Each public
 * operation turns a HibernateException into a DataException.
 */
package com.evlelia.flexifin.masterdata.dao;

import com.evlelia.flexifin.masterdata.domain.core.ContactNumber;
import com.evlelia.flexifin.masterdata.domain.core.ContactNumberType;
import com.evlelia.flexifin.masterdata.domain.core.Party;
import com.evlelia.flexifin.masterdata.domain.core.PartyContactNumber;
import com.evlelia.flexifin.masterdata.domain.core.PartyRole;
import com.evlelia.flexifin.masterdata.domain.core.PartyRoleType;
import com.evlelia.flexifin.masterdata.exception.DataException;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;

import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.joda.time.DateTime;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class PartyDAO extends GenericMasterdataDAOImpl<Party, Long> {
	private Logger log = LoggerFactory.getLogger(this.getClass());

	@Autowired
	private PartyRoleTypeDAO partyRoleTypeDAO;

	@Autowired
	private PartyRoleDAO partyRoleDAO;

	@Autowired
	private PartyContactNumberDAO partyContactNumberDAO;

	@Override
	public Class<Party> getEntityClass() {
		return Party.class;
	}

	/**
	 * Saves the party before the role so the PartyRole refers to a persisted party.
	 */
	public void createPartyWithRole(String roleType) throws DataException {
		try {
			Party party = new Party();
			PartyRole partyRole = new PartyRole();
			PartyRoleType partyRoleType = partyRoleTypeDAO
					.findPartyRoleTypeByDescription(roleType);
			this.saveOrUpdate(party);
			partyRole.setParty(party);
			partyRole.setPartyRoleType(partyRoleType);
			partyRoleDAO.save(partyRole);
			log.debug("Party " + party.getId() + " was successully created");
		} catch (HibernateException e) {
			log.error("Error creating party with role ");
			throw new DataException("Error creating party with role ", e);
		}
	}

	/**
	 * Keeps at most one contact link per contact number type. A number whose type the party
	 * already has replaces that link's number. Any other number becomes a new link.
	 */
	public void addPartyContact(long partyId,
			ContactNumber newContactNumber) throws DataException {
		try {
			Party party =  (Party) findById(partyId);
			if (party == null) {
				throw new DataException(
						"Error finding party while updating contacts for partyId "
								+ partyId);
			}
			ContactNumberType contactNumberType = newContactNumber
					.getContactNumberType();
			Set<PartyContactNumber> currentContactNumber = party
					.getPartyContactNumbers();
			boolean contactsUpdated = false;
			if (currentContactNumber.size() > 0) {
				// Stops at the first link whose type matches, so only one existing link is changed
				// even if several share the type.
				for (PartyContactNumber contactDetail : currentContactNumber) {
					if (contactDetail.getContactNumber()
							.getContactNumberType().equals(contactNumberType)) {
						contactDetail.setContactNumber(newContactNumber);
						contactsUpdated = true;
						break;
					}
				}
			}
			// Nothing matched, so a new link is built. It is dated from now, added to the party's
			// set so the in-memory party stays consistent, and saved directly.
			if (contactsUpdated == false) {
				PartyContactNumber contactNumber = new PartyContactNumber();
				contactNumber.setContactNumber(newContactNumber);
				contactNumber.setParty(party);
				contactNumber.setFromDate(new DateTime(new Date().getTime()));
				currentContactNumber.add(contactNumber);
				partyContactNumberDAO.save(contactNumber);
			}
			// Also persists the change made in place on an existing link, which the replace branch
			// does not save separately.
			this.saveOrUpdate(party);
			log.debug("Contact details for Party " + partyId
					+ " were updated succesfully");
		} catch (HibernateException e) {
			log.error("Error while updating party contacts - partyId "
					+ partyId);
			throw new DataException(
					"Error while updating party contact details ", e);
		}
	}

	/**
	 * Matches on the role type entity from the description lookup, so a party appears once per
	 * matching PartyRole row. End-dated roles are not filtered out.
	 */
	public List<Party> findListOfPartiesByRole(String partyRoleTypeDescription)
			throws DataException {
		try {
			PartyRoleType partyRoleType = partyRoleTypeDAO.findPartyRoleTypeByDescription(partyRoleTypeDescription);
			Query query = this
					.getSession()
					.createQuery(
							"select pr.party from PartyRole pr where pr.partyRoleType = :partyRoleType");
			query.setEntity("partyRoleType", partyRoleType);
			List<Party> parties = query.list();
			return parties;
		} catch (HibernateException e) {
			log.error("Error while find list of parties by role "
					+ partyRoleTypeDescription);
			throw new DataException(
					"Error while find list of parties by role "
							+ partyRoleTypeDescription, e);
		}

	}

	/**
	 * Maps each of the party's roles to its type without filtering on the end date. The result
	 * keeps the order of the party's role collection and can hold the same type twice, for example
	 * when a role of that type was ended and later added again.
	 */
	public List<PartyRoleType> findPartyRoleTypesByPartyId(long partyId)
			throws DataException {
		try {
			Party party = (Party) findById(partyId);
			List<PartyRole> partyRoles = new ArrayList<PartyRole>(
					party.getPartyRoles());
			List<PartyRoleType> partyRoleTypelist = new ArrayList<PartyRoleType>();
			for (PartyRole partyRole : partyRoles) {
				partyRoleTypelist.add(partyRole.getPartyRoleType());
			}
			return partyRoleTypelist;
		} catch (HibernateException e) {
			log.error("Error while finding party roles type for party "
					+ partyId);
			throw new DataException(
					"Error while finding party roles type for party " + partyId,
					e);
		}
	}

	public void deleteParty(long partyId) throws DataException {
		try {
			Party party = (Party) findById(partyId);
			// Only roles whose toDate is null are closed, so roles ended earlier keep their
			// original end date. Calling this twice on the same day updates nothing the second
			// time.
			String hql = "update PartyRole pr set pr.toDate = :today where pr.party =:party and pr.toDate is null";
			Query query = this.getSession().createQuery(hql);
			Date today = new Date();
			query.setEntity("party", party);
			// setDate binds only the calendar date, so the stored end date has no time of day.
			query.setDate("today", today);
			int rowCount = query.executeUpdate();
			// A count of 0 means the party had no open roles. The call still returns normally,
			// just without the debug message.
			if (rowCount > 0) {
				log.debug("Party " + partyId + " was deleted successfully");
			}
		} catch (HibernateException e) {
			log.error("Error while deleting party " + partyId);
			throw new DataException("Error while deleting party " + partyId, e);
		}
	}

	public void deletePartyRole(long partyId, String partyRoleDescription)
			throws DataException {
		try {
			Party party = (Party) findById(partyId);
			PartyRoleType partyRoleType = partyRoleTypeDAO
					.findPartyRoleTypeByDescription(partyRoleDescription);
			// Works like deleteParty but closes only the open roles of the one type named by the
			// description. The party's other roles stay open.
			String hql = "update PartyRole pr set pr.toDate = :today where pr.party =:party and pr.toDate is null and pr.partyRoleType = :partyRoleType";
			Query query = this.getSession().createQuery(hql);
			Date today = new Date();
			query.setEntity("party", party);
			query.setDate("today", today);
			query.setEntity("partyRoleType", partyRoleType);
			int rowCount = query.executeUpdate();
			if (rowCount > 0) {
				log.debug("Party " + partyId + " was deleted successfully");
			}
		} catch (HibernateException e) {
			log.error("Error while deleting party role " + partyId);
			throw new DataException("Error while deleting party role" + partyId,
					e);
		}
	}
}
