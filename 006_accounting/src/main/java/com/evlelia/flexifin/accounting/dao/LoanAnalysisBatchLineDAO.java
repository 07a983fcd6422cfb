/*
 * Loads all lines of one loan analysis batch, logging Hibernate failures instead of rethrowing
 * them.
 */
package com.evlelia.flexifin.accounting.dao;

import com.evlelia.flexifin.accounting.domain.LoanAnalysisBatchLine;
import com.evlelia.flexifin.common.dao.GenericDAOImpl;

import java.util.List;

import org.apache.commons.lang.exception.ExceptionUtils;
import org.hibernate.HibernateException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LoanAnalysisBatchLineDAO extends GenericDAOImpl<LoanAnalysisBatchLine, Long>{

	/**
	 * The logger is named after the runtime class, so a subclass logs under its own name.
	 */
	private Logger log = LoggerFactory.getLogger(getClass());
	
    /**
     * Returns null, not an empty list, when the query fails with a HibernateException, so callers
     * must tell a failed lookup (null) from a batch with no lines (empty list); other runtime
     * exceptions still propagate.
     */
    public List<LoanAnalysisBatchLine> fetchLoanAnalysisBatchLines(long loanAnalysisBatchId){
    	
    	List<LoanAnalysisBatchLine> loanAnalysisBatchLinesList = null;
    	
        try {
            String queryStr = "from LoanAnalysisBatchLine lal where lal.loanAnalysisBatch.id = :loanAnalysisBatchId";
            org.hibernate.Query query = getSession().createQuery(queryStr);
            // setLong binds the primitive id, so a null id can never reach the query.
            query.setLong("loanAnalysisBatchId", loanAnalysisBatchId);
            
            loanAnalysisBatchLinesList = query.list();
        } catch (HibernateException e) {
            log.error("Error finding LoanAnalysisBatchLine for LoanAnalysisBatch = " + loanAnalysisBatchId);
            // The full stack trace is written as a separate log entry instead of being passed to
            // the logger as the throwable.
            log.error(ExceptionUtils.getFullStackTrace(e));
        }
        
    	return loanAnalysisBatchLinesList;
    }

}
