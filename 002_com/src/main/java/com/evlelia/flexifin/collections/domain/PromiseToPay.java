/*
 * Persists a promise to pay made under a collection instance. It records the promised date, a
 * calculated amount, an agreed amount, and a flag marking the promise expired.
 */
package com.evlelia.flexifin.collections.domain;

import com.evlelia.flexifin.common.domain.AbstractEntity;

import javax.persistence.Basic;
import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import org.hibernate.annotations.Type;
import org.joda.time.LocalDate;

@Entity
@Table(name = "promise_to_pay")
public class PromiseToPay extends AbstractEntity
{
	private CollectionInstance collectionInstance;
	private LocalDate promiseToPayDate;
	/**
	 * Boxed Long, so either amount can be null. Only whole numbers are stored, with no fractional
	 * part.
	 */
	private Long calculatedAmount;
	private Long agreedAmount;
	/**
	 * Primitive boolean, so a new promise starts as not expired. Loading a row whose expired
	 * column is null fails, because null cannot be assigned to it.
	 */
	private boolean expired;

	/**
	 * The foreign key is not declared non-null, so a promise may be saved without an instance.
	 * Removing a promise never cascades to the instance.
	 */
	@ManyToOne(cascade = { CascadeType.PERSIST, CascadeType.MERGE, CascadeType.REFRESH, CascadeType.DETACH })
	@JoinColumn(name = "collection_instance_id", referencedColumnName = "id")
	public CollectionInstance getCollectionInstance() {
		return collectionInstance;
	}

	public void setCollectionInstance(CollectionInstance collectionInstance) {
		this.collectionInstance = collectionInstance;
	}

	/**
	 * LocalDate carries no time or zone and is mapped through the custom PersistentLocalDate type.
	 */
	@Column(name = "promise_to_pay_date")
	@Type(type = "com.evlelia.flexifin.common.domain.PersistentLocalDate")
	public LocalDate getPromiseToPayDate() {
		return promiseToPayDate;
	}

	public void setPromiseToPayDate(LocalDate promiseToPayDate) {
		this.promiseToPayDate = promiseToPayDate;
	}

	@Column(name = "calculated_amount")
	public Long getCalculatedAmount() {
		return calculatedAmount;
	}

	public void setCalculatedAmount(Long calculatedAmount) {
		this.calculatedAmount = calculatedAmount;
	}

	@Column(name = "agreed_amount")
	public Long getAgreedAmount() {
		return agreedAmount;
	}

	public void setAgreedAmount(Long agreedAmount) {
		this.agreedAmount = agreedAmount;
	}

	@Column(name = "expired")
	@Basic
	public boolean isExpired() {
		return expired;
	}

	public void setExpired(boolean expired) {
		this.expired = expired;
	}

}
