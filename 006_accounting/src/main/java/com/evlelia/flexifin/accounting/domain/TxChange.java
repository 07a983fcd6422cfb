/*
 * Holds an amount posted to an Account from a source agreement that is allocated along two
 * independent tracks: against balances and against instalments. Each track has its own running
 * total and its own fully-allocated flag. The four allocate and unallocate methods move only the
 * totals; the flags are set separately by callers. Associations use the default eager fetching of
 * @ManyToOne, so loading a change loads its account, agreement, action, line and chart with it.
 */
package com.evlelia.flexifin.accounting.domain;

import com.evlelia.flexifin.common.domain.AbstractIdEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import org.hibernate.annotations.Index;
import org.hibernate.annotations.Type;
import org.joda.time.DateTime;

/**
 * Holds an amount to be allocated/unallocated.
 *
 */
@Entity
@Table(name="tx_change")
public class TxChange extends AbstractIdEntity {

	private Account account;
	private Agreement sourceAgreement;
	private AgreementAction sourceAgreementAction;
	private TxLine txLine;
	private TxChart txChart;
	/**
	 * Not capped by either allocated total; nothing here compares them against it.
	 */
	private long amount = 0;
	/**
	 * The two totals are separate, so a change of 1000 can show balanceAllocated 1000 and
	 * instalmentAllocated 1000 at the same time.
	 */
	private long balanceAllocated = 0;
	private long instalmentAllocated = 0;
	/**
	 * Not updated by the allocate methods; a total reaching amount leaves these false until a
	 * setter is called.
	 */
	private boolean balanceFullyAllocated;
	private boolean instalmentFullyAllocated;
	private DateTime captureDate;
	private DateTime transactionDate;
	
	@ManyToOne
	@JoinColumn(nullable=false)
	public Account getAccount() {
		return account;
	}
	public void setAccount(Account account) {
		this.account = account;
	}
	
	/**
	 * Join columns in this class have no _id suffix, so queries on this table use
	 * source_agreement, tx_line and tx_chart as column names.
	 */
	@ManyToOne
	@JoinColumn(name="source_agreement", nullable=false)
	@Index(name = "IX_TxChange_SourceAgreement")	
	public Agreement getSourceAgreement() {
		return sourceAgreement;
	}
	public void setSourceAgreement(Agreement sourceAgreement) {
		this.sourceAgreement = sourceAgreement;
	}
	
	@ManyToOne
	@JoinColumn(name="source_agreement_action")
	public AgreementAction getSourceAgreementAction() {
		return sourceAgreementAction;
	}
	public void setSourceAgreementAction(AgreementAction sourceAgreementAction) {
		this.sourceAgreementAction = sourceAgreementAction;
	}
	
	@ManyToOne
	@JoinColumn(name="tx_line", nullable=false)
	public TxLine getTxLine() {
		return txLine;
	}
	public void setTxLine(TxLine txLine) {
		this.txLine = txLine;
	}
	
	@ManyToOne
	@JoinColumn(name="tx_chart", nullable=false)
	public TxChart getTxChart() {
		return txChart;
	}
	public void setTxChart(TxChart txChart) {
		this.txChart = txChart;
	}
	
	public long getAmount() {
		return amount;
	}
	public void setAmount(long amount) {
		this.amount = amount;
	}
	
	@Column(name="balance_allocated")
	public long getBalanceAllocated() {
		return balanceAllocated;
	}
	public void setBalanceAllocated(long balanceAllocated) {
		this.balanceAllocated = balanceAllocated;
	}
	
	
	@Column(name="instalment_allocated")
	public long getInstalmentAllocated() {
		return instalmentAllocated;
	}
	public void setInstalmentAllocated(long instalmentAllocated) {
		this.instalmentAllocated = instalmentAllocated;
	}
	
	@Column(name="balance_fully_allocated")
	public boolean isBalanceFullyAllocated() {
		return balanceFullyAllocated;
	}
	public void setBalanceFullyAllocated(boolean balanceFullyAllocated) {
		this.balanceFullyAllocated = balanceFullyAllocated;
	}
	
	@Column(name="instalment_fully_allocated")
	public boolean isInstalmentFullyAllocated() {
		return instalmentFullyAllocated;
	}
	public void setInstalmentFullyAllocated(boolean instalmentFullyAllocated) {
		this.instalmentFullyAllocated = instalmentFullyAllocated;
	}
	
	@Column(name="capture_date")
	@Type(type="org.joda.time.contrib.hibernate.PersistentDateTime")
	public DateTime getCaptureDate() {
		return captureDate;
	}
	public void setCaptureDate(DateTime captureDate) {
		this.captureDate = captureDate;
	}

	@Column(name="transaction_date")
	@Type(type="org.joda.time.contrib.hibernate.PersistentDateTime")
	public DateTime getTransactionDate() {
		return transactionDate;
	}
	public void setTransactionDate(DateTime transactionDate) {
		this.transactionDate = transactionDate;
	}

	/**
	 * Adds to the balance track only: 400 plus allocateBalance(250) gives 650, and
	 * instalmentAllocated is unchanged.
	 */
	public void allocateBalance(long amount) {
		this.balanceAllocated += amount;
	}
	
	/**
	 * Subtracts with no floor, so 100 less 250 gives -150.
	 */
	public void unallocateBalance(long amount) {
		this.balanceAllocated -= amount;
	}
	
	/**
	 * Adds to the instalment track only, leaving balanceAllocated as it is.
	 */
	public void allocateInstalment(long amount) {
		this.instalmentAllocated += amount;
	}
	
	/**
	 * Subtracts with no floor, mirroring unallocateBalance for the instalment total.
	 */
	public void unallocateInstalment(long amount) {
		this.instalmentAllocated -= amount;
	}
	
}
