package com.evlelia.flexifin.masterdata.dao;

import com.google.common.base.Strings;
import com.evlelia.flexifin.masterdata.domain.role.PayrollDeductionClient;
import com.evlelia.flexifin.masterdata.exception.MasterdataSystemException;
import com.evlelia.flexifin.masterdata.shared.MasterDataConstants;

import java.util.List;

import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PayrollDeductionClientDAO extends GenericMasterdataDAOImpl<PayrollDeductionClient, Long> {

    private Logger log = LoggerFactory.getLogger(getClass());
	
	@Override
	public Class<PayrollDeductionClient> getEntityClass() {
        return PayrollDeductionClient.class;
    }

    /**
     * Performs a search through the clients in the system.
     *
     * @param clientIds restricts the search to these client ids, when not empty
     * @param firstName prefix of the first name
     * @param lastName prefix of the last name
     * @param idNumber prefix of the id number
     * @param passportNumber prefix of the passport number
     * @param accountId  - not yet implemented.
     * @param accountName - not yet implemented.
     * @param previousAccountNumber - not yet implemented.
     * @param employeeNumber prefix of the linked employer employee number
     * @param batchStartNumber the first result of the batch; when null, all results are returned
     * @return the clients on success
     * @throws MasterdataSystemException on error
     */
    @SuppressWarnings("unchecked")
	public List<PayrollDeductionClient> findByCriteria(List<Long> clientIds, String firstName, String lastName, String idNumber, String passportNumber, String accountId,
	    String accountName, String previousAccountNumber, String employeeNumber, Integer batchStartNumber) {
        try {
    		// distinct is needed because a person with several employments yields one row per
    		// employment.
    		StringBuffer q = new StringBuffer("select distinct c from PayrollDeductionClient c, com.evlelia.flexifin.masterdata.domain.core.Person p ");
    		// Employment and Employee are only added when filtering by employee number. This is a
    		// cross join, so the link conditions below must be appended under the same check.
    		if(!Strings.isNullOrEmpty(employeeNumber)){
    			q.append(", com.evlelia.flexifin.masterdata.domain.Employment e, com.evlelia.flexifin.masterdata.domain.role.Employee em ");
    		}
    		q.append(" where c.party.id = p.id ");
    		if(!Strings.isNullOrEmpty(employeeNumber)){
    			q.append(" and p.id = em.party.id and e.partyRoleTo.id = em.id ");
    		}
    		q.append(stringIfNotBlank(firstName, " and p.firstName like :firstName "));
    		q.append(stringIfNotBlank(lastName, " and p.lastName like :lastName "));
            q.append(stringIfNotBlank(idNumber, " and p.idNumber like :idNumber "));
            q.append(stringIfNotBlank(passportNumber, " and p.passportNumber like :passportNumber "));
            q.append(stringIfNotBlank(employeeNumber, " and e.employeeNumber like :employeeNumber "));		
    		
            // clientIds are party role ids. The subquery maps them to their parties, so a client
            // matches when its party holds any listed role.
            if(clientIds != null && !clientIds.isEmpty()){
            	 q.append(" and c.party.id in(select r.party.id from com.evlelia.flexifin.masterdata.domain.core.PartyRole r where r.id in(:clientIds))");
            }
            
            // Every named parameter below must be bound under exactly the condition that added it
            // to the query, because Hibernate fails on a missing or unknown parameter.
            Query query = getSession().createQuery(q.toString());
    		if(!Strings.isNullOrEmpty(firstName)){
    			// Values become prefix patterns, so "Sm" matches "Smith".
    			query.setParameter("firstName", firstName + "%");
    		}
    		if(!Strings.isNullOrEmpty(lastName)){
    			query.setParameter("lastName", lastName + "%");
    		}
            if(!Strings.isNullOrEmpty(idNumber)){
            	query.setParameter("idNumber", idNumber + "%");
            }
            if(!Strings.isNullOrEmpty(passportNumber)){
            	query.setParameter("passportNumber", passportNumber + "%");
            }
            if(!Strings.isNullOrEmpty(employeeNumber)){
            	query.setParameter("employeeNumber", employeeNumber + "%");
            }

            if(clientIds != null && !clientIds.isEmpty()){
            	query.setParameterList("clientIds", clientIds);
            }
        	// Results are paged only when batchStartNumber is given. For example, 40 returns rows
        	// from the 41st on, up to the batch size.
        	if (batchStartNumber != null) {
    			query.setFirstResult(batchStartNumber);
    			query.setMaxResults(MasterDataConstants.CLIENT_SEARCH_BATCH_SIZE);
        	}
            List<PayrollDeductionClient> clients= query.list();
    		return clients;
    		
        }catch(HibernateException e){
        	throw new MasterdataSystemException(e, "system.db.search", "client", firstName, lastName, idNumber, passportNumber, accountId, accountName,
            				previousAccountNumber, employeeNumber);
        }
    }

	public List<PayrollDeductionClient> findByPartyIdList(List<Long> clientIds) {
		// Matches on the client id itself, not on its party id.
		Query query = getSession().createQuery("select c from PayrollDeductionClient c where c.id  in (:clientIds)");
		query.setParameterList("clientIds", clientIds);
		List<PayrollDeductionClient> clients= query.list();
		return clients;
	}
	/**
	 * Find duplicate employee number. Returns true if a payroll deduction client with the employee number is found.
	 * If the payroll deduction client id is not null, that client is excluded from the search.
	 * @param payrollDeductionClientId
	 * @param employeeNumber
	 */
	public boolean findDuplicateEmployeeNumber(Long payrollDeductionClientId, String employeeNumber) {
		String queryString = "select c from PayrollDeductionClient c where c.currentEmployeeNumber = :employeeNumber";
		if(payrollDeductionClientId != null){
			queryString = queryString  + " and c.id != :payrollDeductionClientId";
		}
		Query query = getSession().createQuery(queryString);
		query.setString("employeeNumber", employeeNumber);
		if(payrollDeductionClientId != null){
			query.setLong("payrollDeductionClientId", payrollDeductionClientId);
		}
		// one match is enough to know there is a duplicate
		query.setMaxResults(1);
		// With max results 1, uniqueResult cannot fail on several matches. Matching here is exact,
		// not by prefix.
		PayrollDeductionClient payrollDeductionClient = (PayrollDeductionClient) query.uniqueResult();
		if(payrollDeductionClient != null){
			return true;
		}else{
			return false;
		}
	}
	
	public boolean exist(Long clientId){
		// Native query on the client table. Any returned row counts as existing.
		Query query = getSession().createSQLQuery("SELECT id FROM client WHERE id = :clientId");
		query.setLong("clientId", clientId);
		List result = query.list();
		return result!=null && result.size()>0;
	}

}
