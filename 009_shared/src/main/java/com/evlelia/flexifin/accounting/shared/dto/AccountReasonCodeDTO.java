package com.evlelia.flexifin.accounting.shared.dto;

import com.evlelia.flexifin.dto.AbstractLookupDTO;

/**
 * Reasons for placing an account on hold state and those reasons visible to the user interface
 *
 */
public class AccountReasonCodeDTO extends AbstractLookupDTO {
	private Boolean active;
	private Boolean clientMayReplace;
	private Boolean newLoanDefault;
	private Boolean suspendEarnings;
	private Boolean suspendSubmissions;
	private Boolean triggerInsuranceClaim;
	private AccountReasonCodeCategoryDTO accountReasonCodeCategory;
	/**
	 * @return the active
	 */
	public Boolean isActive() {
		return active;
	}
	/**
	 * @param active the active to set
	 */
	public void setActive(Boolean active) {
		this.active = active;
	}
	/**
	 * @return the clientMayReplace
	 */
	public Boolean isClientMayReplace() {
		return clientMayReplace;
	}
	/**
	 * @param clientMayReplace the clientMayReplace to set
	 */
	public void setClientMayReplace(Boolean clientMayReplace) {
		this.clientMayReplace = clientMayReplace;
	}

	/**
	 * @return the suspendEarnings
	 */
	public Boolean isSuspendEarnings() {
		return suspendEarnings;
	}
	/**
	 * @param suspendEarnings the suspendEarnings to set
	 */
	public void setSuspendEarnings(Boolean suspendEarnings) {
		this.suspendEarnings = suspendEarnings;
	}
	/**
	 * @return the suspendSubmissions
	 */
	public Boolean isSuspendSubmissions() {
		return suspendSubmissions;
	}
	/**
	 * @param suspendSubmissions the suspendSubmissions to set
	 */
	public void setSuspendSubmissions(Boolean suspendSubmissions) {
		this.suspendSubmissions = suspendSubmissions;
	}
	/**
	 * @return the triggerInsuranceClaim
	 */
	public Boolean isTriggerInsuranceClaim() {
		return triggerInsuranceClaim;
	}
	/**
	 * @param triggerInsuranceClaim the triggerInsuranceClaim to set
	 */
	public void setTriggerInsuranceClaim(Boolean triggerInsuranceClaim) {
		this.triggerInsuranceClaim = triggerInsuranceClaim;
	}

	/**
	 * @return the accountReasonCodeCategory
	 */
	public AccountReasonCodeCategoryDTO getAccountReasonCodeCategory() {
		return accountReasonCodeCategory;
	}
	/**
	 * @param accountReasonCodeCategory the accountReasonCodeCategory to set
	 */
	public void setAccountReasonCodeCategory(AccountReasonCodeCategoryDTO accountReasonCodeCategory) {
		this.accountReasonCodeCategory = accountReasonCodeCategory;
	}
	/**
	 * @return the newLoanDefault
	 */
	public Boolean isNewLoanDefault() {
		return newLoanDefault;
	}
	/**
	 * @param newLoanDefault the newLoanDefault to set
	 */
	public void setNewLoanDefault(Boolean newLoanDefault) {
		this.newLoanDefault = newLoanDefault;
	}

}
