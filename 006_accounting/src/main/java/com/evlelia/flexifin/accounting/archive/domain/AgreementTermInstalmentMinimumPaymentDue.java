/*
 * Persists, as an Envers-audited JPA entity in its own table, a recurrence type, a recurrence day
 * and a maximum instalment on top of AgreementTermInstalment, with each column mapped on its
 * getter.
 */
package com.evlelia.flexifin.accounting.archive.domain;

import com.evlelia.flexifin.accounting.domain.AgreementTermInstalment;
import com.evlelia.flexifin.accounting.shared.enums.RecurrenceTypeEnum;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

import org.hibernate.envers.Audited;

@Entity
@Table(name = "agreement_term_instalment_minimum_payment_due")
@Audited
public class AgreementTermInstalmentMinimumPaymentDue extends AgreementTermInstalment{

	private RecurrenceTypeEnum recurrenceType;
	private Integer recurrenceDay;
	private Long maxInstalment;

	/**
	 * Kept because JPA creates the entity through a no-argument constructor when reading rows.
	 */
	public AgreementTermInstalmentMinimumPaymentDue() {
		super();
	}



	@Column(name = "recurrence_type")
	public RecurrenceTypeEnum getRecurrenceType() {
		return recurrenceType;
	}

	public void setRecurrenceType(RecurrenceTypeEnum recurrenceType) {
		this.recurrenceType = recurrenceType;
	}

	@Column(name = "recurrence_day")
	public Integer getRecurrenceDay() {
		return recurrenceDay;
	}

	public void setRecurrenceDay(Integer recurrenceDay) {
		this.recurrenceDay = recurrenceDay;
	}

	@Column(name = "max_instalment")
	public Long getMaxInstalment() {
		return maxInstalment;
	}

	public void setMaxInstalment(Long maxInstalment) {
		this.maxInstalment = maxInstalment;
	}
}
