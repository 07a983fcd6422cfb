/*
 * Converts accounting notes between persistence entities and DTOs with the accounting Dozer
 * mapper, and each public method runs in a transaction on the accounting transaction manager.
 * Reads go through the note DAO and map what it returns. A save maps the DTO to an entity,
 * attaches the binding found for the caller's DTO class name, then inserts or merges depending on
 * whether the DTO carries an id.
 */
package com.evlelia.flexifin.accounting.service;

import com.evlelia.flexifin.accounting.dao.AccountingDtoToClassBindingDAO;
import com.evlelia.flexifin.accounting.dao.AccountingNoteDAO;
import com.evlelia.flexifin.accounting.domain.AccountingDtoToClassBinding;
import com.evlelia.flexifin.accounting.domain.AccountingNote;
import com.evlelia.flexifin.accounting.exception.AccountingSystemException;
import com.evlelia.flexifin.accounting.shared.dto.AccountingNoteDTO;
import com.evlelia.flexifin.accounting.shared.service.AccountingNoteService;
import com.evlelia.flexifin.common.service.ping.PingServiceImpl;
import com.evlelia.flexifin.util.MapUtils;

import java.util.List;

import org.dozer.DozerBeanMapper;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.transaction.annotation.Transactional;

@Transactional("accountingTransactionManager")
public class AccountingNoteServiceImpl extends PingServiceImpl implements AccountingNoteService {
    @Autowired
    @Qualifier("accountingDozerMapper")
    private DozerBeanMapper mapper;

    @Autowired
    @Qualifier("accountingNoteDAO")
    AccountingNoteDAO accountingNoteDAO;

    @Autowired
    @Qualifier("accountingDtoToClassBindingDAO")
    AccountingDtoToClassBindingDAO accountingDtoToClassBindingDAO;

    public AccountingNoteDTO fetchNote(Long noteId) {
        AccountingNote note = (AccountingNote) accountingNoteDAO.findById(noteId);

        AccountingNoteDTO dto = null;

        // An unknown id gives a null result rather than an exception.
        if (note != null) {
            dto = mapper.map(note, AccountingNoteDTO.class);
        }

        return dto;
    }

    public List<AccountingNoteDTO> fetchNotes(String dtoClassName, Long entityId) {
        List<AccountingNote> notes = accountingNoteDAO.fetchNotesByDtoNameAndEntityId(dtoClassName, entityId);

        List<AccountingNoteDTO> noteDTOs = null;

        // A null list from the DAO is passed back as null, not turned into an empty list.
        if (notes != null) {
            noteDTOs = MapUtils.mapList(notes, AccountingNoteDTO.class, mapper);
        }

        return noteDTOs;
    }

    public AccountingNoteDTO saveNote(String dtoClassName, AccountingNoteDTO accountingNoteDTO) {
        AccountingNote note = mapper.map(accountingNoteDTO, AccountingNote.class);

        // The key pairs this entity's class name with the caller's DTO class name. If nothing
        // matches, the method throws before any write happens.
        AccountingDtoToClassBinding dtoToClassBinding = accountingDtoToClassBindingDAO.findByDtoClassName(AccountingNote.class.getName(), dtoClassName);

        if (dtoToClassBinding == null) {
            throw new AccountingSystemException("service.accounting.dtoToClassBindingNotFound");
        }

        note.setAccountingDtoToClassBinding(dtoToClassBinding);

        Long id = accountingNoteDTO.getId();

        AccountingNote results = null;

        // No id means a new note, and the object returned by save is mapped back. With an id,
        // merge updates the stored note, its return value is ignored, and the result is mapped
        // from the local entity instead.
        if (id == null) {

            results = (AccountingNote) accountingNoteDAO.save(note);

        } else {

            accountingNoteDAO.merge(note);
            results = note;

        }

        return mapper.map(results, AccountingNoteDTO.class);
    }
}
