/*
 * Carries one disbursement line of a loan application: an amount, the disbursement type and the
 * chosen disbursement option.
 */
package com.evlelia.flexifin.masterdata.shared.dto;

import com.evlelia.flexifin.dto.AbstractDTO;

/**
 * Transfer Object for <code>DisbursementDetail</code> of a loan application.
 */
public class DisbursementDetailDTO extends AbstractDTO {

	private static final long serialVersionUID = 1L;

	/**
	 * Whole-number Long amount; its unit is not fixed here, and null means not set.
	 */
	private Long amount;
	private DisbursementTypeDTO disbursementType;
	/**
	 * The option carries its own amount and breakdown, which this class does not reconcile with
	 * the amount above.
	 */
	private DisbursementOptionDTO disbursementOption;

	public Long getAmount() {
		return amount;
	}

	public void setAmount(Long amount) {
		this.amount = amount;
	}

	public DisbursementTypeDTO getDisbursementType() {
		return disbursementType;
	}

	public void setDisbursementType(DisbursementTypeDTO disbursementType) {
		this.disbursementType = disbursementType;
	}

	public DisbursementOptionDTO getDisbursementOption() {
		return disbursementOption;
	}

	public void setDisbursementOption(DisbursementOptionDTO disbursementOption) {
		this.disbursementOption = disbursementOption;
	}
}
