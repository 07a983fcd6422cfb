/*
 * Carries one account's arrears and loan figures between layers as a plain mutable bean. Every
 * field starts null, each setter stores the value it is given with no checks, and the matching
 * getter returns that same reference. Calendar dates use Joda LocalDate, which has no time or
 * zone, whereas accountActivationDate is a Joda DateTime carrying both.
 */
package com.evlelia.flexifin.collections.shared.dto;

import com.evlelia.flexifin.enums.RecencyEnum;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;

public class CollectionAccountDetailDTO {

	private Long accountId;
	private LocalDate arrearsStartDate;
	
	/**
	 * The amounts are whole Long values. No arithmetic or rounding is done on them here, and their
	 * unit is not fixed by this class.
	 */
	private Long arrearsAmount;
	private Long outstandingBalance;
	private LocalDate firstInstalmentDueDate;
	private String legacyAccountNumber;
	
	/**
	 * Typed as RecencyEnum, so only that enum's constants or null can be stored.
	 */
	private RecencyEnum recency;
	
	private DateTime accountActivationDate;
	private Long loanCycle;

	public DateTime getAccountActivationDate() {
		return accountActivationDate;
	}

	public void setAccountActivationDate(DateTime accountActivationDate) {
		this.accountActivationDate = accountActivationDate;
	}

	public Long getLoanCycle() {
		return loanCycle;
	}

	public void setLoanCycle(Long loanCycle) {
		this.loanCycle = loanCycle;
	}

	public Long getAccountId() {
		return accountId;
	}

	public void setAccountId(Long accountId) {
		this.accountId = accountId;
	}

	public LocalDate getArrearsStartDate() {
		return arrearsStartDate;
	}

	public void setArrearsStartDate(LocalDate arrearsStartDate) {
		this.arrearsStartDate = arrearsStartDate;
	}

	public Long getArrearsAmount() {
		return arrearsAmount;
	}

	public void setArrearsAmount(Long arrearsAmount) {
		this.arrearsAmount = arrearsAmount;
	}

	public Long getOutstandingBalance() {
		return outstandingBalance;
	}

	public void setOutstandingBalance(Long outstandingBalance) {
		this.outstandingBalance = outstandingBalance;
	}

	public LocalDate getFirstInstalmentDueDate() {
		return firstInstalmentDueDate;
	}

	public void setFirstInstalmentDueDate(LocalDate firstInstalmentDueDate) {
		this.firstInstalmentDueDate = firstInstalmentDueDate;
	}

	public String getLegacyAccountNumber() {
		return legacyAccountNumber;
	}

	public void setLegacyAccountNumber(String legacyAccountNumber) {
		this.legacyAccountNumber = legacyAccountNumber;
	}

	public RecencyEnum getRecency() {
		return recency;
	}

	public void setRecency(RecencyEnum recency) {
		this.recency = recency;
	}

}
