/*
 * Letter line item stored in a subtable keyed by the base line item's id and audited by Envers,
 * recording how the letter was sent and delivered. The courier company and the address are kept as
 * bare ids, not mapped relations.
 */
package com.evlelia.flexifin.collections.domain;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.PrimaryKeyJoinColumn;
import javax.persistence.Table;

import org.hibernate.annotations.Type;
import org.hibernate.envers.Audited;
import org.joda.time.DateTime;

@Entity
@Table(name = "contact_attempt_line_item_letter")
@PrimaryKeyJoinColumn(name = "id")
@Audited
public class ContactAttemptLineItemLetter extends ContactAttemptLineItem {

	private String trackingNumber;
	private String deliveryAddress;
	private String receivedBy;
	/**
	 * Id only, with no join, so neither JPA nor the database checks that the courier exists.
	 */
	private Long courierCompanyId;
	private DateTime sentDate;
	private DateTime deliveryDate;
	/**
	 * Held apart from deliveryAddress, which is plain text, so the two can differ if only one is
	 * updated.
	 */
	private Long addressId;

	@Column(name = "tracking_number")
	public String getTrackingNumber() {
		return trackingNumber;
	}

	public void setTrackingNumber(String trackingNumber) {
		this.trackingNumber = trackingNumber;
	}

	@Column(name = "delivery_address")
	public String getDeliveryAddress() {
		return deliveryAddress;
	}

	public void setDeliveryAddress(String deliveryAddress) {
		this.deliveryAddress = deliveryAddress;
	}

	@Column(name = "received_by")
	public String getReceivedBy() {
		return receivedBy;
	}

	public void setReceivedBy(String receivedBy) {
		this.receivedBy = receivedBy;
	}

	@Column(name = "courier_company_id")
	public Long getCourierCompanyId() {
		return courierCompanyId;
	}

	public void setCourierCompanyId(Long courierCompanyId) {
		this.courierCompanyId = courierCompanyId;
	}

	/**
	 * Hibernate has no built-in mapping for a Joda DateTime, so this user type is needed on each
	 * such column.
	 */
	@Column(name = "sent_date")
	@Type(type = "org.joda.time.contrib.hibernate.PersistentDateTime")
	public DateTime getSentDate() {
		return sentDate;
	}

	public void setSentDate(DateTime sentDate) {
		this.sentDate = sentDate;
	}

	@Column(name = "delivery_date")
	@Type(type = "org.joda.time.contrib.hibernate.PersistentDateTime")
	public DateTime getDeliveryDate() {
		return deliveryDate;
	}

	public void setDeliveryDate(DateTime deliveryDate) {
		this.deliveryDate = deliveryDate;
	}

	@Column(name = "address_id")
	public Long getAddressId() {
		return addressId;
	}

	public void setAddressId(Long addressId) {
		this.addressId = addressId;
	}
}
