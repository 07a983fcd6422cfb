/*
 * Persists an imported receipting batch: who supplied it and when, its matched, unmatched and line
 * totals, its status, and the lines and column layout that came with it. Hibernate maps it through
 * the getters, so each getter's annotations define its column and the setters are used when rows
 * are loaded. Envers keeps a revision history of the batch, but does not track the history of the
 * reason code or due-date record it points at. Saving or deleting a batch cascades to its column
 * descriptors and its due-date record, but not to its lines.
 */
package com.evlelia.flexifin.accounting.domain;

import com.evlelia.flexifin.accounting.shared.enums.ReceiptingBatchStatusEnum;
import com.evlelia.flexifin.common.domain.AbstractEntity;

import java.util.HashSet;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.JoinTable;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.OneToOne;
import javax.persistence.OrderBy;
import javax.persistence.Table;

import org.hibernate.annotations.Type;
import org.hibernate.envers.Audited;
import org.hibernate.envers.RelationTargetAuditMode;
import org.joda.time.DateTime;

@Entity
@Table(name = "receipt_batch")
@Audited
public class ReceiptingBatch extends AbstractEntity {

	/**
	 * New batches start as not ad hoc. A row whose adhoc_batch column is null still loads null
	 * through the setter, so callers of getAdhocBatch must allow for null.
	 */
	private Boolean adhocBatch = false;
	private Long employerId;
	private String employerName;
	private DateTime importDate;
	private Integer totalMatched;
	private Integer totalUnMatched;
	private Long totalAmount;
	private Integer totalUploadedLines;
	private Integer totalImportedLines;
	private String creator;
	private DateTime postDate;
	private ReceiptingBatchStatusEnum status;
	private Set<ReceiptingBatchLine> batchItems;
	private Set<ReceiptingBatchColumnDescriptor> receiptingColumns;
	private ReceiptingBatchReasonCode reasonCode;
	private String rejectionNote;
	private Long tradingEntityId;
	private ReceiptingDue receiptingDue;

	public ReceiptingBatch() {
		super();
	}

	@Column(name = "employer_id")
	public Long getEmployerId() {
		return employerId;
	}

	public void setEmployerId(Long employerId) {
		this.employerId = employerId;
	}

	@Column(name = "employer_name")
	public String getEmployerName() {
		return employerName;
	}

	public void setEmployerName(String employerName) {
		this.employerName = employerName;
	}

	/**
	 * The import time is stored through the Joda-Time Hibernate type, as the post date is further
	 * down.
	 */
	@Column(name = "import_date")
	@Type(type = "org.joda.time.contrib.hibernate.PersistentDateTime")
	public DateTime getImportDate() {
		return importDate;
	}

	public void setImportDate(DateTime importDate) {
		this.importDate = importDate;
	}

	@Column(name = "total_matched")
	public Integer getTotalMatched() {
		return totalMatched;
	}

	public void setTotalMatched(Integer totalMatched) {
		this.totalMatched = totalMatched;
	}

	@Column(name = "total_unmatched")
	public Integer getTotalUnMatched() {
		return totalUnMatched;
	}

	public void setTotalUnMatched(Integer totalUnMatched) {
		this.totalUnMatched = totalUnMatched;
	}

	@Column(name = "total_amount")
	public Long getTotalAmount() {
		return totalAmount;
	}

	public void setTotalAmount(Long totalAmount) {
		this.totalAmount = totalAmount;
	}

	@Column(name = "total_uploaded_lines")
	public Integer getTotalUploadedLines() {
		return totalUploadedLines;
	}

	public void setTotalUploadedLines(Integer totalUploadedLines) {
		this.totalUploadedLines = totalUploadedLines;
	}

	@Column(name = "total_imported_lines")
	public Integer getTotalImportedLines() {
		return totalImportedLines;
	}

	@Column(name = "trading_entity_id")
	public Long getTradingEntityId() {
		return tradingEntityId;
	}

	public void setTradingEntityId(Long tradingEntityId) {
		this.tradingEntityId = tradingEntityId;
	}

	public void setTotalImportedLines(Integer totalImportedLines) {
		this.totalImportedLines = totalImportedLines;
	}

	/**
	 * Stored as the enum constant's name, so renaming a constant in ReceiptingBatchStatusEnum
	 * leaves existing rows unreadable.
	 */
	@Column(name = "status")
	@Enumerated(EnumType.STRING)
	public ReceiptingBatchStatusEnum getStatus() {
		return this.status;
	}

	public void setStatus(ReceiptingBatchStatusEnum status) {
		this.status = status;
	}

	@Column(name = "creator")
	public String getCreator() {
		return creator;
	}

	public void setCreator(String creator) {
		this.creator = creator;
	}

	@Column(name = "adhoc_batch")
	public Boolean getAdhocBatch() {
		return adhocBatch;
	}

	public void setAdhocBatch(Boolean adhocBatch) {
		this.adhocBatch = adhocBatch;
	}

	@Column(name = "post_date")
	@Type(type = "org.joda.time.contrib.hibernate.PersistentDateTime")
	public DateTime getPostDate() {
		return postDate;
	}

	public void setPostDate(DateTime postDate) {
		this.postDate = postDate;
	}

	/**
	 * The lines own this link through their receiptingBatch property, so adding a line to this set
	 * alone does not store it against the batch.
	 */
	@OneToMany(mappedBy = "receiptingBatch", fetch = FetchType.LAZY)
	@OrderBy("lineNumber asc ")
	public Set<ReceiptingBatchLine> getBatchItems() {
		// An empty HashSet is created on first access so callers never get null. Unlike a set
		// loaded under the @OrderBy above, this new set keeps no lineNumber order.
		if (this.batchItems == null) {
			this.batchItems = new HashSet<>();
		}
		return batchItems;
	}

	public void setBatchItems(Set<ReceiptingBatchLine> batchItems) {
		this.batchItems = batchItems;
	}

	/**
	 * These are all the columns on the receive document
	 */
	@OneToMany(cascade = CascadeType.ALL)
	@JoinTable(name = "receipting_batch_column_descript", joinColumns = { @JoinColumn(name = "receipting_batch_id") }, inverseJoinColumns = { @JoinColumn(name = "column_descriptor_id") })
	public Set<ReceiptingBatchColumnDescriptor> getReceiptingColumns() {
		// Unlike getBatchItems, no empty set is created here, so this is null on a new batch until
		// setReceiptingColumns is called.
		return this.receiptingColumns;
	}

	public void setReceiptingColumns(Set<ReceiptingBatchColumnDescriptor> receiptingColumns) {
		this.receiptingColumns = receiptingColumns;
	}

	/**
	 * Envers records which reason code a revision pointed to, but does not audit the reason code
	 * entity itself.
	 */
	@ManyToOne
	@JoinColumn(name = "receipting_batch_reason_code_id")
	@Audited(targetAuditMode = RelationTargetAuditMode.NOT_AUDITED)
	public ReceiptingBatchReasonCode getReasonCode() {
		return reasonCode;
	}

	public void setReasonCode(ReceiptingBatchReasonCode reasonCode) {
		this.reasonCode = reasonCode;
	}

	@Column(name = "rejection_note")
	public String getRejectionNote() {
		return this.rejectionNote;
	}

	public void setRejectionNote(String rejectionNote) {
		this.rejectionNote = rejectionNote;
	}


	/**
	 * Cascade ALL means persisting, merging or removing the batch does the same to its due-date
	 * record. The nullable join column lets a batch exist without one.
	 */
	@OneToOne(cascade = {CascadeType.ALL})
	@JoinColumn(name = "receipting_due_id", referencedColumnName = "id", nullable = true)
	@Audited(targetAuditMode = RelationTargetAuditMode.NOT_AUDITED)
	public ReceiptingDue getReceiptingDue() {
		return receiptingDue;
	}

	public void setReceiptingDue(ReceiptingDue receiptingDue) {
		this.receiptingDue = receiptingDue;
	}

}
