/*
 * Records one history entry for a checklist definition: the definition's id, a reference string
 * and the time the entry was created. The definition is linked only by its Long id, not by an
 * object, so loading the definition itself is left to the caller.
 */
package com.evlelia.flexifin.masterdata.shared.dto;

import com.evlelia.flexifin.dto.AbstractDTO;

import org.joda.time.DateTime;

public class CheckListItemDefinitionHistoryDTO extends AbstractDTO {

	private Long checkListDefinitionId;

	private String reference;

	/**
	 * A Joda DateTime, so it keeps the time of day and a time zone, unlike the LocalDate fields
	 * used elsewhere.
	 */
	private DateTime dateTimeCreated;

	public Long getCheckListDefinitionId() {
		return checkListDefinitionId;
	}

	public void setCheckListDefinitionId(Long checkListDefinitionId) {
		this.checkListDefinitionId = checkListDefinitionId;
	}

	public String getReference() {
		return reference;
	}

	public void setReference(String reference) {
		this.reference = reference;
	}

	public DateTime getDateTimeCreated() {
		return dateTimeCreated;
	}

	public void setDateTimeCreated(DateTime dateTimeCreated) {
		this.dateTimeCreated = dateTimeCreated;
	}

}
