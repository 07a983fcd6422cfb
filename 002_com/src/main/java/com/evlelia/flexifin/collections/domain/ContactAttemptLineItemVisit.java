/*
 * Persists home or field visit contact attempts as an audited subclass of ContactAttemptLineItem.
 * It adds the visit address, the person met, the visiting agent, the visit time and an address
 * reference. Each value is a plain column with a getter and setter, and no accessor checks or
 * derives anything.
 */
package com.evlelia.flexifin.collections.domain;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.PrimaryKeyJoinColumn;
import javax.persistence.Table;

import org.hibernate.annotations.Type;
import org.hibernate.envers.Audited;
import org.joda.time.DateTime;

@Entity
@Table(name = "contact_attempt_line_item_visit")
@PrimaryKeyJoinColumn(name = "id")
@Audited
public class ContactAttemptLineItemVisit extends ContactAttemptLineItem
{

	/**
	 * Kept as free text separately from addressId, so setting one never updates the other.
	 */
	private String visitAddress;
	private String contactedPerson;
	private Long visitingAgentId;
	private DateTime visitDate;
	private Long addressId;

	public ContactAttemptLineItemVisit()
	{

	}

	@Column(name = "visit_address")
	public String getVisitAddress() {
		return visitAddress;
	}

	public void setVisitAddress(String visitAddress) {
		this.visitAddress = visitAddress;
	}

	@Column(name = "contacted_person")
	public String getContactedPerson() {
		return contactedPerson;
	}

	public void setContactedPerson(String contactedPerson) {
		this.contactedPerson = contactedPerson;
	}

	/**
	 * The column name is spelled visting_agent_id and must match the database column exactly.
	 */
	@Column(name = "visting_agent_id")
	public Long getVisitingAgentId() {
		return visitingAgentId;
	}

	public void setVisitingAgentId(Long visitingAgentId) {
		this.visitingAgentId = visitingAgentId;
	}

	@Column(name = "visit_date")
	@Basic
	@Type(type = "org.joda.time.contrib.hibernate.PersistentDateTime")
	public DateTime getVisitDate() {
		return visitDate;
	}

	public void setVisitDate(DateTime visitDate) {
		this.visitDate = visitDate;
	}

	@Column(name = "address_id")
	public Long getAddressId() {
		return addressId;
	}

	public void setAddressId(Long addressId) {
		this.addressId = addressId;
	}
}
