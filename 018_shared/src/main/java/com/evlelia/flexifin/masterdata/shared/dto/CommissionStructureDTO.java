package com.evlelia.flexifin.masterdata.shared.dto;

import com.evlelia.flexifin.dto.AbstractDTO;

import java.math.BigDecimal;

public class CommissionStructureDTO extends AbstractDTO {

	/**
	 * Defines a commission structure: a minimum number of active loans, fixed and percentage
	 * amounts per loan and per month, and the type of payment schedule.
	 */
	private Integer minimumActiveLoans;
	private BigDecimal perLoanFixed;
	/**
	 * The percentage values are single-precision Float, unlike the BigDecimal fixed amounts, so
	 * they hold binary approximations; 0.1f is stored as about 0.100000001, and new
	 * BigDecimal(float) passes that difference into any decimal arithmetic.
	 */
	private Float perLoanPercentValue;
	private BigDecimal perMonthFixed;
	/**
	 * Nullable like the other fields, so an unset percentage can be told apart from an explicit
	 * zero.
	 */
	private Float perMonthPercentValue;
	private CommissionPaymentScheduleTypeDTO commissionPaymentScheduleType;

	public Integer getMinimumActiveLoans() {
		return minimumActiveLoans;
	}

	public void setMinimumActiveLoans(Integer minimumActiveLoans) {
		this.minimumActiveLoans = minimumActiveLoans;
	}

	public BigDecimal getPerLoanFixed() {
		return perLoanFixed;
	}

	public void setPerLoanFixed(BigDecimal perLoanFixed) {
		this.perLoanFixed = perLoanFixed;
	}

	public Float getPerLoanPercentValue() {
		return perLoanPercentValue;
	}

	public void setPerLoanPercentValue(Float perLoanPercentValue) {
		this.perLoanPercentValue = perLoanPercentValue;
	}

	public BigDecimal getPerMonthFixed() {
		return perMonthFixed;
	}

	public void setPerMonthFixed(BigDecimal perMonthFixed) {
		this.perMonthFixed = perMonthFixed;
	}

	public Float getPerMonthPercentValue() {
		return perMonthPercentValue;
	}

	public void setPerMonthPercentValue(Float perMonthPercentValue) {
		this.perMonthPercentValue = perMonthPercentValue;
	}

	public CommissionPaymentScheduleTypeDTO getCommissionPaymentScheduleType() {
		return commissionPaymentScheduleType;
	}

	public void setCommissionPaymentScheduleType(
			CommissionPaymentScheduleTypeDTO commissionPaymentScheduleType) {
		this.commissionPaymentScheduleType = commissionPaymentScheduleType;
	}

}
