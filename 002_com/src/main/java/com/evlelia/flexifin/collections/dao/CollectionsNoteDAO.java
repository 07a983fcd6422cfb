/*
 * Fetches the notes attached to one resource, where a resource is identified by its id together
 * with the DTO name on the note's binding.
 */
package com.evlelia.flexifin.collections.dao;

import com.evlelia.flexifin.collections.domain.CollectionsNote;
import com.evlelia.flexifin.common.dao.GenericDAOImpl;

import java.util.List;

import org.hibernate.Query;

public class CollectionsNoteDAO extends GenericDAOImpl<CollectionsNote,Long> {
     
	@SuppressWarnings("unchecked")
	public List<CollectionsNote> fetchNotesByDtoNameAndEntityId(String dtoName,Long entityId){
    	// Both must match: the note's resourceId and the dtoName reached through its
    	// dtoToClassBinding.
    	Query query = getSession().createQuery("from CollectionsNote nt where nt.resourceId=:resourceId and nt.dtoToClassBinding.dtoName=:dtoName");
     	query.setParameter("dtoName",dtoName);
     	query.setParameter("resourceId",entityId);
    	return query.list();
    }
	
}
