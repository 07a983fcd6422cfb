/*
 * Phone line item stored in its own table that shares its id with the base line item row, with
 * Envers auditing changes; it adds only the number called.
 */
package com.evlelia.flexifin.collections.domain;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.PrimaryKeyJoinColumn;
import javax.persistence.Table;

import org.hibernate.envers.Audited;

@Entity
@Table(name = "contact_attempt_line_item_phone")
@PrimaryKeyJoinColumn(name = "id")
@Audited
public class ContactAttemptLineItemPhone extends ContactAttemptLineItem {

	private String phoneNumber;

	@Column(name = "phone_number")
	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}
}
