package com.evlelia.flexifin.accounting.shared.dto;

import com.evlelia.flexifin.accounting.shared.PaymentHistoryDTO;
import com.evlelia.flexifin.dto.AbstractDTO;
import com.evlelia.flexifin.enums.RecencyEnum;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;

/**
 * Summary of a loan and basic information to profile a loan. 
 * 
 */



public class AccountSummaryDTO extends AbstractDTO {
	private Long loanAmount;
	private int loanTerm;
	private Long instalmentAmount;
	private Long instalmentNumber;
	private Long arrearsAmount;
	private int daysInArrears;
	private Long outstandingAmount;
	private Long loanAccountNumber;
	private DateTime firstDisbursementDate;
	private DateTime lastDisbursementDate;
	private DateTime nextInstalmentDate;
	private List<QuoteDisbursementDTO> disbursements;
	private List<LoanInfoPortionDTO>loanInfoPortions;
	private LocalDate arrearsDate;
	private List<PaymentHistoryDTO> paymentHistory;
	private String payrollDeductionContractNumber;
	private String branch;
	private String agentName;
	private RecencyEnum recency;

	public AccountSummaryDTO() {
		disbursements = new ArrayList<QuoteDisbursementDTO>();
	}
	
	/**
	 * @return the recency
	 */
	public RecencyEnum getRecency() {
		return recency;
	}

	/**
	 * @param recency the recency to set
	 */
	public void setRecency(RecencyEnum recency) {
		this.recency = recency;
	}

	/**
	 * @return the payrollDeductionContractNumber
	 */
	public String getPayrollDeductionContractNumber() {
		return payrollDeductionContractNumber;
	}


	/**
	 * @param payrollDeductionContractNumber the payrollDeductionContractNumber to set
	 */
	public void setPayrollDeductionContractNumber(
			String payrollDeductionContractNumber) {
		this.payrollDeductionContractNumber = payrollDeductionContractNumber;
	}


	/**
	 * @return the branch
	 */
	public String getBranch() {
		return branch;
	}


	/**
	 * @param branch the branch to set
	 */
	public void setBranch(String branch) {
		this.branch = branch;
	}


	/**
	 * @return the agentName
	 */
	public String getAgentName() {
		return agentName;
	}


	/**
	 * @param agentName the agentName to set
	 */
	public void setAgentName(String agentName) {
		this.agentName = agentName;
	}


	/**
	 * @return the loanAmount
	 */
	public Long getLoanAmount() {
		return loanAmount;
	}
	/**
	 * @param loanAmount the loanAmount to set
	 */
	public void setLoanAmount(Long loanAmount) {
		this.loanAmount = loanAmount;
	}
	/**
	 * @return the loanTerm
	 */
	public int getLoanTerm() {
		return loanTerm;
	}
	/**
	 * @param loanTerm the loanTerm to set
	 */
	public void setLoanTerm(int loanTerm) {
		this.loanTerm = loanTerm;
	}
	/**
	 * @return the instalmentAmount
	 */
	public Long getInstalmentAmount() {
		return instalmentAmount;
	}
	/**
	 * @param instalmentAmount the instalmentAmount to set
	 */
	public void setInstalmentAmount(Long instalmentAmount) {
		this.instalmentAmount = instalmentAmount;
	}
	/**
	 * @return the instalmentNumber
	 */
	public Long getInstalmentNumber() {
		return instalmentNumber;
	}
	/**
	 * @param instalmentNumber the instalmentNumber to set
	 */
	public void setInstalmentNumber(Long instalmentNumber) {
		this.instalmentNumber = instalmentNumber;
	}
	/**
	 * @return the arrearsAmount
	 */
	public Long getArrearsAmount() {
		return arrearsAmount;
	}
	/**
	 * @param arrearsAmount the arrearsAmount to set
	 */
	public void setArrearsAmount(Long arrearsAmount) {
		this.arrearsAmount = arrearsAmount;
	}
	/**
	 * @return the daysInArrears
	 */
	public int getDaysInArrears() {
		return daysInArrears;
	}
	/**
	 * @param daysInArrears the daysInArrears to set
	 */
	public void setDaysInArrears(int daysInArrears) {
		this.daysInArrears = daysInArrears;
	}
	/**
	 * @return the outstandingAmount
	 */
	public Long getOutstandingAmount() {
		return outstandingAmount;
	}
	/**
	 * @param outstandingAmount the outstandingAmount to set
	 */
	public void setOutstandingAmount(Long outstandingAmount) {
		this.outstandingAmount = outstandingAmount;
	}
	/**
	 * @return the loanAccountNumber
	 */
	public Long getLoanAccountNumber() {
		return loanAccountNumber;
	}
	/**
	 * @param loanAccountNumber the loanAccountNumber to set
	 */
	public void setLoanAccountNumber(Long loanAccountNumber) {
		this.loanAccountNumber = loanAccountNumber;
	}
	/**
	 * @return the firstDisbursementDate
	 */
	public DateTime getFirstDisbursementDate() {
		return firstDisbursementDate;
	}
	/**
	 * @param firstDisbursementDate the firstDisbursementDate to set
	 */
	public void setFirstDisbursementDate(DateTime firstDisbursementDate) {
		this.firstDisbursementDate = firstDisbursementDate;
	}
	/**
	 * @return the lastDisbursementDate
	 */
	public DateTime getLastDisbursementDate() {
		return lastDisbursementDate;
	}
	/**
	 * @param lastDisbursementDate the lastDisbursementDate to set
	 */
	public void setLastDisbursementDate(DateTime lastDisbursementDate) {
		this.lastDisbursementDate = lastDisbursementDate;
	}
	/**
	 * @return the nextInstalmentDate
	 */
	public DateTime getNextInstalmentDate() {
		return nextInstalmentDate;
	}
	/**
	 * @param nextInstalmentDate the nextInstalmentDate to set
	 */
	public void setNextInstalmentDate(DateTime nextInstalmentDate) {
		this.nextInstalmentDate = nextInstalmentDate;
	}


	/**
	 * @return the disbursements
	 */
	public List<QuoteDisbursementDTO> getDisbursements() {
		return disbursements;
	}


	/**
	 * @param disbursements the disbursements to set
	 */
	public void setDisbursements(List<QuoteDisbursementDTO> disbursements) {
		this.disbursements = disbursements;
	}


	/**
	 * @return the loanInfoPortions
	 */
	public List<LoanInfoPortionDTO> getLoanInfoPortions() {
		return loanInfoPortions;
	}


	/**
	 * @param loanInfoPortions the loanInfoPortions to set
	 */
	public void setLoanInfoPortions(List<LoanInfoPortionDTO> loanInfoPortions) {
		this.loanInfoPortions = loanInfoPortions;
	}


	/**
	 * @return the arrearsDate
	 */
	public LocalDate getArrearsDate() {
		return arrearsDate;
	}


	/**
	 * @param arrearsDate the arrearsDate to set
	 */
	public void setArrearsDate(LocalDate arrearsDate) {
		this.arrearsDate = arrearsDate;
	}


	/**
	 * @return the paymentHistory
	 */
	public List<PaymentHistoryDTO> getPaymentHistory() {
		return paymentHistory;
	}


	/**
	 * @param paymentHistory the paymentHistory to set
	 */
	public void setPaymentHistory(List<PaymentHistoryDTO> paymentHistory) {
		this.paymentHistory = paymentHistory;
	}
}
