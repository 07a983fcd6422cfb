/*
 * Holds one employer application: when it was created, the employer it concerns, its approval
 * status with a reason given as both text and an object, and the deduction arrangement proposed
 * with it. Most accessors read or write one field directly. The exception is the arrangement
 * getter, which never returns null.
 */
package com.evlelia.flexifin.masterdata.shared.dto;

import com.evlelia.flexifin.dto.AbstractDTO;
import com.evlelia.flexifin.masterdata.shared.enums.EmployerApplicationApprovalStatusEnum;

import org.joda.time.DateTime;

public class EmployerApplicationDTO extends AbstractDTO {	
	
	/**
	 * A Joda DateTime, so it carries a time of day and a time zone as well as a date. Nothing here
	 * sets it automatically.
	 */
	private DateTime dateCreated;
	
	private EmployerDTO employer;
	
	private EmployerApplicationApprovalStatusEnum employerApplicationApprovalStatus;
	
	/**
	 * The free-text reason and the structured reason object below are stored separately. Setting
	 * one leaves the other unchanged.
	 */
	private String employerApplicationStatusReasonText;
	
	private EmployerApplicationStatusReasonDTO employerApplicationStatusReason;
	
	private DeductionArrangementDTO deductionArrangementRelationship;

	public EmployerApplicationStatusReasonDTO getEmployerApplicationStatusReason() {
		return employerApplicationStatusReason;
	}

	public void setEmployerApplicationStatusReason(
			EmployerApplicationStatusReasonDTO employerApplicationStatusReasonDTO) {
		this.employerApplicationStatusReason = employerApplicationStatusReasonDTO;
	}

	public DateTime getDateCreated() {
		return dateCreated;
	}
	public void setDateCreated(DateTime dateCreated) {
		this.dateCreated = dateCreated;
	}
	public EmployerDTO getEmployer() {
		return employer;
	}
	public void setEmployer(EmployerDTO employer) {
		this.employer = employer;
	}
	public String getEmployerApplicationStatusReasonText() {
		return employerApplicationStatusReasonText;
	}
	public void setEmployerApplicationStatusReasonText(
			String employerApplicationStatusReasonText) {
		this.employerApplicationStatusReasonText = employerApplicationStatusReasonText;
	}
	public EmployerApplicationApprovalStatusEnum getEmployerApplicationApprovalStatus() {
		return employerApplicationApprovalStatus;
	}
	public void setEmployerApplicationApprovalStatus(
			EmployerApplicationApprovalStatusEnum employerApplicationApprovalStatus) {
		this.employerApplicationApprovalStatus = employerApplicationApprovalStatus;
	}

	/**
	 * When no arrangement has been set, a new empty DeductionArrangementDTO is returned, but it is
	 * not stored in the field. Each call therefore gets a different object, and changes made to it
	 * are lost. For example, getDeductionArrangementRelationship().setTradingEntity(t) followed by
	 * another get call returns a new arrangement whose trading entity is null. To keep such
	 * changes, pass the object to setDeductionArrangementRelationship.
	 */
	public DeductionArrangementDTO getDeductionArrangementRelationship() {
		if (deductionArrangementRelationship == null)
			return new DeductionArrangementDTO();
		return deductionArrangementRelationship;
	}

	public void setDeductionArrangementRelationship(DeductionArrangementDTO deductionArrangementRelationship) {
		this.deductionArrangementRelationship = deductionArrangementRelationship;
	}	
		
}
