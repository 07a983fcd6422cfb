/*
 * Reads and updates ProcessContext rows keyed by their process instance id. Some methods use
 * HibernateTemplate and others query the Session directly. Contexts can be found by one id or by a
 * list of ids, and process instance ids can be found through the ObjectReference rows that point
 * at them. The lastModified column is updated in bulk, without loading the entities.
 */
package com.evlelia.flexifin.workflow.dao;

import com.evlelia.flexifin.common.dao.GenericDAOImpl;
import com.evlelia.flexifin.workflow.domain.ProcessContext;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.hibernate.Query;
import org.joda.time.DateTime;

public class ProcessContextDAO extends GenericDAOImpl<ProcessContext, Long> {
    /**
     * Gives the first match, or null if there is none. If several contexts share the id, which one
     * comes back depends on the order the query returns them in.
     */
    public ProcessContext findByProcessInstanceId(String processInstanceId) {
        List<ProcessContext> result = this.findAllByProperty("processInstanceId", processInstanceId);
        return result.isEmpty() ? null : result.get(0);
    }

    public List<ProcessContext> findAllByProcessInstanceIds(List<String> processInstanceIds) {
        // A null or empty id list returns an immutable empty list without running any query.
        if ((processInstanceIds == null) || processInstanceIds.isEmpty()) {
            return Collections.emptyList();
        }
        else {
            return this.getHibernateTemplate().findByNamedParam("from ProcessContext pc where pc.processInstanceId in (:piids)",
                    "piids", processInstanceIds);
        }
    }
    
    public Set<String> fetchListProcessInstanceIdByObject(String objectName, List<Long> objectIds) {
        // Only an empty list is short-circuited here and gives an immutable empty set. The IN
        // clause is filled from the list by setParameterList.
        if (objectIds.isEmpty()) {
            return Collections.emptySet();
        } else {
            Query query = super.getSession().createQuery(
                    "select ObjRef.processContext.processInstanceId" + 
                     " FROM ObjectReference  ObjRef" +
                      " WHERE ObjRef.name = :name and ObjRef.objectId in :objectIds");
            query.setParameterList("objectIds", objectIds);
            query.setString("name", objectName);
            
            // The HashSet drops repeated ids. For example, two matching objects in the same
            // process yield one id.
            return new HashSet<String>(query.list());
        }
    }
    
    public void updateProcessContextLastModified(String processInstanceId, DateTime lastModified) {
    	// A bulk HQL update bypasses the session's cache, so ProcessContext objects already loaded
    	// in this session keep their old lastModified until they are reloaded.
    	Query query = getSession().createQuery("update ProcessContext pc set pc.lastModified=:lastModified where pc.processInstanceId=:processInstanceId");
    	query.setParameter("lastModified", lastModified);
    	query.setParameter("processInstanceId", processInstanceId);
    	query.executeUpdate();
    }
}
