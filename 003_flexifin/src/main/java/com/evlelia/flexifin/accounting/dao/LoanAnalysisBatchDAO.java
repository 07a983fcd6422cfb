package com.evlelia.flexifin.accounting.dao;

import com.evlelia.flexifin.accounting.domain.Account;
import com.evlelia.flexifin.accounting.domain.LoanAnalysisBatch;
import com.evlelia.flexifin.common.dao.GenericDAOImpl;

import java.util.List;

import org.apache.commons.lang.exception.ExceptionUtils;
import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * DAO Class for {@link LoanAnalysisBatch}
 * 
 *
 */
public class LoanAnalysisBatchDAO extends GenericDAOImpl<LoanAnalysisBatch, Long> {

    /**
     * Logger
     */
    private Logger log = LoggerFactory.getLogger(getClass());

    /*
     * (non-Javadoc)
     * @see com.evlelia.flexifin.common.dao.GenericDAOImpl#getEntityClass()
     */
    @Override
    public Class<LoanAnalysisBatch> getEntityClass() {
        return LoanAnalysisBatch.class;
    }

    /**
     * Create a new {@link LoanAnalysisBatch}
     * 
     * @param employerId
     * @return
     */
    public LoanAnalysisBatch createLoanAnalysisBatch(Long employerId) {
        return new LoanAnalysisBatch();
    }

    /**
     * Fetch the {@link Account}s of the given employer that are in arrears
     *
     * @param employerId
     * @return loanAccountList, or null if the query fails
     */
    public List<Account> fetchLoanAccountsInArrearsByEmployer(Long employerId) {
        List<Account> results = null;
        try {
            String queryStr = "from Account dbl where dbl.employerId = :employerId and dbl.inArrears = true";
            Query query = getSession().createQuery(queryStr);
            query.setLong("employerId", employerId);
            results = query.list();
        } catch (HibernateException e) {
            log.error("Error finding DeductionBatchLine for DeductionBatch = " + employerId);
            log.error(ExceptionUtils.getFullStackTrace(e));
        }
        return results;
    }
}
