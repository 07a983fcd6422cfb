/*
 * Abstract settlement confirmation document that adds a settlement amount, validity flags and who
 * confirmed it and when to DisbursementDocument. Concrete subclasses supply their own tables.
 */
package com.evlelia.flexifin.accounting.domain;

import javax.persistence.Column;
import javax.persistence.Entity;

import org.hibernate.annotations.Type;
import org.joda.time.DateTime;

@Entity
public abstract class SettlementConfirmation extends DisbursementDocument {

	private Long settlementAmount;

	private Boolean valid;

	private Boolean confirmedValidInvalid;

	private DateTime confirmationDateTime;
	private String confirmerFullName;
	private String confirmerRole;

	/**
	 * A stored null reads as false. Because Hibernate also reads the property through this getter,
	 * a null row may be written back as false when the loaded entity is flushed.
	 */
	@Column(name = "valid")
	public Boolean getValid() {
		return valid == null ? false : valid;
	}

	public void setValid(Boolean valid) {
		this.valid = valid;
	}

	/**
	 * This getter also reads null as false, so callers cannot tell an unset flag from an explicit
	 * false.
	 */
	@Column(name = "confirmed_valid_invalid")
	public Boolean getConfirmedValidInvalid() {
		return confirmedValidInvalid == null ? false : confirmedValidInvalid;
	}

	public void setConfirmedValidInvalid(Boolean confirmedValidInvalid) {
		this.confirmedValidInvalid = confirmedValidInvalid;
	}

	@Column(name = "settlement_amount", nullable = true)
	public Long getSettlementAmount() {
		return settlementAmount;
	}

	public void setSettlementAmount(Long settlementAmount) {
		this.settlementAmount = settlementAmount;
	}

	@Column(name = "confirmation_date_time")
	@Type(type = "org.joda.time.contrib.hibernate.PersistentDateTime")
	public DateTime getConfirmationDateTime() {
		return confirmationDateTime;
	}

	public void setConfirmationDateTime(DateTime confirmationDateTime) {
		this.confirmationDateTime = confirmationDateTime;
	}

	/**
	 * Names and roles longer than 64 characters exceed the column length given here.
	 */
	@Column(name = "confirmer_full_name", length = 64)
	public String getConfirmerFullName() {
		return confirmerFullName;
	}

	public void setConfirmerFullName(String confirmerFullName) {
		this.confirmerFullName = confirmerFullName;
	}

	@Column(name = "confirmer_role", length = 64)
	public String getConfirmerRole() {
		return confirmerRole;
	}

	public void setConfirmerRole(String confirmerRole) {
		this.confirmerRole = confirmerRole;
	}
}
