/*
 * Looks up the one CollectionsDtoToClassBinding identified by a relevant entity name together with
 * a DTO name.
 */
package com.evlelia.flexifin.collections.dao;

import com.evlelia.flexifin.collections.domain.CollectionsDtoToClassBinding;
import com.evlelia.flexifin.common.dao.GenericDAOImpl;

import org.hibernate.Query;

public class CollectionsDtoToClassBindingDAO extends GenericDAOImpl<CollectionsDtoToClassBinding,Long> {
     
	public CollectionsDtoToClassBinding findByDtoClassName(String relevantEntityName,String dtoName){
    	Query query = getSession().createQuery("select dcb from CollectionsDtoToClassBinding dcb where dcb.relevantEntityName=:relevantEntityName and dcb.dtoName=:dtoName");
     	query.setParameter("relevantEntityName",relevantEntityName);
     	query.setParameter("dtoName",dtoName);
    	// uniqueResult returns null when nothing matches and throws if more than one row matches,
    	// so the pair of names must identify at most one binding.
    	return (CollectionsDtoToClassBinding) query.uniqueResult();
    }
	
}
