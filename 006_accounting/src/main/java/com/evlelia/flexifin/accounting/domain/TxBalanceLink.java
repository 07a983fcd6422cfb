/*
 * Records how much of one TxChange's amount has been applied to one TxBalance, together with the
 * source agreement and the transaction time. Both the change and the balance are required join
 * columns. subtractAmount lowers the linked amount in place, for example when part of an
 * allocation is taken back.
 */
package com.evlelia.flexifin.accounting.domain;

import com.evlelia.flexifin.common.domain.AbstractIdEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.validation.constraints.NotNull;

import org.hibernate.annotations.Index;
import org.hibernate.annotations.Type;
import org.joda.time.DateTime;

/**
 * Link between a tx_change and a tx_balance, with the amount linked
 *
 */
@Entity
@Table(name="tx_balance_link")
public class TxBalanceLink extends AbstractIdEntity{

	private Agreement sourceAgreement;
	
	private TxBalance txBalance;
	private TxChange txChange;
	private long amount;
	private DateTime transactionDate;
	
	/**
	 * Null is refused by Bean Validation when validation runs, not by a nullable=false column
	 * definition; transactionDate below works the same way.
	 */
	@ManyToOne
	@JoinColumn(name="source_agreement_id")
	@NotNull
	@Index(name = "IX_TxBalanceLink_SourceAgreement")	
	public Agreement getSourceAgreement() {
		return sourceAgreement;
	}
	public void setSourceAgreement(Agreement sourceAgreement) {
		this.sourceAgreement = sourceAgreement;
	}
	
	@ManyToOne
	@JoinColumn(name="tx_balance_id", nullable=false)
	public TxBalance getTxBalance() {
		return txBalance;
	}
	public void setTxBalance(TxBalance txBalance) {
		this.txBalance = txBalance;
	}
	
	@ManyToOne
	@JoinColumn(name="tx_change_id", nullable=false)
	public TxChange getTxChange() {
		return txChange;
	}
	public void setTxChange(TxChange txChange) {
		this.txChange = txChange;
	}
	
	public long getAmount() {
		return amount;
	}
	public void setAmount(long amount) {
		this.amount = amount;
	}
	
	@Column(name="transaction_date")
	@NotNull
	@Type(type="org.joda.time.contrib.hibernate.PersistentDateTime")
	public DateTime getTransactionDate() {
		return transactionDate;
	}
	public void setTransactionDate(DateTime transactionDate) {
		this.transactionDate = transactionDate;
	}
	
	/**
	 * Reduces the linked amount with no floor: 500 less 200 gives 300, and less a further 600
	 * gives -300.
	 */
	public void subtractAmount(long amount) {
		this.amount -= amount;	
	}
	
}
