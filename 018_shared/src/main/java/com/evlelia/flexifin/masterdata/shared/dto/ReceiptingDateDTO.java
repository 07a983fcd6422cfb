/*
 * Carries a receipting due date, optionally tagged with the employer it belongs to by id and name,
 * all as plain nullable fields.
 */
package com.evlelia.flexifin.masterdata.shared.dto;

import com.evlelia.flexifin.dto.AbstractDTO;
import org.joda.time.LocalDate;

/**
 * Transfer Object for <code>ReceiptingDate</code>; employerId and employerName are set for the due cycles.
 */
public class ReceiptingDateDTO extends AbstractDTO {

	private static final long serialVersionUID = 1L;

	private LocalDate dueDate;
	/**
	 * The employer is held as an id plus a copied name rather than a nested object; the two are
	 * set separately and nothing keeps them consistent.
	 */
	private Long employerId;
	private String employerName;

	public LocalDate getDueDate() {
		return dueDate;
	}

	public void setDueDate(LocalDate dueDate) {
		this.dueDate = dueDate;
	}

	public Long getEmployerId() {
		return employerId;
	}

	public void setEmployerId(Long employerId) {
		this.employerId = employerId;
	}

	public String getEmployerName() {
		return employerName;
	}

	public void setEmployerName(String employerName) {
		this.employerName = employerName;
	}
}
