/*
 * Email line item stored in its own table that shares its id with the base line item row, with
 * Envers auditing changes; it adds only the address used.
 */
package com.evlelia.flexifin.collections.domain;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.PrimaryKeyJoinColumn;
import javax.persistence.Table;

import org.hibernate.envers.Audited;

@Entity
@Table(name = "contact_attempt_line_item_email")
@PrimaryKeyJoinColumn(name = "id")
@Audited
public class ContactAttemptLineItemEmail extends ContactAttemptLineItem {

	private String emailAddress;

	@Column(name = "email_address")
	public String getEmailAddress() {
		return emailAddress;
	}

	public void setEmailAddress(String emailAddress) {
		this.emailAddress = emailAddress;
	}
}
