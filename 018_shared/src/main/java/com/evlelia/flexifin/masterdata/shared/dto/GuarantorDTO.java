/*
 * Adds a guarantor's employment details to what PersonRoleDTO holds: an employer lookup, a
 * division lookup, a start date and a current employee number. Each is held in a plain field with
 * a getter and setter that do no checks.
 */
package com.evlelia.flexifin.masterdata.shared.dto;

import org.joda.time.LocalDate;

/**
 * Represents a persons role as a Guarantor
 * 
 * 
 */
public class GuarantorDTO extends PersonRoleDTO {
	/**
	 * No constructor fills this, unlike in EmploymentDTO, so it stays null until set.
	 */
	private EmployerLookupDTO employer;
	private DivisionLookupDTO division;
	private LocalDate employedFrom;
	private String currentEmployeeNumber;

	public EmployerLookupDTO getEmployer() {
		return employer;
	}

	public void setEmployer(EmployerLookupDTO employer) {
		this.employer = employer;
	}

	public DivisionLookupDTO getDivision() {
		return division;
	}

	public void setDivision(DivisionLookupDTO division) {
		this.division = division;
	}

	public LocalDate getEmployedFrom() {
		return employedFrom;
	}

	public void setEmployedFrom(LocalDate employedFrom) {
		this.employedFrom = employedFrom;
	}

	public String getCurrentEmployeeNumber() {
		return currentEmployeeNumber;
	}

	public void setCurrentEmployeeNumber(String currentEmployeeNumber) {
		this.currentEmployeeNumber = currentEmployeeNumber;
	}

}
