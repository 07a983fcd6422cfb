/*
 * Generic masterdata DAO for Note entities, adding one lookup of the notes attached to a resource.
 */
package com.evlelia.flexifin.masterdata.dao;

import com.evlelia.flexifin.masterdata.domain.Note;

import java.util.List;

import org.hibernate.Query;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NoteDAO extends GenericMasterdataDAOImpl<Note, Long> {
	private Logger log = LoggerFactory.getLogger(this.getClass());
	
	@Override
	public Class<Note> getEntityClass() {
		return Note.class;
	}

	/**
	 * Matches notes by resource id and by the dtoName of their class binding. It returns an empty
	 * or longer list with no ordering.
	 */
	@SuppressWarnings("unchecked")
	public List<Note> fetchNotesByDtoName(String dtoName, Long entityId){
		Query query = this.getSession().createQuery("from Note nt where nt.resourceId=:resourceId and nt.dtoToClassBinding.dtoName=:dtoName");
		query.setParameter("dtoName", dtoName);
		query.setParameter("resourceId", entityId);
		return query.list();

	}
	
}
