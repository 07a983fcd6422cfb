/*
 * Data access for lending arrangement relationships, built on the generic masterdata DAO. Every
 * query keeps only rows matching the toDate=null condition, which serves as the filter for current
 * relationships. Lookups go by employer (partyRoleTo), trading entity (partyRoleFrom) or deduction
 * arrangement relationship. The expire method sets toDate on matching rows, so those rows drop out
 * of every later lookup here. The two list methods log query failures and return null, while the
 * single-result methods let Hibernate exceptions propagate.
 */
package com.evlelia.flexifin.masterdata.dao;

import com.evlelia.flexifin.masterdata.domain.LendingArrangementRelationship;

import java.util.List;

import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.joda.time.DateTime;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LendingArrangementRelationshipDAO extends
		GenericMasterdataDAOImpl<LendingArrangementRelationship, Long> {

	/**
	 * Named by the runtime class name, so a subclass logs under its own name.
	 */
	private Logger log = LoggerFactory.getLogger(this.getClass().getName());
	
	@Override
	public Class<LendingArrangementRelationship> getEntityClass() {
		return LendingArrangementRelationship.class;
	}

	
		
	/**
	 * Returns current relationships whose partyRoleTo is this employer. A HibernateException is
	 * logged as a warning and the method then returns null rather than an empty list, so callers
	 * must handle both null and empty.
	 */
	@SuppressWarnings("unchecked")
	public List<LendingArrangementRelationship> fetchListLendingArrangementByEmployer (Long employerId){
		log.debug("Start fetchListLendingArrangementByEmployer in LendingArrangementRelationshipDAO");
		log.debug("EmployerId to fetch list of trading entity is:" + employerId);
		List<LendingArrangementRelationship> lendingArrangementRelationshipList = null;
		Query query = getSession().createQuery("from LendingArrangementRelationship  where partyRoleTo.id=:employerId and toDate=null");
		query.setLong("employerId", employerId);
		try {
			lendingArrangementRelationshipList = query.list();
		} catch (HibernateException e) {
			log.warn("Failed to find lending entity relationship for employer" + employerId, e);
		}
		log.debug("End fetchListLendingArrangementByEmployer in LendingArrangementRelationshipDAO");
		return lendingArrangementRelationshipList;
		
	}
	
	/**
	 * uniqueResult gives null when no current row matches and throws NonUniqueResultException when
	 * more than one current row exists for this employer and trading entity pair.
	 */
	public LendingArrangementRelationship fetchLendingArrangementRelationshipForEmployer (Long employerId, Long tradingEntityId){
		log.debug("Start fetchTradingEntityRelationshipForEmployer in LendingArrangementRelationshipDAO");
		LendingArrangementRelationship lendingArrangementRelationship = null;
		Query query = getSession().createQuery("from LendingArrangementRelationship  where partyRoleTo.id=:employerId and partyRoleFrom.id=:tradingEntityId and toDate=null");
		query.setLong("employerId", employerId);
		query.setLong("tradingEntityId", tradingEntityId);
		lendingArrangementRelationship =  (LendingArrangementRelationship) query.uniqueResult();
		log.debug("End fetchTradingEntityRelationshipForEmployer in LendingArrangementRelationshipDAO");
		return lendingArrangementRelationship;
	}
	
	/**
	 * Bulk HQL update that closes the current relationship for the pair. It returns nothing, and a
	 * pair with no current row is left unchanged.
	 */
	public void expireLendingArrangementRelationshipForEmployer (Long employerId, Long tradingEntityId){
		log.debug("Start fetchTradingEntityRelationshipForEmployer in LendingArrangementRelationshipDAO");
		Query query = getSession().createQuery("update LendingArrangementRelationship set toDate=:toDate where partyRoleTo.id=:employerId and partyRoleFrom.id=:tradingEntityId and toDate=null");
		query.setLong("employerId", employerId);
		query.setLong("tradingEntityId", tradingEntityId);
		// The date is taken once per call, so every matching row gets the same toDate. Rows
		// already given a toDate are skipped by the toDate=null condition and keep their earlier
		// value.
		query.setParameter("toDate", new DateTime());
		// Bulk updates go straight to the database. Relationship entities already loaded in this
		// session keep their old toDate until they are refreshed.
		query.executeUpdate();
	}

	/**
	 * Same null-on-failure behaviour as the employer list method, filtered on the deduction
	 * arrangement relationship instead.
	 */
	@SuppressWarnings("unchecked")
	public List<LendingArrangementRelationship> fetchListLendingArrangementByDeductionArrangementRelationship(Long deductionArrangementRelationshipId) {
		log.debug("Start fetchListLendingArrangementByDeductionArrangementRelationship in LendingArrangementRelationshipDAO");
		List<LendingArrangementRelationship> lendingArrangementRelationshipList = null;
		Query query = getSession().createQuery("from LendingArrangementRelationship  where deductionArrangementRelationship.id=:deductionArrangementRelationshipId and toDate=null");
		query.setLong("deductionArrangementRelationshipId", deductionArrangementRelationshipId);
		try {
			lendingArrangementRelationshipList = query.list();
		} catch (HibernateException e) {
			log.warn("Failed to find lending entity relationship for deductionArrangementRelationship" + deductionArrangementRelationshipId, e);
		}
		log.debug("End fetchListLendingArrangementByEmployer in LendingArrangementRelationshipDAO");
		return lendingArrangementRelationshipList;
	}
	
	/**
	 * Single-result lookup that does not catch exceptions. More than one current row for this
	 * deduction relationship and trading entity throws NonUniqueResultException.
	 */
	public LendingArrangementRelationship fetchListLendingArrangementByDeductionArrangementRelationshipNTradingEntity(Long deductionArrangementRelationshipId, Long tradingEntityId){
		log.debug("Start fetchListLendingArrangementByDeductionArrangementRelationship in LendingArrangementRelationshipDAO");
		Query query = getSession().createQuery("from LendingArrangementRelationship  where deductionArrangementRelationship.id=:deductionArrangementRelationshipId and toDate=null and partyRoleFrom.id=:tradingEntityId");
		query.setLong("deductionArrangementRelationshipId", deductionArrangementRelationshipId);
		query.setLong("tradingEntityId", tradingEntityId);
		return (LendingArrangementRelationship)query.uniqueResult();
	}
	
	/**
	 * Adds the employer to the filter above. This gives null when nothing matches and throws when
	 * several current rows share all three ids.
	 */
	public LendingArrangementRelationship fetchListLendingArrangementByDeductionArrangementRelationshipAndTradingEntityAndEmployerId(Long deductionArrangementRelationshipId, Long tradingEntityId, Long employerId){
		log.debug("Start fetchListLendingArrangementByDeductionArrangementRelationship in LendingArrangementRelationshipDAO");
		Query query = getSession().createQuery("from LendingArrangementRelationship  where deductionArrangementRelationship.id=:deductionArrangementRelationshipId and toDate=null and partyRoleFrom.id=:tradingEntityId and partyRoleTo.id=:employerId");
		query.setLong("deductionArrangementRelationshipId", deductionArrangementRelationshipId);
		query.setLong("tradingEntityId", tradingEntityId);
		query.setLong("employerId", employerId);
		return (LendingArrangementRelationship)query.uniqueResult();

	}
	
	
}
