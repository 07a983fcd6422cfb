/*
 * Loads the disbursement documents that belong to one parent disbursement, for whichever document
 * subtype DD this DAO is bound to, using a cacheable Hibernate query.
 */
package com.evlelia.flexifin.accounting.dao;

import com.evlelia.flexifin.accounting.domain.DisbursementDocument;
import com.evlelia.flexifin.common.dao.GenericCachingDAOImpl;

import java.util.List;

import org.hibernate.Query;

public class DisbursementDocumentDAO<DD extends DisbursementDocument> extends GenericCachingDAOImpl<DD, Long> {

    public List<DD> findByParentDisbursementId(Long disbursementId) {
        // The HQL entity name is the simple name of getEntityClass(), so each subtype DAO queries
        // only its own mapped type, for example FROM X WHERE disbursement.id = :disbursementId for
        // an entity class named X.
        Query q = getSession().createQuery(String.format("FROM %s WHERE disbursement.id = :disbursementId",
                getEntityClass().getSimpleName()));
        q.setParameter("disbursementId", disbursementId);
        q.setCacheable(true);
       
        return (List<DD>) q.list();
    }

}
