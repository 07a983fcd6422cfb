/*
 * Extends a person role with the details of a client reference: its type, employer, username, how
 * long the relationship has lasted in months, and whether and when it was verified.
 */
package com.evlelia.flexifin.masterdata.shared.dto;

import org.joda.time.DateTime;

public class ClientReferenceDTO extends PersonRoleDTO {
	private String username;
	private String employer;
	/**
	 * The verified flag and verifiedDate are set independently, so a true flag does not guarantee
	 * a date; a null Boolean is a third state, apart from false.
	 */
	private Boolean verified;
	private DateTime verifiedDate;
	private ClientReferenceTypeDTO clientReferenceType;
	/**
	 * A count of months held as a nullable Integer; nothing here limits it to non-negative values.
	 */
	private Integer relationshipMonths;
	
	
	public ClientReferenceTypeDTO getClientReferenceType() {
		return clientReferenceType;
	}
	public void setClientReferenceType(ClientReferenceTypeDTO clientReferenceType) {
		this.clientReferenceType = clientReferenceType;
	}
	public String getEmployer() {
		return employer;
	}
	public void setEmployer(String employer) {
		this.employer = employer;
	}
	public Boolean getVerified() {
		return verified;
	}
	public void setVerified(Boolean verified) {
		this.verified = verified;
	}
	public DateTime getVerifiedDate() {
		return verifiedDate;
	}
	public void setVerifiedDate(DateTime verifiedDate) {
		this.verifiedDate = verifiedDate;
	}
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public Integer getRelationshipMonths() {
		return relationshipMonths;
	}
	public void setRelationshipMonths(Integer relationshipMonths) {
		this.relationshipMonths = relationshipMonths;
	}
	
	
}
