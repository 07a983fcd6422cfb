/*
 * Provides Hibernate data access for PartyRole records and for PayrollDeductionClient roles joined
 * to their parties. Every method runs its query on the session returned by the inherited
 * getSession(), so it needs a session bound to the caller's current context. The two HQL lookups
 * by party return only rows whose toDate is null. The client search builds a Criteria query and
 * adds one restriction for each non-null argument.
 */
package com.evlelia.flexifin.masterdata.dao;

import com.evlelia.flexifin.masterdata.domain.core.PartyRole;
import com.evlelia.flexifin.masterdata.domain.role.PayrollDeductionClient;
import com.evlelia.flexifin.masterdata.exception.DataException;

import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.criterion.MatchMode;
import org.hibernate.criterion.Restrictions;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

public class PartyRoleDAO extends GenericMasterdataDAOImpl<PartyRole, Long> {

	private Logger log = LoggerFactory.getLogger(getClass());
	@Qualifier("partyDAO")
	@Autowired
	private PartyDAO partyDAO;

   	@Override
   	public Class<PartyRole> getEntityClass() { 
   		return PartyRole.class;
   	}
    
    public PartyRole findPartyRoleByPartyIdAndPartyRoleTypeName(Long partyId, String roleTypeName){
        // Matches only a role that has started (fromDate set) and not ended (toDate null).
        // uniqueResult gives null when nothing matches and throws if more than one row matches.
        String hql = "select pr from PartyRole pr where pr.party.id=:partyId and pr.partyRoleType.name=:roleTypeName and pr.fromDate is not null and  pr.toDate is null";
        Query query = getSession().createQuery(hql);
        query.setParameter("partyId", partyId);
        query.setParameter("roleTypeName", roleTypeName);
        Object obj = query.uniqueResult();
        return (PartyRole)obj;
    }

	@SuppressWarnings("unchecked")
	public List<PartyRole> findPartyRolesByParty(long partyId) throws DataException {
		try {
			// Unlike the lookup by role type name, this does not require fromDate, so roles
			// without a start date are also returned while toDate is null.
			String hql = "from PartyRole pr where pr.party.id=:partyId and pr.toDate is null";
			Query query = getSession().createQuery(hql);
			query.setLong("partyId", partyId);
			List<PartyRole> partyRoles = query.list();
			return partyRoles;
		} catch (HibernateException e) {
			log.error("Error finding PartyRole");
			throw new DataException("Error finding PartyRole", e);
		}
	}
    
    /**
	 * Finds the clients based on the supplied criteria, returning at most 200 clients.
	 * 
	 * @param clientIds
	 * @param clientFirstName
	 * @param clientLastName
	 * @param clientPassportNumber
	 * @param clientIdNumber
	 * @param employeeNumber
	 */
	@SuppressWarnings("unchecked")
	public List<PayrollDeductionClient> searchClients(List<Long> clientIds, String clientFirstName, String clientLastName,
			String clientPassportNumber, String clientIdNumber, String employeeNumber) {

		Criteria criteria = getSession().createCriteria(PayrollDeductionClient.class);
		// Joins each client to its party under the alias "party", so the restrictions below can
		// name party columns such as "party.firstName".
		criteria.createCriteria("party","party");	
		// Returns at most 200 rows even when more match.
		criteria.setMaxResults(200);
		// A null argument adds no restriction, and non-null ones are combined with AND, so passing
		// all nulls returns up to 200 clients.
		if (clientFirstName != null) {
			// MatchMode.START makes this a prefix match, so "Jo" matches "John" and "Jones".
			criteria.add(Restrictions.like("party.firstName", clientFirstName, MatchMode.START));			
		}
		if (clientLastName != null) {
			criteria.add(Restrictions.like("party.lastName", clientLastName, MatchMode.START));
		}
		if (clientPassportNumber != null) {
			criteria.add(Restrictions.eq("party.passportNumber", clientPassportNumber));			
		}
		if (clientIdNumber != null) {
			criteria.add(Restrictions.eq("party.idNumber", clientIdNumber));			
		}
		if (clientIds != null) {
			criteria.add(Restrictions.in("party.id", clientIds));			
		}
        if(employeeNumber != null) {
    		// The employee number is a property of the client role itself, not of the joined
    		// party.
    		criteria.add(Restrictions.eq("currentEmployeeNumber", employeeNumber));
        }
		List<PayrollDeductionClient> clients =criteria.list();
		return clients;
	}

    public Long findPartyIdByPartyRoleId(long partyRoleId){
        String hql = "select pr.party.id from PartyRole pr where pr.id=:partyRoleId";
        Query query = getSession().createQuery(hql);
        query.setLong("partyRoleId", partyRoleId);
        // Gives null when no role has this id.
        Long partyId = (Long)query.uniqueResult();
        return partyId;
    }
    
 
}
