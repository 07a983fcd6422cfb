/*
 * Records that a client, and optionally one of its accounts, is listed with a credit bureau,
 * together with the bureau's reference number and the date of registration.
 */
package com.evlelia.flexifin.masterdata.shared.dto;

import com.evlelia.flexifin.dto.AbstractLookupDTO;

import org.joda.time.DateTime;

public class ClientCreditBureauListingDTO extends AbstractLookupDTO {

	private Long clientId;
	private Long accountId;
	/**
	 * The bureau is held both as a full CreditBureauDTO here and as a bare id in creditBureauId;
	 * the setters keep the two apart, so setting one does not update the other.
	 */
	private CreditBureauDTO creditBureau;
	private String referenceNumber;
	private DateTime registeredDate;
	/**
	 * Package-private, unlike the other fields, so classes in this package can read and write it
	 * directly as well as through its accessors.
	 */
	Long creditBureauId;

	public Long getClientId() {
		return clientId;
	}

	public void setClientId(Long clientId) {
		this.clientId = clientId;
	}

	public Long getAccountId() {
		return accountId;
	}

	public void setAccountId(Long accountId) {
		this.accountId = accountId;
	}

	public CreditBureauDTO getCreditBureau() {
		return creditBureau;
	}

	public void setCreditBureau(CreditBureauDTO creditBureau) {
		this.creditBureau = creditBureau;
	}

	public String getReferenceNumber() {
		return referenceNumber;
	}

	public void setReferenceNumber(String referenceNumber) {
		this.referenceNumber = referenceNumber;
	}

	public DateTime getRegisteredDate() {
		return registeredDate;
	}

	public void setRegisteredDate(DateTime registeredDate) {
		this.registeredDate = registeredDate;
	}

	public Long getCreditBureauId() {
		return creditBureauId;
	}

	public void setCreditBureauId(Long creditBureauId) {
		this.creditBureauId = creditBureauId;
	}

}
