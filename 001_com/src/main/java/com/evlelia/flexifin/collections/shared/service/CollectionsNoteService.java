/*
 * Declares notes that can be read one at a time by id, listed for an entity, or saved. The list
 * and save calls also take a DTO class name string alongside the entity id or the note.
 */
package com.evlelia.flexifin.collections.shared.service;

import com.evlelia.flexifin.annotation.ParamNames;
import com.evlelia.flexifin.collections.shared.dto.CollectionsNoteDTO;

import java.util.List;

public interface CollectionsNoteService {
	public static final String serviceName = "CollectionsNoteService";

	@ParamNames("noteId")
	public CollectionsNoteDTO fetchNote(Long noteId);

	/**
	 * The class name is passed as a String, not a Class, together with the entity id whose notes
	 * are listed.
	 */
	@ParamNames({"dtoClassName", "entityId"})
	public List<CollectionsNoteDTO> fetchNotes(String dtoClassName, Long entityId);

	@ParamNames({"dtoClassName", "note"})
	public CollectionsNoteDTO saveNote(String dtoClassName, CollectionsNoteDTO note);
	
}
