/*
 * SMS line item in its own table joined to the base line item table by the shared id column,
 * audited by Envers; it adds only the number messaged.
 */
package com.evlelia.flexifin.collections.domain;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.PrimaryKeyJoinColumn;
import javax.persistence.Table;

import org.hibernate.envers.Audited;

@Entity
@Table(name = "contact_attempt_line_item_sms")
@PrimaryKeyJoinColumn(name = "id")
@Audited
public class ContactAttemptLineItemSMS extends ContactAttemptLineItem {

	private String smsNumber;

	@Column(name = "sms_number")
	public String getSmsNumber() {
		return smsNumber;
	}

	public void setSmsNumber(String smsNumber) {
		this.smsNumber = smsNumber;
	}
}
