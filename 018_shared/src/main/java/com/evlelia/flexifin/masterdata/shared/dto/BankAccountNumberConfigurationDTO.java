/*
 * Holds three Integer settings that describe how account numbers are laid out for one bank. The
 * class only stores them: it checks no range or sign, and any field may be null, so code that
 * reads them must do its own checks.
 */
package com.evlelia.flexifin.masterdata.shared.dto;

import com.evlelia.flexifin.dto.AbstractDTO;

public class BankAccountNumberConfigurationDTO extends AbstractDTO {
	private Integer branchCodeDigitQuantity;

	private Integer branchCodeDigitOffset;

	private Integer bankAccountDigitQuantity;

	private BankDTO bank;

	public Integer getBranchCodeDigitQuantity() {
		return branchCodeDigitQuantity;
	}

	public void setBranchCodeDigitQuantity(Integer branchCodeDigitQuantity) {
		this.branchCodeDigitQuantity = branchCodeDigitQuantity;
	}

	public Integer getBranchCodeDigitOffset() {
		return branchCodeDigitOffset;
	}

	public void setBranchCodeDigitOffset(Integer branchCodeDigitOffset) {
		this.branchCodeDigitOffset = branchCodeDigitOffset;
	}

	public Integer getBankAccountDigitQuantity() {
		return bankAccountDigitQuantity;
	}

	public void setBankAccountDigitQuantity(Integer bankAccountDigitQuantity) {
		this.bankAccountDigitQuantity = bankAccountDigitQuantity;
	}

	public BankDTO getBank() {
		return bank;
	}

	public void setBank(BankDTO bank) {
		this.bank = bank;
	}
}
