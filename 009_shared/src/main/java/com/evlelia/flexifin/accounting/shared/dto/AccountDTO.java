package com.evlelia.flexifin.accounting.shared.dto;

import com.evlelia.flexifin.accounting.shared.enums.ActivationStrategyEnum;
import com.evlelia.flexifin.accounting.shared.enums.AgreementTypeEnum;
import com.evlelia.flexifin.accounting.shared.enums.TermTypeEnum;

/**
 * Flexifin account DTO.
 *
 */
public class AccountDTO {
	private AgreementTypeEnum agreementType;
	private String currencyCode;
	private TermTypeEnum termType;
	private Integer term;
	private ActivationStrategyEnum activationStrategy;
	private Long partyRoleId;
	private Long bankId;
	private Long outletId;
	private Long employerId;
	private Long lendingTradingEntityId;
	
	public AccountDTO() {
		super();
	}

	/**
	 * @return the agreementType
	 */
	public AgreementTypeEnum getAgreementType() {
		return agreementType;
	}

	/**
	 * @param agreementType the agreementType to set
	 */
	public void setAgreementType(AgreementTypeEnum agreementType) {
		this.agreementType = agreementType;
	}

	/**
	 * @return the currencyCode
	 */
	public String getCurrencyCode() {
		return currencyCode;
	}

	/**
	 * @param currencyCode the currencyCode to set
	 */
	public void setCurrencyCode(String currencyCode) {
		this.currencyCode = currencyCode;
	}

	/**
	 * @return the termType
	 */
	public TermTypeEnum getTermType() {
		return termType;
	}

	/**
	 * @param termType the termType to set
	 */
	public void setTermType(TermTypeEnum termType) {
		this.termType = termType;
	}

	/**
	 * @return the term
	 */
	public Integer getTerm() {
		return term;
	}

	/**
	 * @param term the term to set
	 */
	public void setTerm(Integer term) {
		this.term = term;
	}

	/**
	 * @return the activationStrategy
	 */
	public ActivationStrategyEnum getActivationStrategy() {
		return activationStrategy;
	}

	/**
	 * @param activationStrategy the activationStrategy to set
	 */
	public void setActivationStrategy(ActivationStrategyEnum activationStrategy) {
		this.activationStrategy = activationStrategy;
	}

	/**
	 * @return the partyRoleId
	 */
	public Long getPartyRoleId() {
		return partyRoleId;
	}

	/**
	 * @param partyRoleId the partyRoleId to set
	 */
	public void setPartyRoleId(Long partyRoleId) {
		this.partyRoleId = partyRoleId;
	}

	/**
	 * @return the bankId
	 */
	public Long getBankId() {
		return bankId;
	}

	/**
	 * @param bankId the bankId to set
	 */
	public void setBankId(Long bankId) {
		this.bankId = bankId;
	}

	/**
	 * @return the outletId
	 */
	public Long getOutletId() {
		return outletId;
	}

	/**
	 * @param outletId the outletId to set
	 */
	public void setOutletId(Long outletId) {
		this.outletId = outletId;
	}

	/**
	 * @return the employerId
	 */
	public Long getEmployerId() {
		return employerId;
	}

	/**
	 * @param employerId the employerId to set
	 */
	public void setEmployerId(Long employerId) {
		this.employerId = employerId;
	}

	/**
	 * @return the lendingTradingEntityId
	 */
	public Long getLendingTradingEntityId() {
		return lendingTradingEntityId;
	}

	/**
	 * @param lendingTradingEntityId the lendingTradingEntityId to set
	 */
	public void setLendingTradingEntityId(Long lendingTradingEntityId) {
		this.lendingTradingEntityId = lendingTradingEntityId;
	}

}
