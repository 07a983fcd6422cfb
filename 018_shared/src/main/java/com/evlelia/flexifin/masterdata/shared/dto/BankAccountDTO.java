/*
 * Describes one bank account: its number, its holder, its type and status, and the bank and branch
 * it belongs to. The bank and the branch are stored as two separate references that the class does
 * not check against each other, so code that sets one must set the other to match.
 */
package com.evlelia.flexifin.masterdata.shared.dto;

import com.evlelia.flexifin.dto.AbstractDTO;

public class BankAccountDTO extends AbstractDTO {

	/**
	 * A String rather than a number, so leading zeros and any formatting survive as given.
	 */
	private String accountNumber;

	private String accountHolder;

	private BankAccountTypeDTO bankAccountType;

	private BankAccountStatusDTO bankAccountStatus;

	private BankBranchDTO bankBranch;

	private BankDTO bank;

	public String getAccountNumber() {
		return accountNumber;
	}

	public void setAccountNumber(String accountNumber) {
		this.accountNumber = accountNumber;
	}

	public String getAccountHolder() {
		return accountHolder;
	}

	public void setAccountHolder(String accountHolder) {
		this.accountHolder = accountHolder;
	}

	public BankAccountTypeDTO getBankAccountType() {
		return bankAccountType;
	}

	public void setBankAccountType(BankAccountTypeDTO bankAccountType) {
		this.bankAccountType = bankAccountType;
	}

	public BankAccountStatusDTO getBankAccountStatus() {
		return bankAccountStatus;
	}

	public void setBankAccountStatus(BankAccountStatusDTO bankAccountStatus) {
		this.bankAccountStatus = bankAccountStatus;
	}

	public BankBranchDTO getBankBranch() {
		return bankBranch;
	}

	public void setBankBranch(BankBranchDTO bankBranch) {
		this.bankBranch = bankBranch;
	}

	public BankDTO getBank() {
		return bank;
	}

	public void setBank(BankDTO bank) {
		this.bank = bank;
	}
}
