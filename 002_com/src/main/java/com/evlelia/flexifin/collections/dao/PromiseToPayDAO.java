/*
 * Reads and bulk-updates the promise-to-pay rows of a collection instance through HQL on the
 * current session. Both reads select by the instance id, and one of them also filters on the
 * expired flag. The update sets that flag on every promise of an instance in one statement.
 */
package com.evlelia.flexifin.collections.dao;

import com.evlelia.flexifin.collections.domain.CollectionInstance;
import com.evlelia.flexifin.collections.domain.PromiseToPay;
import com.evlelia.flexifin.common.dao.GenericDAOImpl;

import java.util.List;

import org.hibernate.Query;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PromiseToPayDAO extends GenericDAOImpl<PromiseToPay, Long> {
    private Logger log = LoggerFactory.getLogger(this.getClass());
    
    @SuppressWarnings("unchecked")
    public List<PromiseToPay> fetchPromiseToPayByCollectionInstanceAndStatus(final Long collectionInstanceId, final boolean expired) {
    	log.debug("Start fetchPromiseToPayByCollectionInstanceAndStatus");
    	Query query = getSession().createQuery("from PromiseToPay where collectionInstance.id=:collectionInstanceId and expired=:expired");
    	query.setParameter("collectionInstanceId", collectionInstanceId);
    	query.setParameter("expired", expired);
    	return query.list();
    }
    
    public void updatePromiseToPayByCollectionInstance(CollectionInstance collectionInstance, boolean expired){
    	log.debug("Start fetchPromiseToPayByCollectionInstanceAndStatus");
    	// A bulk HQL update goes straight to the database. PromiseToPay objects already loaded in
    	// the session keep their old expired value until they are reloaded.
    	Query query = getSession().createQuery("update PromiseToPay set expired=:expired  where collectionInstance=:collectionInstance ");
    	query.setParameter("collectionInstance", collectionInstance);
    	query.setParameter("expired", expired);
    	query.executeUpdate();
    }
    
    @SuppressWarnings("unchecked")
    public List<PromiseToPay> fetchPromiseToPayByCollectionInstance(final Long collectionInstanceId) {
    	log.debug("Start fetchPromiseToPayByCollectionInstanceAndStatus");
    	// Unlike the status variant, this returns both expired and active promises.
    	Query query = getSession().createQuery("from PromiseToPay where collectionInstance.id=:collectionInstanceId");
    	query.setParameter("collectionInstanceId", collectionInstanceId);
    	return query.list();
    }

}
