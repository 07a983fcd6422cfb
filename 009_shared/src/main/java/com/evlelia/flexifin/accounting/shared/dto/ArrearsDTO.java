/*
 * Groups the settings for arrears charges: a recency type and value, an annual interest rate with
 * its rate type, what the charge is calculated on, and a penalty fee percentage. All fields are
 * wrappers or enums, so each is null until set, and nothing here checks ranges.
 */
package com.evlelia.flexifin.accounting.shared.dto;

import com.evlelia.flexifin.accounting.shared.enums.CalculatedOnTypeEnum;
import com.evlelia.flexifin.accounting.shared.enums.InterestRateType;
import com.evlelia.flexifin.accounting.shared.enums.RecencyTypeEnum;

public class ArrearsDTO {
	private RecencyTypeEnum recencyType;
	/**
	 * recencyValue is stored apart from recencyType, and this class does not check that both are
	 * present.
	 */
	private Integer recencyValue;
	private Double interestRatePerYear;
	private CalculatedOnTypeEnum calculatedOnType;
	private Double penaltyFeePercent;
	/**
	 * The field, getter and setter all use the spelling intrestRateType, so bean-based mapping
	 * sees a property by that name.
	 */
	private InterestRateType intrestRateType;
	
	public RecencyTypeEnum getRecencyType() {
		return recencyType;
	}
	public void setRecencyType(RecencyTypeEnum recencyType) {
		this.recencyType = recencyType;
	}
	public Integer getRecencyValue() {
		return recencyValue;
	}
	public void setRecencyValue(Integer recencyValue) {
		this.recencyValue = recencyValue;
	}
	public Double getInterestRatePerYear() {
		return interestRatePerYear;
	}
	public void setInterestRatePerYear(Double interestRatePerYear) {
		this.interestRatePerYear = interestRatePerYear;
	}
	public CalculatedOnTypeEnum getCalculatedOnType() {
		return calculatedOnType;
	}
	public void setCalculatedOnType(CalculatedOnTypeEnum calculatedOnType) {
		this.calculatedOnType = calculatedOnType;
	}
	public Double getPenaltyFeePercent() {
		return penaltyFeePercent;
	}
	public void setPenaltyFeePercent(Double penaltyFeePercent) {
		this.penaltyFeePercent = penaltyFeePercent;
	}
	public InterestRateType getIntrestRateType() {
		return intrestRateType;
	}
	public void setIntrestRateType(InterestRateType intrestRateType) {
		this.intrestRateType = intrestRateType;
	}
}
