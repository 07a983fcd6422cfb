/*
 * Records the state of one employer within an accounting period: a required AccountingPeriod link,
 * the employer's party role id, a status with the date it was last set, and opening and closing
 * timestamps. Both the period link and the party role id are indexed, which suits lookups of an
 * employer's periods by either key. The three timestamps use the Joda PersistentDateTime type, so
 * DateTime values map straight to columns.
 */
package com.evlelia.flexifin.accounting.domain;

import com.evlelia.flexifin.accounting.shared.enums.EmployerPeriodStatusEnum;
import com.evlelia.flexifin.common.domain.AbstractEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import org.hibernate.annotations.Index;
import org.hibernate.annotations.Type;
import org.joda.time.DateTime;

@Entity
@Table(name = "employer_period")
public class EmployerPeriod extends AbstractEntity {
	/**
	 * status_date holds the time of the latest status change. The status setter does not update
	 * it, so callers must set both.
	 */
	public DateTime latestStatusDate;
	public EmployerPeriodStatusEnum employerPeriodStatusEnum;
	public AccountingPeriod accountingPeriod;
	private Long partyRoleId;
	private DateTime openingDate;
	private DateTime closingDate;

	@Column(name = "status_date")
	@Type(type = "org.joda.time.contrib.hibernate.PersistentDateTime")
	public DateTime getLatestStatusDate() {
		return this.latestStatusDate;
	}

	public void setLatestStatusDate(DateTime latestStatusDate) {
		this.latestStatusDate = latestStatusDate;
	}


	@ManyToOne
	@JoinColumn(name = "accounting_period_id", referencedColumnName = "id", nullable = false)
	@Index(name = "IX_EmployerPeriod_AccountingPeriod")
	public AccountingPeriod getAccountingPeriod() {
		return accountingPeriod;
	}

	public void setAccountingPeriod(AccountingPeriod accountingPeriod) {
		this.accountingPeriod = accountingPeriod;
	}


	@Column(name = "party_role_id")
	@Index(name = "IX_EmployerPeriod_PartyRoleId")
	public Long getPartyRoleId() {
		return partyRoleId;
	}

	public void setPartyRoleId(Long partyRoleId) {
		this.partyRoleId = partyRoleId;
	}

	/**
	 * Status is saved by constant name, so renaming an EmployerPeriodStatusEnum constant breaks
	 * stored rows.
	 */
	@Column(name = "status")
	@Enumerated(EnumType.STRING)
	public EmployerPeriodStatusEnum getEmployerPeriodStatusEnum() {
		return this.employerPeriodStatusEnum;
	}

	public void setEmployerPeriodStatusEnum(EmployerPeriodStatusEnum employerPeriodStatusEnum) {
		this.employerPeriodStatusEnum = employerPeriodStatusEnum;
	}

	@Column(name = "opening_date")
	@Type(type = "org.joda.time.contrib.hibernate.PersistentDateTime")
	public DateTime getOpeningDate() {
		return this.openingDate;
	}

	public void setOpeningDate(DateTime openingDate) {
		this.openingDate = openingDate;
	}

	@Column(name = "closing_date")
	@Type(type = "org.joda.time.contrib.hibernate.PersistentDateTime")
	public DateTime getClosingDate() {
		return this.closingDate;
	}

	public void setClosingDate(DateTime closingDate) {
		this.closingDate = closingDate;
	}

}
