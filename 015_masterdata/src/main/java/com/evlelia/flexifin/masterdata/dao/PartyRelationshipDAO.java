/*
 * Reads and writes relationships that link a "from" party role to a "to" party role, each with a
 * type, a status and an optional end date. Creation and status changes resolve names to entities
 * through the injected type, role and status DAOs before saving or running a bulk HQL update.
 * Deletion is soft: it sets the end date and an inactive status and keeps the rows. Finder methods
 * walk the relationship in either direction, and most of them count only open rows, meaning rows
 * with no end date or one not yet passed. Most methods wrap HibernateException in DataException,
 * but the id fetchers and findPartyRoleChildren let it propagate.
 */
package com.evlelia.flexifin.masterdata.dao;

import com.evlelia.flexifin.masterdata.domain.core.Party;
import com.evlelia.flexifin.masterdata.domain.core.PartyRelationship;
import com.evlelia.flexifin.masterdata.domain.core.PartyRelationshipType;
import com.evlelia.flexifin.masterdata.domain.core.PartyRole;
import com.evlelia.flexifin.masterdata.domain.core.StatusType;
import com.evlelia.flexifin.masterdata.exception.DataException;
import com.evlelia.flexifin.masterdata.exception.MasterdataBusinessException;

import java.util.Date;
import java.util.List;

import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.joda.time.DateTime;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class PartyRelationshipDAO extends
		GenericMasterdataDAOImpl<PartyRelationship, Long> {
	private Logger log = LoggerFactory.getLogger(this.getClass());

	/**
	 * The injected DAOs turn names and ids into the entities that the HQL parameters and entity
	 * setters expect.
	 */
	@Autowired
	public PartyRelationshipTypeDAO partyRelationshipTypeDAO;
	@Autowired
	public PartyRoleDAO partyRoleDAO;
	@Autowired
	public StatusTypeDAO statusTypeDAO;
	@Autowired
	public PartyDAO partyDAO;

	@Override
	public Class<PartyRelationship> getEntityClass() {
		return PartyRelationship.class;
	}

	/**
	 * An unknown type name or status description throws DataException before anything is saved.
	 * Because no toDate is set, the new row counts as open for the finders that require toDate to
	 * be null.
	 */
	public Long createPartiesRelationship(PartyRole partyRolePartyFrom,
			PartyRole partyRolePartyTo, String partyRelationshipTypeName,
			String statusType, String comments) throws DataException {
		try {
			PartyRelationship partyRelationship = new PartyRelationship();
			PartyRelationshipType partyRelationshipType = partyRelationshipTypeDAO
					.findPartyRelationshipTypeByName(partyRelationshipTypeName);
			if (partyRelationshipType == null) {
				throw new DataException("Invalid partyRelationshipType "
						+ partyRelationshipTypeName);
			}
			partyRelationship.setPartyRelationshipType(partyRelationshipType);
			// The start date is the current wall-clock time, in milliseconds since the epoch.
			partyRelationship.setFromDate(new DateTime(new Date().getTime()));
			partyRelationship.setComments(comments);
			StatusType statusTypeObj = statusTypeDAO
					.findStatusTypeByDesc(statusType);
			if (statusTypeObj == null) {
				throw new DataException("Invalid statusType " + statusType);
			}
			partyRelationship.setStatusType(statusTypeObj);
			partyRelationship.setPartyRoleFrom(partyRolePartyFrom);
			partyRelationship.setPartyRoleTo(partyRolePartyTo);
			// The id is read from the object that save returns, so it is the one assigned when the
			// row is persisted.
			Long id = ((PartyRelationship) save(partyRelationship)).getId();
			log.debug("PartyRelationship was created successfully");
			return id;
		} catch (HibernateException e) {
			throw new DataException("Error creating parties relationship ", e);
		}
	}

	/**
	 * This acts as a compare-and-set on status: only rows for this exact role pair whose current
	 * status is the old one move to the new status. Rows in any other status stay as they are, and
	 * a zero-row update is silent, with no log entry and no exception.
	 */
	public void updatePartyRelationshipStatus(long partyRoleFromId,
			long partyRoleToId, String oldPartyRelationshipStatus,
			String newPartyRelationshipStatus) throws DataException {
		try {
			PartyRole partyRoleFrom = (PartyRole) partyRoleDAO
					.findById(partyRoleFromId);
			PartyRole partyRoleTo = (PartyRole) partyRoleDAO
					.findById(partyRoleToId);
			StatusType newStatusType = statusTypeDAO
					.findStatusTypeByDesc(newPartyRelationshipStatus);
			StatusType oldStatusType = statusTypeDAO
					.findStatusTypeByDesc(oldPartyRelationshipStatus);
			// A bulk HQL update runs directly in the database, so PartyRelationship objects
			// already loaded in the current session keep their old status.
			String hql = "update PartyRelationship pr set pr.statusType = :newStatus where pr.partyRoleFrom = :partyRoleFrom and pr.partyRoleTo = :partyRoleTo and pr.statusType = :oldStatus";
			Query query = this.getSession().createQuery(hql);
			query.setEntity("newStatus", newStatusType);
			query.setEntity("partyRoleFrom", partyRoleFrom);
			query.setEntity("partyRoleTo", partyRoleTo);
			query.setEntity("oldStatus", oldStatusType);
			int rowCount = query.executeUpdate();
			if (rowCount > 0) {
				log.debug("Party relationship Status was updated for parties "
						+ partyRoleFromId + " " + partyRoleToId);
			}
		} catch (HibernateException e) {
			throw new DataException("Error updating parties relationship ", e);
		}
	}

	/**
	 * Soft delete. Every relationship between the two roles, of any type and in any current
	 * status, gets today's toDate and the "inactive" status, and the rows stay in the table.
	 */
	public void deletePartiesRelationship(long partyRoleIdFrom,
			long partyRoleIdTo) throws DataException {
		try {
			PartyRole partyRole1 = (PartyRole) partyRoleDAO
					.findById(partyRoleIdFrom);
			PartyRole partyRole2 = (PartyRole) partyRoleDAO
					.findById(partyRoleIdTo);
			StatusType statusType = statusTypeDAO
					.findStatusTypeByDesc("inactive");
			if (statusType == null) {
				// This is not a HibernateException, so the catch below does not wrap it and it
				// reaches the caller as thrown.
				throw new MasterdataBusinessException("error.lookup.failed",
						"StatusType", "active");
			}
			String hql = "update PartyRelationship pr set pr.toDate = :today, pr.statusType=:statusType "
					+ " where pr.partyRoleFrom=:partyRoleFrom and pr.partyRoleTo=:partyRoleTo";
			Query query = this.getSession().createQuery(hql);
			Date today = new Date();
			query.setEntity("partyRoleFrom", partyRole1);
			query.setEntity("partyRoleTo", partyRole2);
			// setDate binds the Hibernate DATE type, so the time of day is dropped from the stored
			// end date.
			query.setDate("today", today);
			query.setEntity("statusType", statusType);
			int rowCount = query.executeUpdate();
			if (rowCount > 0) {
				log.debug("Party Relationship was deleted successfully");
			}
		} catch (HibernateException e) {
			throw new DataException("Error while deleting Party Relationship",
					e);
		}
	}

	/**
	 * Returns the to-side roles of relationships whose from-role belongs to the given party. Here
	 * the type is matched on its description, while the other finders match on its name. No toDate
	 * filter is applied, so ended relationships are included.
	 */
	public List<PartyRole> findChildren(long partyId,
			String partyRelationshipType) throws DataException {
		try {
			String hql = "select prl.partyRoleTo from PartyRelationship prl"
					+ " where prl.partyRoleFrom.party.id=:parentPartyId and prl.partyRelationshipType.description=:"
					+ "partyRelationshipType";

			Query query = this.getSession().createQuery(hql);
			query.setLong("parentPartyId", partyId);
			query.setString("partyRelationshipType", partyRelationshipType);
			List<PartyRole> partyRoles = query.list();
			return partyRoles;
		} catch (HibernateException e) {
			throw new DataException("Error finding PartyRole", e);
		}
	}

	/**
	 * Returns parties rather than roles, for any relationship type, ended rows included. There is
	 * no distinct, so a party linked through two relationships appears twice.
	 */
	public List<Party> findChildren(long partyId) throws DataException {
		try {
			String hql = "select prl.partyRoleTo.party from PartyRelationship prl"
					+ " where prl.partyRoleFrom.party.id=:parentPartyId";

			Query query = this.getSession().createQuery(hql);
			query.setLong("parentPartyId", partyId);
			List<Party> parties = query.list();
			return parties;
		} catch (HibernateException e) {
			throw new DataException("Error finding PartyRole", e);
		}
	}

	/**
	 * Defaults to open relationships only.
	 */
	public List<PartyRole> findPartyRoleChildren(long partyId,
			String partyRelationshipTypeName) {
		return findPartyRoleChildren(partyId, partyRelationshipTypeName, false);
	}
	
	/**
	 * With includeExpired false, a row is kept when toDate is null or toDate is not before now.
	 * With it true, the date clause and its parameter are both left out.
	 */
	public List<PartyRole> findPartyRoleChildren(long partyId,
			String partyRelationshipTypeName, boolean includeExpired) {
		String hql = "select prl.partyRoleTo from PartyRelationship prl"
				+ " where prl.partyRoleFrom.party.id=:parentPartyId "
				+ " and prl.partyRelationshipType.name=:partyRelationshipTypeName "
				+ (includeExpired ? "" : " and (prl.toDate is null or prl.toDate >= :now) ") ;

		Query query = this.getSession().createQuery(hql);
		query.setLong("parentPartyId", partyId);
		query.setString("partyRelationshipTypeName", partyRelationshipTypeName);
		// The parameter is bound only when the clause is present; binding a name the query does
		// not contain would make Hibernate fail.
		if (!includeExpired)
			query.setDate("now", new Date());
		List<PartyRole> parties = query.list();
		return parties;
	}

	/**
	 * This is the reverse of findPartyRoleToRelationship: it returns the from-side roles pointing
	 * at the given role, open rows only (toDate null). partyRoleTo must be non-null, because getId
	 * is called on it both for the binding and in the error message.
	 */
	public List<PartyRole> findPartyRoleFromRelationship(PartyRole partyRoleTo,
			String partyRelationshipTypeName) throws DataException {
		try {
			String hql = "select prl.partyRoleFrom from PartyRelationship prl"
					+ " inner join prl.partyRelationshipType prt"
					+ " where prl.partyRoleTo.id=:partyRoleTo and prt.name=:partyRelationshipTypeName"
					+ " and prl.toDate is null";

			Query query = this.getSession().createQuery(hql);
			query.setLong("partyRoleTo", partyRoleTo.getId());
			query.setString("partyRelationshipTypeName",
					partyRelationshipTypeName);
			List<PartyRole> partyRoleFroms = query.list();
			return partyRoleFroms;
		} catch (HibernateException e) {
			throw new DataException("Error finding targets of relationship "
					+ partyRelationshipTypeName + " to  "
					+ partyRoleTo.getId(), e);
		}
	}
	
	/**
	 * Returns ids only, for ended and open relationships alike. Exceptions are not wrapped, so
	 * HibernateException, an unchecked exception, propagates as is.
	 */
	public List<Long> fetchListPartyRoleFromIdByPartyRoleToIdAndTypeName(Long partyRoleToId, String partyRelationshipTypeName) {
		String hql = " select prl.partyRoleFrom.id from PartyRelationship prl"
					+ " inner join prl.partyRelationshipType prt"
					+ " where prl.partyRoleTo.id=:partyRoleToId and prt.name=:partyRelationshipTypeName";
		Query query = this.getSession().createQuery(hql);
		query.setLong("partyRoleToId", partyRoleToId);
		query.setString("partyRelationshipTypeName",partyRelationshipTypeName);
		List<Long> ids = query.list();
		return ids;
	}
	
	/**
	 * This mirrors the method above, going from a from-role id to its to-role ids, with the same
	 * lack of an end-date filter and no exception wrapping.
	 */
	public List<Long> fetchListPartyRoleToIdByPartyRoleFromIdAndTypeName(Long partyRoleFromId, String partyRelationshipTypeName) {
		String hql = " select prl.partyRoleTo.id from PartyRelationship prl"
					+ " inner join prl.partyRelationshipType prt"
					+ " where prl.partyRoleFrom.id=:partyRoleFromId and prt.name=:partyRelationshipTypeName";
		Query query = this.getSession().createQuery(hql);
		query.setLong("partyRoleFromId", partyRoleFromId);
		query.setString("partyRelationshipTypeName",partyRelationshipTypeName);
		List<Long> ids = query.list();
		return ids;
	}

	/**
	 * Returns the to-side roles of open relationships (toDate null) of the named type that start
	 * at the given role. getId is called on partyRoleFrom, so it must be non-null.
	 */
	public List<PartyRole> findPartyRoleToRelationship(PartyRole partyRoleFrom,
			String partyRelationshipTypeName) throws DataException {
		try {
			String hql = "select prl.partyRoleTo from PartyRelationship prl"
					+ " where prl.partyRoleFrom=:partyRoleFromId and prl.partyRelationshipType.name=:partyRelationshipTypeName"
					+ " and prl.toDate is null";

			Query query = this.getSession().createQuery(hql);
			query.setLong("partyRoleFromId", partyRoleFrom.getId());
			query.setString("partyRelationshipTypeName",
					partyRelationshipTypeName);
			List<PartyRole> partyRoleTos = query.list();
			return partyRoleTos;
		} catch (HibernateException e) {
			throw new DataException("Error finding targets of relationship "
					+ partyRelationshipTypeName + " from "
					+ partyRoleFrom.getId(), e);
		}
	}

	/**
	 * Re-points an existing relationship at a different to-role through merge, leaving its type,
	 * status and dates unchanged. An unknown id throws DataException.
	 */
	public void updatePartyRoleToRelationship(PartyRole partyRoleTo,
			long partyRelationshipId) throws DataException {
		try {
			PartyRelationship partyRelationship = (PartyRelationship) this
					.findById(partyRelationshipId);
			if (partyRelationship == null) {
				throw new DataException("Invalid partyRelationship "
						+ partyRelationshipId);
			}
			partyRelationship.setPartyRoleTo(partyRoleTo);
			this.merge(partyRelationship);
		} catch (HibernateException e) {
			throw new DataException("Error updating relationship "
					+ partyRelationshipId + " to " + partyRoleTo, e);
		}
	}

	/**
	 * This is the from-side counterpart of the method above, with the same not-found handling and
	 * merge.
	 */
	public void updatePartyRoleFromRelationship(PartyRole partyRoleFrom,
			long partyRelationshipId) throws DataException {
		try {
			PartyRelationship partyRelationship = (PartyRelationship) this
					.findById(partyRelationshipId);
			if (partyRelationship == null) {
				throw new DataException("Invalid partyRelationship "
						+ partyRelationshipId);
			}
			partyRelationship.setPartyRoleFrom(partyRoleFrom);
			this.merge(partyRelationship);
		} catch (HibernateException e) {
			throw new DataException("Error updating relationship "
					+ partyRelationshipId + " from " + partyRoleFrom, e);
		}
	}

}
