/*
 * Records when an employer's receipting file is due and its receipting status, keyed by the id
 * inherited from AbstractIdEntity. Each ReceiptingBatch links to at most one of these and cascades
 * its saves and deletes to it; this entity itself is not audited.
 */
package com.evlelia.flexifin.accounting.domain;

import com.evlelia.flexifin.accounting.shared.enums.ReceiptingStatusEnum;
import com.evlelia.flexifin.common.domain.AbstractIdEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.Table;

import org.hibernate.annotations.Type;
import org.joda.time.LocalDate;

@Entity
@Table(name = "receipting_due")
public class ReceiptingDue extends AbstractIdEntity {

	private String employerName;
	private LocalDate fileDueDate;
	private ReceiptingStatusEnum status;
	private Long employerId;

	public ReceiptingDue() {
		super();
	}

	@Column(name = "employer_name")
	public String getEmployerName() {
		return employerName;
	}

	public void setEmployerName(String employerName) {
		this.employerName = employerName;
	}

	/**
	 * Stored as a date without a time of day through the project's PersistentLocalDate type.
	 */
	@Column(name = "file_due_date")
	@Type(type = "com.evlelia.flexifin.common.domain.PersistentLocalDate")
	public LocalDate getFileDueDate() {
		return fileDueDate;
	}

	public void setFileDueDate(LocalDate fileDueDate) {
		this.fileDueDate = fileDueDate;
	}

	/**
	 * Written as the constant's name, so renaming a ReceiptingStatusEnum constant breaks existing
	 * rows.
	 */
	@Enumerated(EnumType.STRING)
	@Column(name = "status")
	public ReceiptingStatusEnum getStatus() {
		return status;
	}

	public void setStatus(ReceiptingStatusEnum status) {
		this.status = status;
	}

	@Column(name = "employer_id")
	public Long getEmployerId() {
		return employerId;
	}

	public void setEmployerId(Long employerId) {
		this.employerId = employerId;
	}
}
