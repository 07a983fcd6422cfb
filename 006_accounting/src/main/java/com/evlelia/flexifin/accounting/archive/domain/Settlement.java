/*
 * JPA entity for the settlement table. It holds a total amount, creation and expiry timestamps, a
 * status and an ordered list of settlement lines, all tied to one required agreement query. The
 * amount is a plain long that can be overwritten with setAmount or accumulated with addAmount.
 * Lines can be replaced as a whole with setLines or appended one at a time with addLine.
 */
package com.evlelia.flexifin.accounting.archive.domain;

import com.evlelia.flexifin.accounting.domain.AgreementQuery;
import com.evlelia.flexifin.accounting.enums.SettlementStatusEnum;
import com.evlelia.flexifin.common.domain.AbstractIdEntity;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Table;

import org.hibernate.annotations.Type;
import org.joda.time.DateTime;

@Entity
@Table(name = "settlement")
public class Settlement extends AbstractIdEntity {

	private AgreementQuery agreementQuery;

	private long amount;
	private DateTime createdDate;
	private DateTime expiryDate;
	/**
	 * Starts as an empty list, so addLine works on a new instance without first calling setLines;
	 * setLines swaps in the caller's list as is.
	 */
	private List<SettlementLine> lines = new ArrayList<>();
	private SettlementStatusEnum status;

	/**
	 * Cascade ALL sends persist, merge and remove on to the agreement query. The non-null join
	 * column means it must be set before the settlement is flushed.
	 */
	@ManyToOne(cascade = { CascadeType.ALL })
	@JoinColumn(name = "agreement_query_id", nullable = false)
	public AgreementQuery getAgreementQuery() {
		return this.agreementQuery;
	}

	public void setAgreementQuery(AgreementQuery agreementQuery) {
		this.agreementQuery = agreementQuery;
	}

	@Column(nullable = false)
	public long getAmount() {
		return this.amount;
	}

	public void setAmount(long amount) {
		this.amount = amount;
	}

	/**
	 * Adds to the running total with plain long arithmetic, for example 500 then addAmount(250)
	 * gives 750. A negative argument lowers the total, and overflow wraps without an error.
	 */
	public void addAmount(long amount) {
		this.amount += amount;
	}

	@Column(name = "created_date", nullable = false)
	@Type(type = "org.joda.time.contrib.hibernate.PersistentDateTime")
	public DateTime getCreatedDate() {
		return this.createdDate;
	}

	public void setCreatedDate(DateTime createdDate) {
		this.createdDate = createdDate;
	}

	@Column(name = "expiry_date", nullable = false)
	@Type(type = "org.joda.time.contrib.hibernate.PersistentDateTime")
	public DateTime getExpiryDate() {
		return this.expiryDate;
	}

	public void setExpiryDate(DateTime expiryDate) {
		this.expiryDate = expiryDate;
	}

	/**
	 * Cascade ALL saves and deletes lines along with the settlement.
	 */
	@OneToMany(cascade = { CascadeType.ALL })
	public List<SettlementLine> getLines() {
		return this.lines;
	}

	public void setLines(List<SettlementLine> lines) {
		this.lines = lines;
	}

	/**
	 * Only appends to the list. It does not call setSettlement on the line, whose settlement
	 * column is non-null, so callers must set that link themselves.
	 */
	public void addLine(SettlementLine settlementLine) {
		lines.add(settlementLine);
	}

	/**
	 * Stored as the constant's name, so renaming an enum constant changes the values written to
	 * and read from the column.
	 */
	@Enumerated(EnumType.STRING)
	@Column(nullable = false)
	public SettlementStatusEnum getStatus() {
		return this.status;
	}

	public void setStatus(SettlementStatusEnum status) {
		this.status = status;
	}

}
