/*
 * Holds one principal component of a loan calculation: its type, amount, yearly rates, arrears
 * flag, penalty-day counts and recognition mode. Besides plain accessors, subtractAmount and
 * addInterestRatePerYear change their fields in place, so the amount and the total rate must be
 * set before either is called.
 */
package com.evlelia.flexifin.accounting.shared.dto;

import com.evlelia.flexifin.accounting.shared.enums.PrincipalTypeEnum;
import com.evlelia.flexifin.enums.RecognitionModeEnum;

public class PrincipalDTO {

	private PrincipalTypeEnum principalType;
	private Long amount;
	private Double interestRatePerYear;
	/**
	 * Running total that addInterestRatePerYear adds to; it has no default and stays null until
	 * set.
	 */
	private Double totalInterestRatePerYear;
	/**
	 * With these defaults the three getters return false or 0 on a new object, not null, unless a
	 * setter passes null.
	 */
	private Boolean attractsArrears=false;
	private Integer settlementPenaltyDays=0;
	private Integer refinancePenaltyDays=0;
	private RecognitionModeEnum recognitionMode;
	public PrincipalTypeEnum getPrincipalType() {
		return principalType;
	}
	public void setPrincipalType(PrincipalTypeEnum principalType) {
		this.principalType = principalType;
	}
	public Long getAmount() {
		return amount;
	}
	public void setAmount(Long amount) {
		this.amount = amount;
	}
	public Double getInterestRatePerYear() {
		return interestRatePerYear;
	}
	public void setInterestRatePerYear(Double interestRatePerYear) {
		this.interestRatePerYear = interestRatePerYear;
	}
	
	/**
	 * Unboxes the field, so this throws NullPointerException if amount was never set; nothing
	 * stops it going negative, so 100 minus 250 leaves -150.
	 */
	public void subtractAmount(long amount)
	{
		this.amount-=amount;
	}
	public Double getTotalInterestRatePerYear() {
		return totalInterestRatePerYear;
	}
	public void setTotalInterestRatePerYear(Double totalInterestRatePerYear) {
		this.totalInterestRatePerYear = totalInterestRatePerYear;
	}
	public Boolean getAttractsArrears() {
		return attractsArrears;
	}
	public void setAttractsArrears(Boolean attractsArrears) {
		this.attractsArrears = attractsArrears;
	}
	public Integer getSettlementPenaltyDays() {
		return settlementPenaltyDays;
	}
	public void setSettlementPenaltyDays(Integer settlementPenaltyDays) {
		this.settlementPenaltyDays = settlementPenaltyDays;
	}
	public Integer getRefinancePenaltyDays() {
		return refinancePenaltyDays;
	}
	public void setRefinancePenaltyDays(Integer refinancePenaltyDays) {
		this.refinancePenaltyDays = refinancePenaltyDays;
	}
	/**
	 * Changes only the total, not interestRatePerYear: a total of 10.5 plus 2.0 gives 12.5, while
	 * a null total or a null argument throws NullPointerException.
	 */
	public void addInterestRatePerYear(Double perYear) {
		this.totalInterestRatePerYear+=perYear;
	}
	public RecognitionModeEnum getRecognitionMode() {
		return recognitionMode;
	}
	public void setRecognitionMode(RecognitionModeEnum recognitionMode) {
		this.recognitionMode = recognitionMode;
	}
}
