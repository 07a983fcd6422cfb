/*
 * Stores the outcome of processing one deduction batch's result file: a status, a creation time, a
 * parse-failure flag and the lines read from the file. Hibernate reads and writes every column
 * through the getters and setters, because the mapping annotations sit on the getters.
 */
package com.evlelia.flexifin.accounting.domain;

import com.evlelia.flexifin.accounting.shared.enums.DeductionResultStatus;
import com.evlelia.flexifin.common.domain.AbstractEntity;

import java.util.List;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.OneToMany;
import javax.persistence.OneToOne;
import javax.persistence.OrderBy;
import javax.persistence.Table;

import org.hibernate.annotations.Index;
import org.hibernate.annotations.Type;
import org.joda.time.DateTime;

/**
 * This entity is mapped to a result file.
 * It is possible that a payroll file is not properly formatted. When detected, the parseError flag
 * is set to true, which indicates to the user that parsing failed.
 */
@Entity
@Table(name = "deduction_batch_result")
public class DeductionBatchResult extends AbstractEntity {

	private DeductionBatch deductionBatch;
	private DeductionResultStatus status;
	private DateTime createdDate;
	private List<DeductionBatchResultLine> resultLines;
	/**
	 * Starts as false, so a new result counts as parsed until set otherwise; a loaded row replaces
	 * it through the setter.
	 */
	private Boolean parseError = false;

	@OneToOne
	@JoinColumn(name = "deduction_batch_id")
	@Index(name = "IX_DeductionBatchResult_DeductionBatch")
	public DeductionBatch getDeductionBatch() {
		return deductionBatch;
	}

	public void setDeductionBatch(DeductionBatch deductionBatch) {
		this.deductionBatch = deductionBatch;
	}

	/**
	 * Stored by constant name, so renaming a DeductionResultStatus constant breaks reading
	 * existing rows.
	 */
	@Column(name = "status")
	@Enumerated(EnumType.STRING)
	public DeductionResultStatus getStatus() {
		return status;
	}

	public void setStatus(DeductionResultStatus status) {
		this.status = status;
	}

	@Column(name = "created_date")
	@Type(type = "org.joda.time.contrib.hibernate.PersistentDateTime")
	public DateTime getCreatedDate() {
		return createdDate;
	}

	public void setCreatedDate(DateTime createdDate) {
		this.createdDate = createdDate;
	}

	/**
	 * @see DeductionBatchResultLine#getDeductionBatchResult()
	 * @return Reverse mapping of the result line
	 */
	@OneToMany(mappedBy = "deductionBatchResult", fetch = FetchType.LAZY)
	@OrderBy(value = "lineNumber asc")
	public List<DeductionBatchResultLine> getResultLines() {
		// Loaded lazily, ordered by lineNumber ascending; each DeductionBatchResultLine holds the
		// foreign key, so adding a line to this list alone does not link it.
		return resultLines;
	}

	public void setResultLines(List<DeductionBatchResultLine> resultLines) {
		this.resultLines = resultLines;
	}

	@Column(name = "parse_error")
	public Boolean getParseError() {
		return parseError;
	}

	public void setParseError(Boolean parseError) {
		this.parseError = parseError;
	}
}
