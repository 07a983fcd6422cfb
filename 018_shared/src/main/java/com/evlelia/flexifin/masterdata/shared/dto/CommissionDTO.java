/*
 * Holds one commission setup for a commission type: a monthly effective minimum, a fixed amount
 * per loan and a percentage of loan value. All three amounts are BigDecimal, so they keep exact
 * decimal values.
 */
package com.evlelia.flexifin.masterdata.shared.dto;

import com.evlelia.flexifin.dto.AbstractDTO;

import java.math.BigDecimal;

public class CommissionDTO extends AbstractDTO {

	/**
	 * Nothing here fixes scale or rounding; BigDecimal keeps the scale the caller gave it, so 2.5
	 * and 2.50 are held as different values and are not equal under BigDecimal.equals.
	 */
	private BigDecimal monthlyEffectiveMin;
	private BigDecimal perLoanFixed;
	private BigDecimal percentLoanValue;
	private CommissionTypeDTO commissionType;

	public BigDecimal getMonthlyEffectiveMin() {
		return monthlyEffectiveMin;
	}

	public void setMonthlyEffectiveMin(BigDecimal monthlyEffectiveMin) {
		this.monthlyEffectiveMin = monthlyEffectiveMin;
	}

	public BigDecimal getPerLoanFixed() {
		return perLoanFixed;
	}

	public void setPerLoanFixed(BigDecimal perLoanFixed) {
		this.perLoanFixed = perLoanFixed;
	}

	public BigDecimal getPercentLoanValue() {
		return percentLoanValue;
	}

	public void setPercentLoanValue(BigDecimal percentLoanValue) {
		this.percentLoanValue = percentLoanValue;
	}

	public CommissionTypeDTO getCommissionType() {
		return commissionType;
	}

	public void setCommissionType(CommissionTypeDTO commissionType) {
		this.commissionType = commissionType;
	}

}
