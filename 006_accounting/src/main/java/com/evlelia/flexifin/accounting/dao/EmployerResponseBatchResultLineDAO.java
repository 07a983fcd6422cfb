/*
 * Reads and updates result lines, which hang off a batch result that in turn hangs off an employer
 * response batch. Status changes cover all lines of one result in a single bulk statement, while
 * reads start from the batch and reach the lines through its results. Bulk updates bypass the
 * session, so lines already loaded keep their old status in memory.
 */
package com.evlelia.flexifin.accounting.dao;

import com.evlelia.flexifin.accounting.domain.EmployerResponseBatchResultLine;
import com.evlelia.flexifin.accounting.shared.enums.EmployerResponseResultEnum;
import com.evlelia.flexifin.common.dao.GenericCachingDAOImpl;

import java.util.List;

import org.hibernate.Query;

public class EmployerResponseBatchResultLineDAO extends GenericCachingDAOImpl<EmployerResponseBatchResultLine, Long> {

    public EmployerResponseBatchResultLineDAO() {
        super();
    }

    /**
     * Takes the status first and the result id second, the reverse of the argument order in the
     * batch-line DAO's status update.
     */
    public void updateEmployerResponseBatchResultLineStatus(EmployerResponseResultEnum status, Long employerResponseBatchResultId){
        Query query = getSession().createQuery("update EmployerResponseBatchResultLine set status =:status where employerResponseBatchResult.id=:resultId");
        query.setParameter("status", status);
        query.setParameter("resultId", employerResponseBatchResultId);
        query.executeUpdate();
    }
    
    /**
     * Lines, results and the batch are tied together by id in the WHERE clause rather than by
     * mapped joins: a line is returned when its result belongs to the requested batch and its
     * status equals the given one, and distinct keeps each such line once.
     */
    @SuppressWarnings("unchecked")
    public List<EmployerResponseBatchResultLine> fetchEmployerResponseBatchResultLinesByEmployerResponseBatch(Long employerResponseBatchId, EmployerResponseResultEnum status){
        Query query = getSession().createQuery("select distinct erbrl from  EmployerResponseBatchResultLine erbrl, com.evlelia.flexifin.accounting.domain.EmployerResponseBatchResult erbr, " +
                "com.evlelia.flexifin.accounting.domain.EmployerResponseBatch erb where erbr.employerResponseBatch.id=erb.id and erb.id=:employerResponseBatchId " +
                "and erbrl.employerResponseBatchResult.id=erbr.id and erbrl.status =:status");
        query.setParameter("status", status);
        query.setParameter("employerResponseBatchId", employerResponseBatchId);
        
        return query.list();
    }

}
