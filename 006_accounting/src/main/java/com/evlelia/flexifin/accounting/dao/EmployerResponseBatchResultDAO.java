/*
 * Looks up the single result record attached to an employer response batch; everything else comes
 * from the inherited caching DAO.
 */
package com.evlelia.flexifin.accounting.dao;

import com.evlelia.flexifin.accounting.domain.EmployerResponseBatchResult;
import com.evlelia.flexifin.common.dao.GenericCachingDAOImpl;

import org.hibernate.Query;

public class EmployerResponseBatchResultDAO extends GenericCachingDAOImpl<EmployerResponseBatchResult, Long> {
	
	public EmployerResponseBatchResultDAO(){
		super();
	}
	
	/**
	 * uniqueResult gives null when the batch has no result and throws when more than one result
	 * points at the same batch, so callers depend on at most one result per batch.
	 */
	public EmployerResponseBatchResult fetchEmployerResponseBatchResultByEmployerResponseBatchId(Long employerResponseBatchId){
        Query query = getSession().createQuery("from EmployerResponseBatchResult where employerResponseBatch.id=:employerResponseBatchId ");
        query.setParameter("employerResponseBatchId", employerResponseBatchId);
        
    	return (EmployerResponseBatchResult)query.uniqueResult();
	}
}
