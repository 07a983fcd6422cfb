/*
 * Extends the employer data object with a reference to a second EmployerDTO, exposed through plain
 * accessors.
 */
package com.evlelia.flexifin.masterdata.shared.dto;

public class EmployerDivisionDTO extends EmployerDTO {
	/**
	 * The parent employer of this division.
	 */
	private EmployerDTO employer;

	public EmployerDTO getEmployer() {
		return this.employer;
	}

	/**
	 * Keeps the passed reference itself, without copying or a null check.
	 */
	public void setEmployer(EmployerDTO employer) {
		this.employer = employer;
	}
}
