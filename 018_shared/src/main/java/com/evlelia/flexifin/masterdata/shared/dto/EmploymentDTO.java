/*
 * Holds one employment record: an employee number, a start date, an optional termination reason,
 * employer and client lookups, payslips, occupation details and custom fields. Apart from the
 * constructor, every method is a plain getter or setter with no checks. Setters keep the reference
 * they are given, so a list passed in is shared with the caller, and later changes on either side
 * show through. Every field starts null except the employer lookup, which the constructor fills.
 */
package com.evlelia.flexifin.masterdata.shared.dto;

import com.evlelia.flexifin.dto.AbstractDTO;
import com.evlelia.flexifin.dto.AbstractLookupDTO;

import java.util.List;

import org.joda.time.LocalDate;

public class EmploymentDTO extends AbstractDTO {
	private String employeeNumber;
	private LocalDate employedFrom;
	private TerminationReasonDTO terminationReason;
	private EmployerLookupDTO employerLookup;
	
	/**
	 * Typed as the general AbstractLookupDTO rather than a specific subclass, so any lookup
	 * subtype can be stored here.
	 */
	private AbstractLookupDTO clientLookup;

	/**
	 * Kept apart from the payslips list; nothing in this class links the two, so callers that need
	 * them consistent must keep them in step.
	 */
	private PayslipDTO currentPayslip;
	private List<PayslipDTO> payslips;


	private JobPositionDTO occupationPosition;
	private OccupationDTO occupation;
	private OccupationStatusDTO occupationStatus;

	private List<CustomFieldDTO> customFields;

	/**
	 * Going through the setter leaves a fresh object with an empty EmployerLookupDTO, so
	 * getEmployerLookup returns non-null until a caller sets it otherwise.
	 */
	public EmploymentDTO() {
		setEmployerLookup(new EmployerLookupDTO());
	}

	public List<CustomFieldDTO> getCustomFields() {
		return customFields;
	}

	public void setCustomFields(List<CustomFieldDTO> customFields) {
		this.customFields = customFields;
	}

	public TerminationReasonDTO getTerminationReason() {
		return terminationReason;
	}

	public void setTerminationReason(TerminationReasonDTO terminationReason) {
		this.terminationReason = terminationReason;
	}

	public String getEmployeeNumber() {
		return employeeNumber;
	}

	public void setEmployeeNumber(String employeeNumber) {
		this.employeeNumber = employeeNumber;
	}

	public LocalDate getEmployedFrom() {
		return employedFrom;
	}

	public void setEmployedFrom(LocalDate employedFrom) {
		this.employedFrom = employedFrom;
	}

	public List<PayslipDTO> getPayslips() {
		return payslips;
	}

	/**
	 * @param payslips
	 *            the payslips to set
	 */
	public void setPayslips(List<PayslipDTO> payslips) {
		this.payslips = payslips;
	}

	/**
	 * @return the currentPayslip
	 */
	public PayslipDTO getCurrentPayslip() {
		return currentPayslip;
	}

	/**
	 * @param currentPayslip
	 *            the currentPayslip to set
	 */
	public void setCurrentPayslip(PayslipDTO currentPayslip) {
		this.currentPayslip = currentPayslip;
	}

	public EmployerLookupDTO getEmployerLookup() {
		return employerLookup;
	}

	/**
	 * Accepts null, which undoes the default the constructor put in place.
	 */
	public void setEmployerLookup(EmployerLookupDTO employerLookup) {
		this.employerLookup = employerLookup;
	}

	public AbstractLookupDTO getClientLookup() {
		return clientLookup;
	}

	public void setClientLookup(AbstractLookupDTO clientLookup) {
		this.clientLookup = clientLookup;
	}

	public OccupationDTO getOccupation() {
		return occupation;
	}

	public void setOccupation(OccupationDTO occupation) {
		this.occupation = occupation;
	}

	/**
	 * @return the occupationPosition
	 */
	public JobPositionDTO getOccupationPosition() {
		return occupationPosition;
	}

	/**
	 * @param occupationPosition
	 *            the occupationPosition to set
	 */
	public void setOccupationPosition(JobPositionDTO occupationPosition) {
		this.occupationPosition = occupationPosition;
	}

	/**
	 * @return the occupationStatus
	 */
	public OccupationStatusDTO getOccupationStatus() {
		return occupationStatus;
	}

	/**
	 * @param occupationStatus
	 *            the occupationStatus to set
	 */
	public void setOccupationStatus(OccupationStatusDTO occupationStatus) {
		this.occupationStatus = occupationStatus;
	}

}
