/*
 * Carries one disbursement line as an amount plus the ids of its product and disbursement type
 * rather than nested objects, so callers resolve those ids themselves.
 */
package com.evlelia.flexifin.masterdata.shared.dto;

import com.evlelia.flexifin.dto.AbstractIdDTO;

/**
 * A disbursement detail of a loan application with its product and disbursement type.
 */
public class SpecialDisbursementDTO extends AbstractIdDTO {

	private static final long serialVersionUID = 1L;

	private Long amount;
	private Long productId;
	private Long disbursementTypeId;

	public Long getAmount() {
		return amount;
	}

	public void setAmount(Long amount) {
		this.amount = amount;
	}

	public Long getProductId() {
		return productId;
	}

	public void setProductId(Long productId) {
		this.productId = productId;
	}

	public Long getDisbursementTypeId() {
		return disbursementTypeId;
	}

	public void setDisbursementTypeId(Long disbursementTypeId) {
		this.disbursementTypeId = disbursementTypeId;
	}
}
