/*
 * Holds a refinance worked out for an agreement query: a running total, its creation time, a
 * status and the lines that make it up. Callers build it by calling addLine and addAmount for each
 * portion. Neither method updates the other value, so the caller must keep the total and the lines
 * consistent.
 */
package com.evlelia.flexifin.accounting.domain;

import com.evlelia.flexifin.accounting.enums.RefinanceStatusEnum;
import com.evlelia.flexifin.common.domain.AbstractIdEntity;

import java.util.ArrayList;
import java.util.List;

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
@Table(name = "refinance")
public class Refinance extends AbstractIdEntity {

	private AgreementQuery agreementQuery;
	private long amount;
	private DateTime createdDate;
	/**
	 * Starts as an empty list so addLine works on a new instance; after setLines(null), addLine
	 * would throw NullPointerException.
	 */
	private List<RefinanceLine> lines = new ArrayList<RefinanceLine>();
	private RefinanceStatusEnum status;

	@ManyToOne
	@JoinColumn(name = "agreement_query_id", nullable = false)
	public AgreementQuery getAgreementQuery() {
		return agreementQuery;
	}

	public void setAgreementQuery(AgreementQuery agreementQuery) {
		this.agreementQuery = agreementQuery;
	}

	@Column(nullable = false)
	public long getAmount() {
		return amount;
	}

	public void setAmount(long amount) {
		this.amount = amount;
	}

	/**
	 * Adds to the running total with no overflow check; for example, an amount of 1000 becomes
	 * 1250 after addAmount(250).
	 */
	public void addAmount(long instalmentPortion) {
		this.amount += instalmentPortion;
	}

	@Column(name = "created_date", nullable = false)
	@Type(type = "org.joda.time.contrib.hibernate.PersistentDateTime")
	public DateTime getCreatedDate() {
		return createdDate;
	}

	public void setCreatedDate(DateTime createdDate) {
		this.createdDate = createdDate;
	}

	/**
	 * With no mappedBy, JPA maps this list through its own join table, separate from
	 * RefinanceLine's refinance column. addLine does not set that back-reference.
	 */
	@OneToMany
	public List<RefinanceLine> getLines() {
		return lines;
	}

	public void setLines(List<RefinanceLine> lines) {
		this.lines = lines;
	}

	public void addLine(RefinanceLine refinanceLine) {
		this.lines.add(refinanceLine);
	}

	@Enumerated(EnumType.STRING)
	@Column(nullable = false)
	public RefinanceStatusEnum getStatus() {
		return status;
	}

	public void setStatus(RefinanceStatusEnum status) {
		this.status = status;
	}
}
