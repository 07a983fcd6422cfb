/*
 * Persists one employer's payroll submission reminder as a row of submission_due: the employer
 * name, an optional employer id, the date the file is due and a status, all mapped through
 * annotations on the getters.
 */
package com.evlelia.flexifin.accounting.domain;

import com.evlelia.flexifin.accounting.shared.enums.SubmissionStatusEnum;
import com.evlelia.flexifin.common.domain.AbstractIdEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.Table;

import org.hibernate.annotations.Type;
import org.joda.time.LocalDate;

/**
 * Employer month-end submission reminders and status.
 * Used to track whether due payroll submissions have been done.
 */
@Entity
@Table(name="submission_due")
public class SubmissionDue extends AbstractIdEntity {

	private String employerName;
	private LocalDate fileDueDate;
	private SubmissionStatusEnum status;
	/**
	 * Kept as a bare Long rather than a mapped relationship, so no join is made when loading; null
	 * when no id is held.
	 */
	private Long employerId;		// nullable
	
	@Column(name="employer_name")
	public String getEmployerName() {
		return employerName;
	}
	public void setEmployerName(String employerName) {
		this.employerName = employerName;
	}
	
	/**
	 * Joda LocalDate has no built-in JPA mapping, so this column goes through the custom
	 * PersistentLocalDate Hibernate type.
	 */
	@Column(name="file_due_date")
	@Type(type="com.evlelia.flexifin.common.domain.PersistentLocalDate")
	public LocalDate getFileDueDate() {
		return fileDueDate;
	}
	public void setFileDueDate(LocalDate fileDueDate) {
		this.fileDueDate = fileDueDate;
	}
	
	/**
	 * Stored as the constant's name, so renaming a SubmissionStatusEnum constant stops existing
	 * rows from loading.
	 */
	@Enumerated(EnumType.STRING)
	@Column(name="status")
	public SubmissionStatusEnum getStatus() {
		return status;
	}
	public void setStatus(SubmissionStatusEnum status) {
		this.status = status;
	}
	
	@Column(name="employer_id")
	public Long getEmployerId() {
		return employerId;
	}
	public void setEmployerId(Long employerId) {
		this.employerId = employerId;
	}
	
}
