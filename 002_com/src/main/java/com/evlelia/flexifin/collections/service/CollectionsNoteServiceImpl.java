/*
 * Reads and saves collections notes, converting between CollectionsNote entities and DTOs with the
 * Dozer mapper. Notes are tied to a DTO class name and an entity id. Saving first resolves the DTO
 * class name to a stored binding and fails if none exists, then inserts or merges depending on
 * whether the DTO has an id.
 */
package com.evlelia.flexifin.collections.service;

import com.evlelia.flexifin.collections.dao.CollectionsDtoToClassBindingDAO;
import com.evlelia.flexifin.collections.dao.CollectionsNoteDAO;
import com.evlelia.flexifin.collections.domain.CollectionsDtoToClassBinding;
import com.evlelia.flexifin.collections.domain.CollectionsNote;
import com.evlelia.flexifin.collections.shared.dto.CollectionsNoteDTO;
import com.evlelia.flexifin.collections.shared.service.CollectionsNoteService;
import com.evlelia.flexifin.common.service.ping.PingServiceImpl;
import com.evlelia.flexifin.exception.FlexiFinSystemException;
import com.evlelia.flexifin.util.MapUtils;

import java.util.List;

import org.dozer.DozerBeanMapper;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

public class CollectionsNoteServiceImpl extends PingServiceImpl implements
		CollectionsNoteService {

	@Autowired
	@Qualifier("collectionDozerMapper")
    private DozerBeanMapper mapper;
	
	@Autowired @Qualifier("collectionsNoteDAO")
	private CollectionsNoteDAO collectionsNoteDAO; 
	
	@Autowired @Qualifier("collectionsDtoToClassBindingDAO")
	CollectionsDtoToClassBindingDAO collectionsDtoToClassBindingDAO; 
	
	@Override
	public CollectionsNoteDTO fetchNote(Long noteId) {
		// Gives null when no note has that id.
		CollectionsNote note = collectionsNoteDAO.findById(noteId);
		CollectionsNoteDTO dto = null;
		if (note != null) {
			dto = mapper.map(note, CollectionsNoteDTO.class);
		}
		return dto;
	}

	@Override
	public List<CollectionsNoteDTO> fetchNotes( String dtoClassName, Long entityId) {
		// The DAO selects notes by DTO class name and entity id; if it returns null, null is
		// passed on instead of an empty list.
		List<CollectionsNote> notes = collectionsNoteDAO.fetchNotesByDtoNameAndEntityId(dtoClassName, entityId);
		List<CollectionsNoteDTO> noteDTOs = null;
		if (notes != null) {
			noteDTOs = MapUtils.mapList(notes, CollectionsNoteDTO.class, mapper);
		}
		return noteDTOs;
	}

	@Override
	public CollectionsNoteDTO saveNote(String dtoClassName, CollectionsNoteDTO collectionsNoteDTO) {
		CollectionsNote note =  mapper.map(collectionsNoteDTO, CollectionsNote.class);
		

		//dtoClassName must always be a valid binding.
		CollectionsDtoToClassBinding dtoToClassBinding = collectionsDtoToClassBindingDAO.findByDtoClassName(CollectionsNote.class.getName(), dtoClassName);
		// The binding is looked up by the note entity's class name together with the caller's DTO
		// class name.
		if ( dtoToClassBinding == null) {
			throw new FlexiFinSystemException("service.collection.dtoToClassBindingNotFound", new String[0]);
		}
		note.setDtoToClassBinding(dtoToClassBinding );
		
		Long id = collectionsNoteDTO.getId();
		CollectionsNote results = null;
		// A null id means a new note, which is saved and returned by the DAO; otherwise the note
		// is merged, and the DTO is mapped from the note passed in, not from any result of merge.
		if ( id == null  ) {
			results = collectionsNoteDAO.save(note);
		} else  {
			collectionsNoteDAO.merge( note );
			results = note;
		}
		return mapper.map(results, CollectionsNoteDTO.class);

	}

}
