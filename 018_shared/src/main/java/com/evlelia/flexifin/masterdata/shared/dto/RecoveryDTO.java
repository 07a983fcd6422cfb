/*
 * Holds one recovery entry for a loan application: a reason, results, a from and to DateTime span,
 * and two free-text notes. Every field starts null and is read and written through plain
 * accessors. No accessor checks its value, so nothing here makes sure toDate falls after fromDate.
 */
package com.evlelia.flexifin.masterdata.shared.dto;

import com.evlelia.flexifin.dto.AbstractDTO;

import org.joda.time.DateTime;

public class RecoveryDTO extends AbstractDTO {
	
	private RecoveryResultsDTO recoveryResults;
	private RecoveryReasonDTO recoveryReason;
	
	private DateTime fromDate;
	private DateTime toDate;
	
	/**
	 * The two notes are independent strings; setting one never changes the other.
	 */
	private String recoveryNote;
	private String recoveryResultsNote;
	
	private LoanApplicationDTO loanApplication;

	
	/**
	 * An explicit no-argument constructor that leaves every field null.
	 */
	public RecoveryDTO() {}
	

	public RecoveryResultsDTO getRecoveryResults() {
		return recoveryResults;
	}
	
	public void setRecoveryResults(RecoveryResultsDTO recoveryResults) {
		this.recoveryResults = recoveryResults;
	}

	
	public RecoveryReasonDTO getRecoveryReason() {
		return recoveryReason;
	}
	
	public void setRecoveryReason(RecoveryReasonDTO recoveryReason) {
		this.recoveryReason = recoveryReason;
	}
	

	public DateTime getFromDate() {
		return fromDate;
	}
	public void setFromDate(DateTime fromDate) {
		this.fromDate = fromDate;
	}
	
	
	public DateTime getToDate() {
		return toDate;
	}
	public void setToDate(DateTime toDate) {
		this.toDate = toDate;
	}

	
	public LoanApplicationDTO getLoanApplication() {
		return loanApplication;
	}
	public void setLoanApplication(LoanApplicationDTO loanApplication) {
		this.loanApplication = loanApplication;
	}

	public String getRecoveryNote() {
		return recoveryNote;
	}
	public void setRecoveryNote(String recoveryNote) {
		this.recoveryNote = recoveryNote;
	}
	
	public String getRecoveryResultsNote() {
		return recoveryResultsNote;
	}
	public void setRecoveryResultsNote(String recoveryResultsNote) {
		this.recoveryResultsNote = recoveryResultsNote;
	}
	




}
