/*
 * Records one ledger posting in tx_account: a debit and a credit in whole long units against an
 * Account, under a TxChart and a TxLine, with optional agreement term and action. Each row also
 * carries a reference, its type, narrative text, the transaction timestamp, a reversed flag and a
 * balance. Every association is lazily fetched, so the related entities load only when first
 * accessed. The class holds values only; no method here derives one field from another.
 */
package com.evlelia.flexifin.accounting.domain;

import com.evlelia.flexifin.accounting.shared.enums.ReferenceTypeEnum;
import com.evlelia.flexifin.common.domain.AbstractIdEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import org.hibernate.annotations.Index;
import org.hibernate.annotations.Type;
import org.joda.time.DateTime;

/**
 * Double entry accounting ledger
 */
@Entity
@Table(name="tx_account")
public class TxAccount extends AbstractIdEntity {

	/**
	 * Every association in this class is fetched lazily, so reading one after the persistence
	 * session has closed can fail with a lazy-initialisation error.
	 */
	private Account account;
	private AgreementTerm agreementTerm;
	private AgreementAction agreementAction;
	private String narrative;
	private DateTime transactionDate;
	private String reference;
	private ReferenceTypeEnum referenceType;
	private TxChart txChart;
	
	/**
	 * Both sides start at 0 and are not-null columns, so a side that is never set is stored as 0,
	 * not null.
	 */
	private long debit = 0;
	private long credit = 0;
	private TxLine txLine;
	/**
	 * Setting this changes only the flag; debit, credit and balance keep their values.
	 */
	private boolean reversed = false;
	/**
	 * Stored as given; nothing here computes it from debit and credit, so the caller must supply
	 * it.
	 */
	private long balance = 0;
	
	@ManyToOne(fetch=FetchType.LAZY)
	@JoinColumn(name="account_id", nullable=false)
	@Index(name = "IX_TxAccount_Account")	
	public Account getAccount() {
		return account;
	}
	public void setAccount(Account account) {
		this.account = account;
	}
	
	@ManyToOne(fetch=FetchType.LAZY)
	@JoinColumn(name="agreement_term_id")
	public AgreementTerm getAgreementTerm() {
		return agreementTerm;
	}
	public void setAgreementTerm(AgreementTerm agreementTerm) {
		this.agreementTerm = agreementTerm;
	}
	
	@ManyToOne(fetch=FetchType.LAZY)
	@JoinColumn(name="agreement_action_id")
	public AgreementAction getAgreementAction() {
		return agreementAction;
	}
	public void setAgreementAction(AgreementAction agreementAction) {
		this.agreementAction = agreementAction;
	}
	
	/**
	 * Capped at 255 characters by the column definition, and the same limit applies to reference
	 * below.
	 */
	@Column(length=255)
	public String getNarrative() {
		return narrative;
	}
	public void setNarrative(String narrative) {
		this.narrative = narrative;
	}
	
	/**
	 * Required column holding a full Joda DateTime through the joda contrib Hibernate type, not a
	 * plain date.
	 */
	@Column(name="transaction_date", nullable=false)
	@Type(type="org.joda.time.contrib.hibernate.PersistentDateTime")
	public DateTime getTransactionDate() {
		return transactionDate;
	}
	public void setTransactionDate(DateTime transactionDate) {
		this.transactionDate = transactionDate;
	}
	
	@Column(length=255)
	public String getReference() {
		return reference;
	}
	public void setReference(String reference) {
		this.reference = reference;
	}
	
	/**
	 * Required, and stored as the constant's name, so renaming a ReferenceTypeEnum constant breaks
	 * existing rows.
	 */
	@Enumerated(EnumType.STRING)
	@Column(name="reference_type", nullable=false)
	public ReferenceTypeEnum getReferenceType() {
		return referenceType;
	}
	public void setReferenceType(ReferenceTypeEnum referenceType) {
		this.referenceType = referenceType;
	}
	
	@ManyToOne(fetch=FetchType.LAZY)
	@JoinColumn(name="tx_chart_id", nullable=false)
	public TxChart getTxChart() {
		return txChart;
	}
	public void setTxChart(TxChart txChart) {
		this.txChart = txChart;
	}
	
	@Column(nullable=false)
	public long getDebit() {
		return debit;
	}
	public void setDebit(long debit) {
		this.debit = debit;
	}
	
	@Column(nullable=false)
	public long getCredit() {
		return credit;
	}
	public void setCredit(long credit) {
		this.credit = credit;
	}
	
	@ManyToOne(fetch=FetchType.LAZY)
	@JoinColumn(name="tx_line_id", nullable=false)
	public TxLine getTxLine() {
		return txLine;
	}
	public void setTxLine(TxLine txLine) {
		this.txLine = txLine;
	}

	@Column(nullable=false)
	public boolean isReversed() {
		return reversed;
	}
	public void setReversed(boolean reversed) {
		this.reversed = reversed;
	}
	
	@Column(nullable=false)
	public long getBalance() {
		return balance;
	}
	public void setBalance(long balance) {
		this.balance = balance;
	}
	
}
