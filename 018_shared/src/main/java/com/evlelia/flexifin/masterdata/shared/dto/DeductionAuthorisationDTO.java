/*
 * Carries the authorisation settings of a deduction arrangement as six nullable flags and a
 * signature document string. Each accessor reads or writes one field directly, with no checks and
 * no defaults. Because nothing is initialised, a freshly built instance reports null for every
 * value.
 */
package com.evlelia.flexifin.masterdata.shared.dto;

import com.evlelia.flexifin.dto.AbstractDTO;

public class DeductionAuthorisationDTO extends AbstractDTO {

	/**
	 * Every flag here is a boxed Boolean, so it has three states: true, false and null for never
	 * set. Code that unboxes one into a boolean, for example in an if condition, throws
	 * NullPointerException while it is still null. Check for null first, or compare with
	 * Boolean.TRUE.equals(...).
	 */
	private Boolean employerAuthorisationRequired;
	
	private Boolean authorisationCentralised;
		
	private Boolean givesAffordability;
		
	private Boolean doesSubmission;
	
	private Boolean setAside;
	
	private Boolean verifiesLabourInformation;
	
	/**
	 * Stored as a plain String with no format or length check. It stays null until
	 * setSignatureDocument is called.
	 */
	private String signatureDocument;
	
	public DeductionAuthorisationDTO() {
		super();
	}
	
	public Boolean getEmployerAuthorisationRequired() {
		return employerAuthorisationRequired;
	}
	
	public void setEmployerAuthorisationRequired(Boolean employerAuthorisationRequired) {
		this.employerAuthorisationRequired = employerAuthorisationRequired;
	}
	
	public Boolean getAuthorisationCentralised() {
		return authorisationCentralised;
	}
	
	public void setAuthorisationCentralised(Boolean authorisationCentralised) {
		this.authorisationCentralised = authorisationCentralised;
	}
	
	public Boolean getGivesAffordability() {
		return givesAffordability;
	}
	
	public void setGivesAffordability(Boolean givesAffordability) {
		this.givesAffordability = givesAffordability;
	}
	
	public Boolean getDoesSubmission() {
		return doesSubmission;
	}
	
	public void setDoesSubmission(Boolean doesSubmission) {
		this.doesSubmission = doesSubmission;
	}
	
	public Boolean getSetAside() {
		return setAside;
	}
	
	public void setSetAside(Boolean setAside) {
		this.setAside = setAside;
	}
	
	public Boolean getVerifiesLabourInformation() {
		return verifiesLabourInformation;
	}
	
	public void setVerifiesLabourInformation(Boolean verifiesLabourInformation) {
		this.verifiesLabourInformation = verifiesLabourInformation;
	}

	public String getSignatureDocument() {
		return signatureDocument;
	}

	public void setSignatureDocument(String signatureDocument) {
		this.signatureDocument = signatureDocument;
	}

}
