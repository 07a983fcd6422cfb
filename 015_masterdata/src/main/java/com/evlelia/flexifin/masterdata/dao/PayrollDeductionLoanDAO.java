/*
 * Reads and updates payroll deduction loan applications through the Hibernate session inherited
 * from GenericMasterdataDAOImpl. Most reads are short HQL queries keyed by the application id that
 * pull one related id, entity or flag through uniqueResult, so a missing application gives null
 * rather than an exception. Writes either load the entity and merge it, or run native SQL UPDATE
 * statements on payroll_deduction_loan_application that report or ignore the affected row count.
 * fetchLoanApplicationByCriteria builds HQL from an employer response line, adding joins and
 * filters only for the fields that are present and binding parameters under the same conditions.
 */
package com.evlelia.flexifin.masterdata.dao;

import com.google.common.base.Strings;
import com.evlelia.flexifin.masterdata.domain.application.PayrollDeductionLoan;
import com.evlelia.flexifin.masterdata.domain.core.Person;
import com.evlelia.flexifin.masterdata.domain.role.Agent;
import com.evlelia.flexifin.masterdata.domain.role.Guarantor;
import com.evlelia.flexifin.masterdata.domain.role.Outlet;
import com.evlelia.flexifin.masterdata.domain.role.PayrollDeductionClient;
import com.evlelia.flexifin.masterdata.exception.MasterdataSystemException;
import com.evlelia.flexifin.masterdata.shared.dto.EmployerResponseBatchLineTO;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PayrollDeductionLoanDAO extends GenericMasterdataDAOImpl<PayrollDeductionLoan, Long> {
	private Logger log = LoggerFactory.getLogger(getClass());

   	@Override
   	public Class<PayrollDeductionLoan> getEntityClass() { 
   		return PayrollDeductionLoan.class;
   	}
    
   	/**
	 * Fetch the loan application's client id
	 *
	 * @param loanApplicationId
	 */
	public Long fetchLoanApplicationClientId(long loanApplicationId){
        Long id = null;
		// Queries the LoanApplication entity, not PayrollDeductionLoan; uniqueResult yields null
		// when no row matches, which leaves id null.
		Query query = getSession().createQuery ("select la.client.id FROM LoanApplication la WHERE la.id=:loanApplicationId" );
        query.setLong("loanApplicationId", loanApplicationId);
        Object results = query.uniqueResult();
        if(results != null){
        	id = (Long)results;
        }
        return id;
	}

	/**
	 * Fetch the loan application's client
	 *
	 * @param loanApplicationId
	 */
	public PayrollDeductionClient fetchPayrollDeductionClient(long loanApplicationId){
		// Returns the client entity itself, or null when no application has this id.
		Query query = getSession().createQuery ("select la.client FROM LoanApplication la WHERE la.id=:loanApplicationId" );
        query.setLong("loanApplicationId", loanApplicationId); 
        PayrollDeductionClient result = (PayrollDeductionClient)query.uniqueResult();
        return result;
	}
	
	 /** 
     * Fetch the loan application's outlet id
     *
     * @param loanApplicationId
     */
    public Long fetchLoanApplicationOutletId(long loanApplicationId){
    	Long id = null;
        // Selects the whole Outlet entity and reads its id in Java; the loanApplicationId argument
        // is matched against the PayrollDeductionLoan id.
        Query query = getSession().createQuery("select pdl.outlet FROM PayrollDeductionLoan pdl WHERE pdl.id=:loanApplicationId");
        query.setLong("loanApplicationId", loanApplicationId);
        Object results = query.uniqueResult();
        if(results != null){
        	id = ((Outlet)results).getId();
        }
        return id;
    }

	/**
	 * Fetch the loan application's agent id
	 *
	 * @param loanApplicationId
	 */
	public Long fetchLoanApplicationAgentId(long loanApplicationId){
		Long id = null;
		// Same pattern as the outlet lookup, but through LoanApplication; the selected row is an
		// Agent entity, hence the cast below.
		Query query = getSession().createQuery ("select la.agent FROM LoanApplication la WHERE la.id=:loanApplicationId");
		query.setLong("loanApplicationId", loanApplicationId);
		Object results = query.uniqueResult();
		if(results != null){
			id = ((Agent)results).getId();
		}
		return id;
	}
	
	/**
     * Fetch the loan application's guarantor id
     *
     * @param loanApplicationId
     */
    public Long fetchLoanApplicationGuarantorId(long loanApplicationId){
    	Long id = null;
        // Selects the Guarantor entity; null when there is no matching row.
        Query query = getSession().createQuery("select pdl.guarantor FROM PayrollDeductionLoan pdl WHERE pdl.id=:loanApplicationId");
        query.setLong("loanApplicationId", loanApplicationId);
        Object results = query.uniqueResult();
        if(results != null){
        	id = ((Guarantor)results).getId();
        }
        return id;
    }

	/**
	 * Returns the wrapper Boolean, which is null when no row matches, so callers must check before
	 * unboxing.
	 */
	public Boolean fetchLoanApplicationGuarantorRequired(long loanApplicationId) {
        Query query = getSession().createQuery("select pdl.guarantorRequired FROM PayrollDeductionLoan pdl WHERE pdl.id=:loanApplicationId");
        query.setLong("loanApplicationId", loanApplicationId);
        return (Boolean)query.uniqueResult();
	}

	/**
     * Fetch the loan applications for a client
     *
     * @param clientId
     */
	public List<PayrollDeductionLoan> findByClientId(long clientId){
		Query query = getSession().createQuery("FROM PayrollDeductionLoan WHERE client.id = :clientId");
		query.setLong("clientId", clientId);
		// The raw list from Hibernate is cast unchecked; an unknown client id gives an empty list.
		return (List<PayrollDeductionLoan>)query.list();
	}

    /**
     * Is the contract number already used on another loan application
     *
     * @param contractNumber
     * @param payrollDeductionLoanId the loan application to exclude, or -1 for none
     */
	public boolean isDuplicateContractNumber(String contractNumber, long payrollDeductionLoanId){
		boolean isDuplicate = false;
        String queryString = "SELECT COUNT(*) FROM PayrollDeductionLoan WHERE contractNumber = :contractNumber";
        // -1 means "exclude nothing": a new application passes -1 so every match counts, while
        // application 42 passes 42 so its own contract number is not reported as a duplicate.
        if(payrollDeductionLoanId != -1){
        	queryString += " and id != :payrollDeductionLoanId";
        }
		Query query = getSession().createQuery(queryString);
		query.setString("contractNumber", contractNumber);
		if(payrollDeductionLoanId != -1){
			query.setLong("payrollDeductionLoanId", payrollDeductionLoanId);
		}
		// An HQL COUNT(*) always returns one Long row, e.g. 0 gives false and 1 gives true.
		Long rowCount = (Long)query.uniqueResult();
		if(rowCount > 0){
			isDuplicate = true;
		}
		return isDuplicate;
	}

	/**
     * Set the loan application guarantor requirement
     *
     * @param id
     * @param guarantorRequired
     */
	public void setLoanApplicationGuarantorRequired(Long id, Boolean guarantorRequired) {
		// An unknown id leaves nothing changed and nothing signalled; otherwise merge writes the
		// new flag back.
		PayrollDeductionLoan loan = findById(id);
		if(loan != null){
			loan.setGuarantorRequired(guarantorRequired);
			merge(loan);
		}
	}

    /**
     * Fetch payroll deduction specific process information
     *
     * @param payrollDeductionLoanId
     */
	public Map<String, Object> fetchProcessDetails(long payrollDeductionLoanId) {
		
		Query query = getSession().createQuery("FROM PayrollDeductionLoan pdl WHERE pdl.id = :payrollDeductionLoanId");
		query.setLong("payrollDeductionLoanId", payrollDeductionLoanId);
		PayrollDeductionLoan loan = (PayrollDeductionLoan)query.uniqueResult();
		// Keys are added only when their values exist, so a missing loan gives an empty map, not
		// null.
		Map<String, Object> result = new HashMap<String, Object>(2);
		if(loan != null){
			
			if(loan.getClient() != null){
				// Assumes the client's party is a Person; any other party type fails this cast.
				Person person = (Person)loan.getClient().getParty();
				if(person != null){
					// E.g. first name "Jane" and last name "Doe" give "Jane Doe".
					result.put("clientName", person.getFirstName()+" "+person.getLastName());
				}
			}

			if(loan.getLoanAmount() != null){
				result.put("loanAmount", loan.getLoanAmount());
			}
		}
		return result;
	}
	
    /**
     * Fetch payroll deduction specific process information
	 * This one also returns the client's id number, followed by the id type name when known.
     *
     * @param payrollDeductionLoanId
     */
	public Map<String, Object> fetchProcessDetailsIncludingWorkItem(long payrollDeductionLoanId) {
		
		Query query = getSession().createQuery("FROM PayrollDeductionLoan pdl WHERE pdl.id = :payrollDeductionLoanId");
		query.setLong("payrollDeductionLoanId", payrollDeductionLoanId);
		PayrollDeductionLoan loan = (PayrollDeductionLoan)query.uniqueResult();
		Map<String, Object> result = new HashMap<String, Object>(2);
		if(loan != null){
			
			if(loan.getClient() != null){
				Person person = (Person)loan.getClient().getParty();
				if(person != null){
					result.put("clientName", person.getFirstName()+" "+person.getLastName());
					// The "clientId" key holds the person's id number, not an entity id.
					String clientId = person.getIdNumber();
					if(person.getIdType() != null){
						// E.g. id number "12345" with id type name "Passport" becomes
						// "12345:Passport"; without an id type only "12345" is stored.
						clientId += ":"+person.getIdType().getName();
					}
					result.put("clientId", clientId);
				}
			}

			if(loan.getLoanAmount() != null){
				result.put("loanAmount", loan.getLoanAmount());
			}
		}
		return result;
	}

   	/**
	 * Sets the loan applications client 
	 *
	 * @param payrollDeductionLoanId
	 * @param clientId
     * @return true on success. False otherwise
	 */
	public boolean setLoanApplicationClient(long payrollDeductionLoanId, long clientId) {
    	// Native SQL writes the column directly, so a loan entity already loaded in this session
    	// keeps its old client until refreshed; zero updated rows (unknown loan id) returns false.
    	Query query = super.getSession().createSQLQuery("UPDATE payroll_deduction_loan_application SET client_id = :clientId where id = :loanId");
    	query.setLong("loanId", payrollDeductionLoanId);
		query.setLong("clientId", clientId);
		int updateCount = query.executeUpdate();
		return updateCount > 0;
	}

	/**
	 * Sets the loan applications guarantor 
	 *
	 * @param payrollDeductionLoanId
	 * @param guarantorId
     * @return true on success. False otherwise
	 */
	public boolean setLoanApplicationGuarantor(long payrollDeductionLoanId, long guarantorId) {
    	// Same as the client update but for guarantor_id; false means no application row had this
    	// id.
    	Query query = super.getSession().createSQLQuery("UPDATE payroll_deduction_loan_application SET guarantor_id = :guarantorId where id = :loanId");
    	query.setLong("loanId", payrollDeductionLoanId);
		query.setLong("guarantorId", guarantorId);
		int updateCount = query.executeUpdate();
		return updateCount > 0;
	}
	
	
public void updateIdCheckStatus(Long applicationId, String clientIDStatus,String guarantorIDStatus) {
		
		// Both ID check statuses are written in one statement; the update count is discarded, so
		// an unknown application id passes silently.
		Query query = this.getSession().createSQLQuery("UPDATE payroll_deduction_loan_application set client_ID_status = :clientIDStatus, guarantor_ID_status = :guarantorIDStatus where id = :applicationId ");
		query.setLong("applicationId", applicationId);
		query.setString("clientIDStatus" , clientIDStatus);
		query.setString("guarantorIDStatus" , guarantorIDStatus);
		query.executeUpdate();
	}


	/**
	 * Fetch the loan application's lending entity relationship id
	 *
	 * @param loanApplicationId
	 */
	public Long fetchLendingTradingEntityId(long loanApplicationId) {
		Long id = null;
        // Reads the lending arrangement relationship id directly; null when no row matches or the
        // value is unset.
        Query query = getSession().createQuery("select pdl.lendingArrangementRelationshipId FROM PayrollDeductionLoan pdl WHERE pdl.id=:loanApplicationId");
        query.setLong("loanApplicationId", loanApplicationId);
        id = (Long)query.uniqueResult();
        return id;
	}

	/**
	 * Find the loan application based upon the accountId
	 * @param accountId
	 */
	public PayrollDeductionLoan findByAccountId(Long accountId) {
		Query query = getSession().createQuery("FROM PayrollDeductionLoan WHERE accountId = :accountId");
		query.setLong("accountId", accountId);
		// Cacheable lets Hibernate serve repeated lookups from its query cache when that cache is
		// enabled.
		query.setCacheable(true);
		// Limiting to one row keeps uniqueResult from throwing if several applications share an
		// accountId; with no ordering, which one is returned is not fixed.
		query.setMaxResults(1);
		return (PayrollDeductionLoan)query.uniqueResult();
	}

	/**
	 * Update the loan application with the alternative employer
	 * @param loanApplicationId
	 * @param employerId
	 */
    public void updateEmployerId(Long loanApplicationId, Long employerId) {
    	// Native update of the employer column; like the other SQL updates it does not refresh
    	// loaded entities.
    	Query query = this.getSession().createSQLQuery("UPDATE payroll_deduction_loan_application SET employer_Id = :employerId where id = :loanId");
    	query.setLong("loanId", loanApplicationId);
		query.setLong("employerId", employerId);
		query.executeUpdate();
		
	}

	/**
	 * Find the loan applications matching the client details based upon the employer and the employer response details.
	 * @param employerResponseBatchLineTO
	 * @param employerId
	 * @return the matching loan applications, or null when no search details are given
	 */
    public List<PayrollDeductionLoan> fetchLoanApplicationByCriteria(EmployerResponseBatchLineTO employerResponseBatchLineTO, Long employerId) {
    	
        // Only HibernateException is translated below; the inner catches handle non-numeric
        // references.
        try {
        	
        	Long clientId = null;
        	Long accountId = null;
        	try {
        		// Long.parseLong throws NumberFormatException for null as well as text, so "A12"
        		// or a missing value leaves clientId null while "123" becomes 123.
        		clientId = Long.parseLong(employerResponseBatchLineTO.getClientId());
        	}catch (NumberFormatException nme){
        		//Just ignore, is an alphanumeric client reference number...
        	}
        	try {
        		accountId = Long.parseLong(employerResponseBatchLineTO.getAccountId());
        	}catch (NumberFormatException nme){
        		//Just ignore, is an alphanumeric account reference number...
        	}
        	
        	// With no usable field the method returns null instead of an empty list; without this
        	// check the query would match every loan of the employer.
        	if(Strings.isNullOrEmpty(employerResponseBatchLineTO.getIdentityNumber()) && Strings.isNullOrEmpty(employerResponseBatchLineTO.getEmployeeNumber()) &&
        			Strings.isNullOrEmpty(employerResponseBatchLineTO.getFirstName()) && Strings.isNullOrEmpty(employerResponseBatchLineTO.getLastName()) && 
        			clientId == null && accountId == null){
        		return null;
        	}
        	
    		// distinct is needed because the extra Employment and Employee joins can return the
    		// same loan on several rows.
    		StringBuffer q = new StringBuffer("select distinct pdl from PayrollDeductionLoan pdl, " +
    				"com.evlelia.flexifin.masterdata.domain.role.PayrollDeductionClient c, " +
    				"com.evlelia.flexifin.masterdata.domain.core.Person p ");
    		if(!Strings.isNullOrEmpty(employerResponseBatchLineTO.getEmployeeNumber())){
    			q.append(", com.evlelia.flexifin.masterdata.domain.Employment e, com.evlelia.flexifin.masterdata.domain.role.Employee em ");
    		}
    		// Every search is scoped to the given employer and links loan, client and person.
    		q.append(" where pdl.employerId=:employerId and pdl.client.id=c.id and  c.party.id = p.id ");
    		if(!Strings.isNullOrEmpty(employerResponseBatchLineTO.getEmployeeNumber())){
    			// Ties the person to an Employee role and that role's Employment so the employee
    			// number can be filtered.
    			q.append(" and p.id = em.party.id and e.partyRoleTo.id = em.id ");
    		}
    		// Each clause appended here must be matched by a setParameter below under the same
    		// condition, or Hibernate fails on an unbound or unknown named parameter.
    		q.append(stringIfNotBlank(employerResponseBatchLineTO.getFirstName(), " and p.firstName like :firstName "));
    		q.append(stringIfNotBlank(employerResponseBatchLineTO.getLastName(), " and p.lastName like :lastName "));
            q.append(stringIfNotBlank(employerResponseBatchLineTO.getIdentityNumber(), " and p.idNumber like :idNumber "));
            q.append(stringIfNotBlank(employerResponseBatchLineTO.getEmployeeNumber(), " and e.employeeNumber like :employeeNumber "));		
            
            // Numeric account and client ids match exactly, unlike the text fields, which match by
            // prefix.
            if(accountId != null) {
            	q.append(" and pdl.accountId = :accountId ");
            }
            if(clientId != null) {
            	q.append(" and c.id = :clientId ");
            }
            
            Query query = getSession().createQuery(q.toString());
            // employerId is always bound because its clause is always present.
            query.setParameter("employerId", employerId);
    		if(!Strings.isNullOrEmpty(employerResponseBatchLineTO.getFirstName())){
    			// Appending % makes this a prefix match, e.g. "Jo" becomes "Jo%" and matches
    			// "John" and "Joanne".
    			query.setParameter("firstName", employerResponseBatchLineTO.getFirstName() + "%");
    		}
    		if(!Strings.isNullOrEmpty(employerResponseBatchLineTO.getLastName())){
    			query.setParameter("lastName", employerResponseBatchLineTO.getLastName() + "%");
    		}
            if(!Strings.isNullOrEmpty(employerResponseBatchLineTO.getIdentityNumber())){
            	query.setParameter("idNumber", employerResponseBatchLineTO.getIdentityNumber() + "%");
            }
            if(!Strings.isNullOrEmpty(employerResponseBatchLineTO.getEmployeeNumber())){
            	query.setParameter("employeeNumber", employerResponseBatchLineTO.getEmployeeNumber() + "%");
            }
            
            if(accountId != null) {
            	query.setParameter("accountId", accountId);
            }
            if(clientId != null) {
            	query.setParameter("clientId", clientId);
            }
            
            List<PayrollDeductionLoan> payrollDeductionLoans= query.list();
    		return payrollDeductionLoans;

        }catch(HibernateException e){
        	// The search fields are passed along with the message key so the exception can report
        	// what was searched.
        	throw new MasterdataSystemException(e, "system.db.search", "client",
        			employerResponseBatchLineTO.getFirstName(), 
        			employerResponseBatchLineTO.getLastName(), 
        			employerResponseBatchLineTO.getAccountId(), 
        			employerResponseBatchLineTO.getEmployeeNumber(), 
        			employerResponseBatchLineTO.getClientId(), 
        			employerResponseBatchLineTO.getIdentityNumber());
        }
    }



}
