/*
 * Carries one line of an employer response batch: the client and account it refers to, the
 * employee's identity number, employee number and names, a match status, an outlet and the
 * instalment amount the employer uploaded. It extends AbstractIdDTO and has no validation or
 * derived fields.
 */
package com.evlelia.flexifin.masterdata.shared.dto;

import com.evlelia.flexifin.dto.AbstractIdDTO;

/**
 * A line of an employer response batch, matched by masterdata to a loan application and client.
 */
public class EmployerResponseBatchLineTO extends AbstractIdDTO {

	private static final long serialVersionUID = 1L;

	/**
	 * Client and account ids are kept as strings, unlike the Long ids of other DTOs, so values
	 * from the employer's upload pass through unparsed.
	 */
	private String clientId;
	private String accountId;
	/**
	 * Identity and employee numbers are text, preserving leading zeros.
	 */
	private String identityNumber;
	private String employeeNumber;
	private String firstName;
	private String lastName;
	/**
	 * Match outcome as a free string rather than an enum, so any value the producer writes is
	 * accepted.
	 */
	private String matchedStatus;
	private String outlet;
	/**
	 * The instalment as the employer uploaded it, in a Long whose unit is not fixed here; null
	 * when absent.
	 */
	private Long employerUploadedInstalmentAmount;

	public String getClientId() {
		return clientId;
	}

	public void setClientId(String clientId) {
		this.clientId = clientId;
	}

	public String getAccountId() {
		return accountId;
	}

	public void setAccountId(String accountId) {
		this.accountId = accountId;
	}

	public String getIdentityNumber() {
		return identityNumber;
	}

	public void setIdentityNumber(String identityNumber) {
		this.identityNumber = identityNumber;
	}

	public String getEmployeeNumber() {
		return employeeNumber;
	}

	public void setEmployeeNumber(String employeeNumber) {
		this.employeeNumber = employeeNumber;
	}

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public String getMatchedStatus() {
		return matchedStatus;
	}

	public void setMatchedStatus(String matchedStatus) {
		this.matchedStatus = matchedStatus;
	}

	public String getOutlet() {
		return outlet;
	}

	public void setOutlet(String outlet) {
		this.outlet = outlet;
	}

	public Long getEmployerUploadedInstalmentAmount() {
		return employerUploadedInstalmentAmount;
	}

	public void setEmployerUploadedInstalmentAmount(Long employerUploadedInstalmentAmount) {
		this.employerUploadedInstalmentAmount = employerUploadedInstalmentAmount;
	}
}
