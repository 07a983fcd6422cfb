/*
 * Holds one uploaded employer response file: who sent it, when, its processing status, whether
 * parsing failed, the parsed lines and the column layout used to read them. Lines and column
 * descriptors each point back to the batch, and those child properties own the foreign keys.
 * Column descriptors are saved and deleted together with the batch. Lines are not cascaded and
 * must be persisted on their own.
 */
package com.evlelia.flexifin.accounting.domain;

import com.evlelia.flexifin.accounting.shared.enums.EmployerResponseStatusEnum;
import com.evlelia.flexifin.common.domain.AbstractEntity;

import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.FetchType;
import javax.persistence.OneToMany;
import javax.persistence.OrderBy;
import javax.persistence.Table;

import org.hibernate.annotations.Type;
import org.joda.time.DateTime;

@Entity
@Table(name = "employer_response_batch")
public class EmployerResponseBatch extends AbstractEntity {
	private DateTime dateCreated;
	/**
	 * Starts as false on new instances, so a batch counts as parsed without error until something
	 * sets the flag.
	 */
	private Boolean parseError = false;
	private EmployerResponseStatusEnum status;

	private Long employerId;
	private String employerName;

	private List<EmployerResponseBatchLine> employerResponseBatchLines;
	private List<EmployerResponseColumnDescriptor> employerResponseColumns;

	@Column(name = "date_created")
	@Type(type = "org.joda.time.contrib.hibernate.PersistentDateTime")
	public DateTime getDateCreated() {
		return dateCreated;
	}

	public void setDateCreated(DateTime dateCreated) {
		this.dateCreated = dateCreated;
	}

	@Column(name = "parse_error")
	public Boolean getParseError() {
		return parseError;
	}

	public void setParseError(Boolean parseError) {
		this.parseError = parseError;
	}

	@Column(name = "employer_id")
	public Long getEmployerId() {
		return employerId;
	}

	public void setEmployerId(Long employerId) {
		this.employerId = employerId;
	}

	@Column(name = "status")
	@Enumerated(EnumType.STRING)
	public EmployerResponseStatusEnum getStatus() {
		return status;
	}

	public void setStatus(EmployerResponseStatusEnum status) {
		this.status = status;
	}

	@Column(name = "employer_name")
	public String getEmployerName() {
		return employerName;
	}

	public void setEmployerName(String employerName) {
		this.employerName = employerName;
	}

	/**
	 * Loaded lazily and sorted by lineNumber on load. Touching this list outside an open session
	 * can fail with Hibernate's lazy initialization error.
	 */
	@OneToMany(mappedBy = "employerResponseBatch", fetch = FetchType.LAZY)
	@OrderBy("lineNumber asc")
	public List<EmployerResponseBatchLine> getEmployerResponseBatchLines() {
		return employerResponseBatchLines;
	}

	public void setEmployerResponseBatchLines(List<EmployerResponseBatchLine> employerResponseBatchLines) {
		this.employerResponseBatchLines = employerResponseBatchLines;
	}

	/**
	 * orphanRemoval deletes any descriptor removed from this list. Edit the list in place, because
	 * swapping in a new list object makes Hibernate reject the dropped collection at flush. The
	 * list comes back sorted by position.
	 */
	@OneToMany(mappedBy = "employerResponseBatch", cascade = { CascadeType.ALL }, orphanRemoval = true)
	@OrderBy(value = "position asc")
	public List<EmployerResponseColumnDescriptor> getEmployerResponseColumns() {
		return employerResponseColumns;
	}

	public void setEmployerResponseColumns(List<EmployerResponseColumnDescriptor> employerResponseColumns) {
		this.employerResponseColumns = employerResponseColumns;
	}
}
