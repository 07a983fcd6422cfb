/*
 * Declares reading and saving accounting notes: one note by id, all notes for an entity identified
 * by a DTO class name plus an entity id, and saving a note under such a class name.
 */
package com.evlelia.flexifin.accounting.shared.service;

import com.evlelia.flexifin.accounting.shared.dto.AccountingNoteDTO;
import com.evlelia.flexifin.annotation.ParamNames;

import java.util.List;

public interface AccountingNoteService {

	public static final String serviceName = "AccountingNoteService";
	
	@ParamNames("noteId")
	public AccountingNoteDTO fetchNote(Long noteId);
	
	@ParamNames({"dtoClassName", "entityId"})
	public List<AccountingNoteDTO> fetchNotes(String dtoClassName, Long entityID);
	
	@ParamNames({"dtoClassName", "note"})
	public AccountingNoteDTO saveNote(String dtoClassName, AccountingNoteDTO note);
	
}
