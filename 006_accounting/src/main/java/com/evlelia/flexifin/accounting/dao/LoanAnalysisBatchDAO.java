/*
 * Data access for LoanAnalysisBatch entities on the generic Hibernate DAO, which supplies the
 * session used here. It builds new batches in memory and queries an employer's accounts flagged as
 * in arrears.
 */
package com.evlelia.flexifin.accounting.dao;

import com.evlelia.flexifin.accounting.domain.Account;
import com.evlelia.flexifin.accounting.domain.LoanAnalysisBatch;
import com.evlelia.flexifin.common.dao.GenericDAOImpl;

import java.util.List;

import org.apache.commons.lang.exception.ExceptionUtils;
import org.hibernate.HibernateException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LoanAnalysisBatchDAO extends GenericDAOImpl<LoanAnalysisBatch, Long> {

    private Logger log = LoggerFactory.getLogger(getClass());
	
	public Class<LoanAnalysisBatch> getEntityClass(){
		return LoanAnalysisBatch.class;
	}
	
    public LoanAnalysisBatch createLoanAnalysisBatch(Long employerId) {
    	
    	// The batch is only created in memory; nothing here saves it through the session.
    	LoanAnalysisBatch la = new LoanAnalysisBatch();
    	
		return la;
	}

    /**
     * 
     * Finds the Accounts of the given employer that are in arrears
     * 
     * @param employerId
     * @return List<Account>, or null if the query fails
     *
     */
    public List<Account> fetchLoanAccountsInArrearsByEmployer(Long employerId){
        List<Account> results = null;
        try {
            String queryStr = "from Account dbl where dbl.employerId = :employerId and dbl.inArrears = true";
            org.hibernate.Query query = getSession().createQuery(queryStr);
            // A null employerId throws NullPointerException here, which the HibernateException
            // catch does not handle.
            query.setLong("employerId", employerId.longValue());
            // With no matching accounts, Hibernate returns an empty list rather than null.
            results = query.list();
        } catch (HibernateException e) {
            log.error("Error finding DeductionBatchLine for DeductionBatch = " + employerId);
            log.error(ExceptionUtils.getFullStackTrace(e));
        }
        // Returns null only after a HibernateException, so callers can tell a failed query from
        // one with no matches.
        return results;

    }
    
}
