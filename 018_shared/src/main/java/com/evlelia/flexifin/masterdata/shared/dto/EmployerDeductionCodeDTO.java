/*
 * Carries an employer deduction code's validity data: start, end and issue dates plus a validity
 * type and status from shared enums.
 */
package com.evlelia.flexifin.masterdata.shared.dto;

import com.evlelia.flexifin.dto.AbstractDTO;
import com.evlelia.flexifin.masterdata.shared.enums.ValidityStatusEnum;
import com.evlelia.flexifin.masterdata.shared.enums.ValidityTypeEnum;
import org.joda.time.LocalDate;

/**
 * Transfer Object for <code>EmployerDeductionCode</code>.
 */
public class EmployerDeductionCodeDTO extends AbstractDTO {

	private static final long serialVersionUID = 1L;

	/**
	 * Joda LocalDate values hold dates with no time or zone, so they compare by calendar day.
	 */
	private LocalDate startDate;
	/**
	 * Nothing here checks that endDate follows startDate, and any date may be null.
	 */
	private LocalDate endDate;
	private LocalDate issueDate;
	/**
	 * Type and status are separate enums set independently; this class does not derive status from
	 * the dates.
	 */
	private ValidityTypeEnum validityType;
	private ValidityStatusEnum validityStatus;

	public LocalDate getStartDate() {
		return startDate;
	}

	public void setStartDate(LocalDate startDate) {
		this.startDate = startDate;
	}

	public LocalDate getEndDate() {
		return endDate;
	}

	public void setEndDate(LocalDate endDate) {
		this.endDate = endDate;
	}

	public LocalDate getIssueDate() {
		return issueDate;
	}

	public void setIssueDate(LocalDate issueDate) {
		this.issueDate = issueDate;
	}

	public ValidityTypeEnum getValidityType() {
		return validityType;
	}

	public void setValidityType(ValidityTypeEnum validityType) {
		this.validityType = validityType;
	}

	public ValidityStatusEnum getValidityStatus() {
		return validityStatus;
	}

	public void setValidityStatus(ValidityStatusEnum validityStatus) {
		this.validityStatus = validityStatus;
	}
}
