/*
 * Extends the shared lookup fields with a lending entity, a start date, and a nested lookup of the
 * same type for a division. Each accessor reads or writes one field directly.
 */
package com.evlelia.flexifin.masterdata.shared.dto;

import com.evlelia.flexifin.dto.AbstractLookupDTO;
import com.evlelia.flexifin.enums.EmployerLendingEntityEnum;

import org.joda.time.LocalDate;

public class EmployerLookupDTO extends AbstractLookupDTO {

	/**
	 * This references another EmployerLookupDTO, so lookups can nest to any depth. Null means
	 * there is no nested division lookup at that level.
	 */
	private EmployerLookupDTO divisionEmployerLookup;

	private EmployerLendingEntityEnum lendingEntity;

	private LocalDate startDate;
	
	public EmployerLendingEntityEnum getLendingEntity() {
		return lendingEntity;
	}

	public void setLendingEntity(EmployerLendingEntityEnum lendingEntity) {
		this.lendingEntity = lendingEntity;
	}

	public LocalDate getStartDate() {
		return startDate;
	}

	public void setStartDate(LocalDate startDate) {
		this.startDate = startDate;
	}

	public EmployerLookupDTO getDivisionEmployerLookup() {
		return divisionEmployerLookup;
	}

	public void setDivisionEmployerLookup(EmployerLookupDTO divisionEmployerLookup) {
		this.divisionEmployerLookup = divisionEmployerLookup;
	}
	
}
