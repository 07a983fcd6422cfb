package com.evlelia.flexifin.masterdata.shared.dto;

/**
 * Transfer Object for <code>SystemBankAccount</code>: a bank account of the lender with its balance.
 */
public class SystemBankAccountDTO extends BankAccountDTO {

	private static final long serialVersionUID = 1L;

	private Long balance;
	private Boolean enabled = true;

	public Long getBalance() {
		return balance;
	}

	public void setBalance(Long balance) {
		this.balance = balance;
	}

	public Boolean getEnabled() {
		return enabled;
	}

	public void setEnabled(Boolean enabled) {
		this.enabled = enabled;
	}
}
