/*
 * Hibernate data access for Account rows, built on a caching generic DAO. Read methods return
 * system accounts, non-system accounts activated before a given day that are not closed, and an
 * employer's active or in-arrears accounts, mostly through cacheable queries. Write methods either
 * set a status and date on one account and merge it, or bulk-update the submission status of many
 * accounts by id.
 */
package com.evlelia.flexifin.accounting.dao;

import com.evlelia.flexifin.accounting.domain.Account;
import com.evlelia.flexifin.accounting.enums.AccountStatusEnum;
import com.evlelia.flexifin.accounting.enums.AccountSubmissionStatusEnum;
import com.evlelia.flexifin.common.dao.GenericCachingDAOImpl;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.exception.ExceptionUtils;
import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.SQLQuery;
import org.joda.time.DateTime;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AccountDAO extends GenericCachingDAOImpl<Account, Long> {
    
    private Logger log = LoggerFactory.getLogger(getClass()); 

    public List<Account> fetchAllSystem() {
        Query query = getSession().createQuery("FROM Account WHERE system = true");
        query.setCacheable(true);
        return (List<Account>)query.list();
    }

    public List<Long> fetchIdListNotClosed(DateTime activatedDate) {
        Query query = getSession().createQuery("SELECT id FROM Account WHERE activatedDate < :activatedDate AND status != :status AND system = false");
        // Truncating to midnight makes the cutoff the start of that day, so an account activated
        // at 09:00 on the given day is not returned; a null date throws before the query runs.
        query.setParameter("activatedDate", activatedDate.withTime(0, 0, 0, 0));
        query.setParameter("status", AccountStatusEnum.Closed);
        query.setCacheable(true);
        return (List<Long>)query.list();
    }

    /**
     * The caller's Account is changed in place before merge, so the passed object carries the new
     * status and date even if merge returns a different instance.
     */
    public void initialise(Account account, DateTime initialisedDate) {
        account.setStatus(AccountStatusEnum.Initialised);
        account.setInitialisedDate(initialisedDate);
        merge(account);
    }

    public void activate(Account account, DateTime activatedDate) {
        account.setStatus(AccountStatusEnum.Active);
        account.setActivatedDate(activatedDate);
        merge(account);
    }
    
    /**
     * One HQL update is reused, with the id list rebound for each chunk of at most 50 ids; for
     * example, 120 ids run three updates of 50, 50 and 20. An empty list runs no update, but the
     * session is still flushed.
     */
    public void updateStatus(List<Long> accountIdList, AccountSubmissionStatusEnum submissionStatus) {
        int i = 0;
        List<Long> buffer = new ArrayList<Long>();
        Query query = getSession().createQuery("UPDATE Account SET submissionStatus = :submissionStatus WHERE id IN (:buffer)");
        query.setParameter("submissionStatus", submissionStatus);
        while (i < accountIdList.size()) {
            buffer.clear();
            // This loop advances the outer index i as well, so the outer loop ends once every id
            // has been placed in a chunk.
            for (int j = 0; j < 50 && i < accountIdList.size(); i++, j++) {
                buffer.add(accountIdList.get(i));
            }
            query.setParameterList("buffer", buffer);
            query.executeUpdate();
        }
        getSession().flush();
    }
    
    /**
     * Native SQL filters on the in_arrears column, where the last method below filters on
     * arrearsDate. A null employerId or a HibernateException is logged and the method returns
     * null, not an empty list, so callers must check for null.
     */
    public List<Account> findAccountsInArrearsByEmployerId(Long employerId) {
        List<Account> results = null;
        try {
            if(employerId!=null){
                String queryStr = "select {dbl.*} from Account dbl where dbl.employer_id=:employerId AND dbl.in_arrears=true";
                SQLQuery query = getSession().createSQLQuery(queryStr);
                // Maps the columns selected by {dbl.*} onto Account entities.
                query.addEntity("dbl", Account.class);
                query.setLong("employerId", employerId);
                query.setCacheable(true);
                results = query.list();
            }else{
                log.error("Employer Id is null " + employerId);
            }
            
        } catch (HibernateException e) {
            log.error("Error finding findAccountsInArrearsByEmployerId for Accounts " + employerId);
            log.error(ExceptionUtils.getFullStackTrace(e));
            
        }
        return results;
        
        
    }
    
    public List<Long> findActiveAccountIdsForEmployer(Long employerId) {
        Query query = getSession().createQuery("SELECT id FROM Account WHERE employerId = :employerId and system = false and " +
                "status = :status");
        query.setParameter("employerId", employerId);
        query.setParameter("status", AccountStatusEnum.Active);
        query.setCacheable(true);
        return (List<Long>)query.list();

    }
    
    /**
     * Here "in arrears" means arrearsDate is set, on active non-system accounts only.
     */
    public List<Long> findActiveAccountIdsInArrearsForEmployer(Long employerId) {
        Query query = getSession().createQuery("SELECT id FROM Account WHERE employerId = :employerId and system = false and " +
                "arrearsDate != null and status = :status");
        query.setParameter("employerId", employerId);
        query.setParameter("status", AccountStatusEnum.Active);
        query.setCacheable(true);
        return (List<Long>)query.list();

    }
}
