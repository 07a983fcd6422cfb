/*
 * Lists the accounting jobs whose status is READY.
 */
package com.evlelia.flexifin.accounting.dao;

import com.evlelia.flexifin.accounting.domain.AccountingJob;
import com.evlelia.flexifin.accounting.enums.JobStatus;
import com.evlelia.flexifin.common.dao.GenericCachingDAOImpl;

import java.util.List;

import org.hibernate.Query;

public class AccountingJobDAO extends GenericCachingDAOImpl<AccountingJob, Long> {

    public List<AccountingJob> fetchJobsReadyForExecution() {
        Query query =
            getSession().createQuery("FROM AccountingJob where jobStatus = :status");
        // Jobs in any other status are left out; the result is unordered and empty when nothing is
        // ready.
        query.setParameter("status", JobStatus.READY);
        return query.list();
    }

}
