/*
 * Carries a disbursement option as a lookup (id and name from AbstractLookupDTO) together with an
 * amount, a bank id and an optional breakdown of that amount.
 */
package com.evlelia.flexifin.masterdata.shared.dto;

import com.evlelia.flexifin.dto.AbstractLookupDTO;
import java.util.List;

/**
 * The option a disbursement detail pays to (id and name), with its amount.
 */
public class DisbursementOptionDTO extends AbstractLookupDTO {

	private static final long serialVersionUID = 1L;

	private Long amount;
	/**
	 * Raw bank id rather than a BankDTO.
	 */
	private Long bankId;
	/**
	 * Parts of the amount as RefinanceBreakdownDTO entries; null until set, and their sum is not
	 * checked against amount.
	 */
	private List<RefinanceBreakdownDTO> amountBreakdown;

	public Long getAmount() {
		return amount;
	}

	public void setAmount(Long amount) {
		this.amount = amount;
	}

	public Long getBankId() {
		return bankId;
	}

	public void setBankId(Long bankId) {
		this.bankId = bankId;
	}

	public List<RefinanceBreakdownDTO> getAmountBreakdown() {
		return amountBreakdown;
	}

	public void setAmountBreakdown(List<RefinanceBreakdownDTO> amountBreakdown) {
		this.amountBreakdown = amountBreakdown;
	}
}
