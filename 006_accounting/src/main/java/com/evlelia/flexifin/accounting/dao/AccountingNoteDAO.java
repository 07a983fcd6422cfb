/*
 * Fetches the notes attached to one entity, identified by its resource id together with the DTO
 * name of the note's binding.
 */
package com.evlelia.flexifin.accounting.dao;

import com.evlelia.flexifin.accounting.domain.AccountingNote;
import com.evlelia.flexifin.common.dao.GenericCachingDAOImpl;

import java.util.List;

import org.hibernate.Query;

public class AccountingNoteDAO extends GenericCachingDAOImpl<AccountingNote, Long> {

	public List<AccountingNote> fetchNotesByDtoNameAndEntityId(String dtoName, Long entityId) {
		// The join to the binding limits results to the given DTO name, so a note with the same
		// resource id under another DTO is not returned.
		Query query = getSession().createQuery("from AccountingNote nt where nt.resourceId=:resourceId and nt.accountingDtoToClassBinding.dtoName=:dtoName");
		query.setParameter("dtoName", dtoName);
		query.setParameter("resourceId", entityId);
		return query.list();
	}
}
