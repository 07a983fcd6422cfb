/*
 * Tracks an outstanding amount on an Account and how much has been allocated against it, plus a
 * limit, a fully-allocated flag and the allocation method. allocate and unallocate move only the
 * allocated total, and addAmount moves only the amount. None of them updates fullyAllocated or
 * checks amountLimit, so callers keep those consistent. The table allows one balance per tx_line
 * and one per source agreement, source term and provision chart combination. A row can also point
 * back to the agreement action and chart it came from.
 */
package com.evlelia.flexifin.accounting.domain;

import com.evlelia.flexifin.accounting.enums.AllocationMethodEnum;
import com.evlelia.flexifin.common.domain.AbstractIdEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.persistence.UniqueConstraint;

import org.hibernate.annotations.Index;
import org.hibernate.annotations.Type;
import org.joda.time.DateTime;

/**
 * outstanding accounts (balances) and the amounts allocated to them
 */
@Entity
@Table(name="tx_balance", uniqueConstraints={
		@UniqueConstraint(columnNames = {"source_agreement_id", "source_agreement_term_id", "provision_chart"}),
		@UniqueConstraint(columnNames = {"tx_line_id"})		// 1 tx_balance per tx_line
})
public class TxBalance extends AbstractIdEntity {

	private Account account;
	private Agreement sourceAgreement;
	private AgreementTerm sourceAgreementTerm;
	private AgreementAction sourceAgreementAction;
	private TxLine txLine;
	private TxChart txChart;
	private long amount;
	private long allocated;			// total allocated to this balance
	// Not derived from amount and allocated; allocate and unallocate leave it unchanged.
	private boolean fullyAllocated;
	// Stored and returned only; no method in this class compares allocated or amount against it.
	private long amountLimit;
	private DateTime captureDate;
	private DateTime updatedDate;
	// Part of the three-column unique key together with source agreement and source agreement
	// term.
	private TxChart provisionChart;
	
	private AllocationMethodEnum allocationMethod;
	
	public TxBalance() {}
	
	// Fills only the id and the numeric state, leaving every association and both dates null;
	// useful when only the figures matter.
	public TxBalance(Long id, long amount, long allocated, long amountLimit, boolean fullyAllocated, AllocationMethodEnum allocationMethod) {
		this.id = id;
		this.amount = amount;
		this.allocated = allocated;
		this.amountLimit = amountLimit;
		this.fullyAllocated = fullyAllocated;
		this.allocationMethod = allocationMethod;
	}

	@ManyToOne(fetch=FetchType.LAZY)
	@JoinColumn(nullable=false)
	@Index(name = "IX_TxBalance_Account")	
	public Account getAccount() {
		return account;
	}
	public void setAccount(Account account) {
		this.account = account;
	}

	@ManyToOne(fetch=FetchType.LAZY)
	@JoinColumn(name="source_agreement_id")
	@Index(name = "IX_TxBalance_SourceAgreement")	
	public Agreement getSourceAgreement() {
		return sourceAgreement;
	}
	public void setSourceAgreement(Agreement sourceAgreement) {
		this.sourceAgreement = sourceAgreement;
	}
	
	@ManyToOne(fetch=FetchType.LAZY)
	@JoinColumn(name="source_agreement_term_id")
	@Index(name = "IX_TxBalance_SourceAgreementTerm")	
	public AgreementTerm getSourceAgreementTerm() {
		return sourceAgreementTerm;
	}
	public void setSourceAgreementTerm(AgreementTerm sourceAgreementTerm) {
		this.sourceAgreementTerm = sourceAgreementTerm;
	}
	
	@ManyToOne(fetch=FetchType.LAZY)
	@JoinColumn(name="source_agreement_action_id")
	@Index(name = "IX_TxBalance_SourceAgreementAction")	
	public AgreementAction getSourceAgreementAction() {
		return sourceAgreementAction;
	}
	public void setSourceAgreementAction(AgreementAction sourceAgreementAction) {
		this.sourceAgreementAction = sourceAgreementAction;
	}
	
	@ManyToOne(fetch=FetchType.LAZY)
	@JoinColumn(name="tx_line_id")
	public TxLine getTxLine() {
		return txLine;
	}
	public void setTxLine(TxLine txLine) {
		this.txLine = txLine;
	}
	
	@ManyToOne(fetch=FetchType.LAZY)
	@JoinColumn(name="tx_chart_id")
	@Index(name = "IX_TxBalance_TxChart")	
	public TxChart getTxChart() {
		return txChart;
	}
	public void setTxChart(TxChart txChart) {
		this.txChart = txChart;
	}

	// No @Column here, so amount and allocated take their column names from the property names.
	public long getAmount() {
		return amount;
	}
	public void setAmount(long amount) {
		this.amount = amount;
	}

	public long getAllocated() {
		return allocated;
	}
	public void setAllocated(long allocated) {
		this.allocated = allocated;
	}
	
	@Column(name="fully_allocated")
	public boolean isFullyAllocated() {
		return fullyAllocated;
	}
	public void setFullyAllocated(boolean fullyAllocated) {
		this.fullyAllocated = fullyAllocated;
	}
	
	@Column(name="capture_date")
	@Type(type="org.joda.time.contrib.hibernate.PersistentDateTime")
	public DateTime getCaptureDate() {
		return captureDate;
	}
	public void setCaptureDate(DateTime captureDate) {
		this.captureDate = captureDate;
	}
	
	@Column(name="updated_date")
	@Type(type="org.joda.time.contrib.hibernate.PersistentDateTime")
	public DateTime getUpdatedDate() {
		return updatedDate;
	}
	public void setUpdatedDate(DateTime updatedDate) {
		this.updatedDate = updatedDate;
	}
	
	// Adds to the running total with no check against amount or amountLimit: allocate(300) on
	// 1000/600 gives 1000/900, and a further allocate(200) gives 1000/1100.
	public void allocate(long amount) {
		this.allocated += amount;
	}
	
	// Subtracts with no floor, so the total can drop below zero; an allocate and unallocate of the
	// same value restore the previous total.
	public void unallocate(long amount) {
		this.allocated -= amount;
	}

	@Column(name="amount_limit")
	public long getAmountLimit() {
		return amountLimit;
	}

	public void setAmountLimit(long amountLimit) {
		this.amountLimit = amountLimit;
	}
	
	@ManyToOne(fetch=FetchType.LAZY)
	@JoinColumn(name="provision_chart")
	public TxChart getProvisionChart() {
		return provisionChart;
	}
	public void setProvisionChart(TxChart provisionChart) {
		this.provisionChart = provisionChart;
	}

	@Enumerated(EnumType.STRING)
	@Column(name="allocation_method", nullable=false)
	public AllocationMethodEnum getAllocationMethod() {
		return allocationMethod;
	}

	public void setAllocationMethod(AllocationMethodEnum allocationMethod) {
		this.allocationMethod = allocationMethod;
	}
	
	/**
	 * Adds to the existing amount without touching allocations.
	 */
	public void addAmount(long amount) {
		// Can lift amount back above allocated, and fullyAllocated is not reset here.
		this.amount += amount;
	}
	
	@Override
	public String toString() {
		// Shows id, amount and allocated, e.g. id 7 with 1000 allocated 400 gives "7: 1000/400 "
		// with a trailing space; a null id prints as "null".
		return String.format("%d: %d/%d ", id, amount, allocated);
	}

}
