package com.evlelia.flexifin.accounting.shared.dto;

import com.evlelia.flexifin.dto.AbstractDTO;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;

/**
 * Complete attributes of a loan account
 * 
 */
public class AccountDetailDTO extends AbstractDTO {
	private Long accountNumber;
	private DateTime createdDate;
	private Integer loanTermInMonths;
	private Long loanAmount;
	private String activatedPeriod;
	private Long outstandingBalance;
	private String status;
	private Boolean inArrears;
	private DateTime activatedDate;
	private String endPeriod;
	private ClientDetailDTO client;
	private Boolean canChangeFEID;
	private LocalDate feidDate;
	private LocalDate arrearsDate;
	private Long productId;

	public AccountDetailDTO() {
		
	}
	/**
	 * @return the accountNumber
	 */
	public Long getAccountNumber() {
		return accountNumber;
	}
	/**
	 * @param accountNumber the accountNumber to set
	 */
	public void setAccountNumber(Long accountNumber) {
		this.accountNumber = accountNumber;
	}
	/**
	 * @return the createdDate
	 */
	public DateTime getCreatedDate() {
		return createdDate;
	}
	/**
	 * @param createdDate the createdDate to set
	 */
	public void setCreatedDate(DateTime createdDate) {
		this.createdDate = createdDate;
	}
	/**
	 * @return the loanTermInMonths
	 */
	public Integer getLoanTermInMonths() {
		return loanTermInMonths;
	}
	/**
	 * @param loanTermInMonths the loanTermInMonths to set
	 */
	public void setLoanTermInMonths(Integer loanTermInMonths) {
		this.loanTermInMonths = loanTermInMonths;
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
	 * @return the activatedPeriod
	 */
	public String getActivatedPeriod() {
		return activatedPeriod;
	}
	/**
	 * @param activatedPeriod the activatedPeriod to set
	 */
	public void setActivatedPeriod(String activatedPeriod) {
		this.activatedPeriod = activatedPeriod;
	}
	/**
	 * @return the outstandingBalance
	 */
	public Long getOutstandingBalance() {
		return outstandingBalance;
	}
	/**
	 * @param outstandingBalance the outstandingBalance to set
	 */
	public void setOutstandingBalance(Long outstandingBalance) {
		this.outstandingBalance = outstandingBalance;
	}
	/**
	 * @return the status
	 */
	public String getStatus() {
		return status;
	}
	/**
	 * @param status the status to set
	 */
	public void setStatus(String status) {
		this.status = status;
	}
	/**
	 * @return the inArrears
	 */
	public Boolean getInArrears() {
		return inArrears;
	}
	/**
	 * @param inArrears the inArrears to set
	 */
	public void setInArrears(Boolean inArrears) {
		this.inArrears = inArrears;
	}
	/**
	 * @return the activatedDate
	 */
	public DateTime getActivatedDate() {
		return activatedDate;
	}
	/**
	 * @param activatedDate the activatedDate to set
	 */
	public void setActivatedDate(DateTime activatedDate) {
		this.activatedDate = activatedDate;
	}
	/**
	 * @return the endPeriod
	 */
	public String getEndPeriod() {
		return endPeriod;
	}
	/**
	 * @param endPeriod the endPeriod to set
	 */
	public void setEndPeriod(String endPeriod) {
		this.endPeriod = endPeriod;
	}
	/**
	 * @return the client
	 */
	public ClientDetailDTO getClient() {
		return client;
	}
	/**
	 * @param client the client to set
	 */
	public void setClient(ClientDetailDTO client) {
		this.client = client;
	}
	/**
	 * @return the canChangeFEID
	 */
	public Boolean getCanChangeFEID() {
		return canChangeFEID;
	}
	/**
	 * @param canChangeFEID the canChangeFEID to set
	 */
	public void setCanChangeFEID(Boolean canChangeFEID) {
		this.canChangeFEID = canChangeFEID;
	}
	/**
	 * @return the feidDate
	 */
	public LocalDate getFeidDate() {
		return feidDate;
	}
	/**
	 * @param feidDate the feidDate to set
	 */
	public void setFeidDate(LocalDate feidDate) {
		this.feidDate = feidDate;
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
	 * @return the productId
	 */
	public Long getProductId() {
		return productId;
	}
	/**
	 * @param productId the productId to set
	 */
	public void setProductId(Long productId) {
		this.productId = productId;
	}
}
