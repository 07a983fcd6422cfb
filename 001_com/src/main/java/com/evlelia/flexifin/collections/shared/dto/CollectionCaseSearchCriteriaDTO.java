/*
 * Carries the filter values for a collection case search. These are single values such as case
 * number, status, debtor name and id number, lists of employer and branch ids, and paired start
 * and end bounds for age, loan issue year, loan amount, arrears amount, days in arrears and loan
 * cycle. Every field starts null and the setters store values unchecked. Nothing here ensures that
 * a start bound is at or below its end bound, or that a list is non-empty. Several filters use
 * types that differ from the matching CollectionCaseDTO fields.
 */
package com.evlelia.flexifin.collections.shared.dto;

import com.evlelia.flexifin.collections.shared.enums.CollectionCaseStatusEnum;
import com.evlelia.flexifin.collections.shared.enums.CollectionInstanceSeverityEnum;
import com.evlelia.flexifin.dto.AbstractDTO;

import java.util.List;

import org.joda.time.LocalDate;

public class CollectionCaseSearchCriteriaDTO extends AbstractDTO {

	/**
	 * A Long; CollectionCaseDTO has no field with this name, and its case key is collectionCaseId.
	 */
	private Long collectionCaseNumber;
	
	private LocalDate collectionCaseStartDate;
	/**
	 * Holds a CollectionCaseStatusEnum constant, the same type as CollectionCaseDTO's
	 * collectionCaseStatus, not a numeric value.
	 */
	private CollectionCaseStatusEnum collectionCaseStatusId;
	private Boolean reviewPending;
	/**
	 * A Long value; CollectionCaseDTO has no assignment status field and holds only
	 * assignedCollectionAgentId.
	 */
	private Long collectionCaseAssignmentStatusId;
	/**
	 * CollectionCaseDTO has no severity field of its own, only its list of CollectionInstanceDTO
	 * entries.
	 */
	private CollectionInstanceSeverityEnum collectionInstanceSeverity;
	/**
	 * A single string, whereas CollectionCaseDTO keeps first and last names apart, and its
	 * full-name getter joins them with a single space.
	 */
	private String debtorName;
	private String idNumber;
	
	/**
	 * Integer bounds, while CollectionCaseDTO stores clientAge as Long. Long.equals on an Integer
	 * is always false, so a numeric comparison needs longValue() or intValue().
	 */
	private Integer clientAgeStartRange;
	private Integer clientAgeEndRange;
	
	private Long regionId;
	private Long cityId;
	private Long suburbId;

	/**
	 * A single Long id, while CollectionCaseDTO holds the lending side as a nested
	 * TradingEntityDTO.
	 */
	private Long lendingEntityId;
	
	/**
	 * Stored and returned as the caller's list reference; an empty list and null are distinct
	 * values here.
	 */
	private List<Long> employerIds;
	private List<Long> branchIds;
	
	private Long accountId;
	/**
	 * Long bounds, while CollectionCaseDTO keeps loanIssueYear as a Joda DateTime, so matching
	 * against it needs the year taken from that DateTime.
	 */
	private Long loanIssueYearStartRange;
	private Long loanIssueYearEndRange;
	private Long loanAmountStartRange;
	private Long loanAmountEndRange;
	private Long arrearsAmountStartRange;
	private Long arrearsAmountEndRange;
	/**
	 * Integer bounds, matching the Integer type of CollectionCaseDTO's daysInArrears.
	 */
	private Integer daysInArrearsStartRange;
	private Integer daysInArrearsEndRange;
	/**
	 * Integer bounds, while CollectionCaseDTO and CollectionAccountDetailDTO store loanCycle as
	 * Long.
	 */
	private Integer loanCycleStartRange;
	private Integer loanCycleEndRange;
	
	/**
	 * A Long value, whereas CollectionCaseDTO and CollectionAccountDetailDTO hold recency as a
	 * RecencyEnum constant.
	 */
	private Long recencyId;
	

	
	
	
	public Long getCollectionCaseNumber() {
		return collectionCaseNumber;
	}

	public void setCollectionCaseNumber(Long collectionCaseNumber) {
		this.collectionCaseNumber = collectionCaseNumber;
	}

	public LocalDate getCollectionCaseStartDate() {
		return collectionCaseStartDate;
	}

	public void setCollectionCaseStartDate(LocalDate collectionCaseStartDate) {
		this.collectionCaseStartDate = collectionCaseStartDate;
	}

	public CollectionCaseStatusEnum getCollectionCaseStatusId() {
		return collectionCaseStatusId;
	}

	public void setCollectionCaseStatusId(
			CollectionCaseStatusEnum collectionCaseStatusId) {
		this.collectionCaseStatusId = collectionCaseStatusId;
	}

	public Boolean getReviewPending() {
		return reviewPending;
	}

	public void setReviewPending(Boolean reviewPending) {
		this.reviewPending = reviewPending;
	}

	public Long getCollectionCaseAssignmentStatusId() {
		return collectionCaseAssignmentStatusId;
	}

	public void setCollectionCaseAssignmentStatusId(
			Long collectionCaseAssignmentStatusId) {
		this.collectionCaseAssignmentStatusId = collectionCaseAssignmentStatusId;
	}

	public CollectionInstanceSeverityEnum getCollectionInstanceSeverity() {
		return collectionInstanceSeverity;
	}

	public void setCollectionInstanceSeverity(
			CollectionInstanceSeverityEnum collectionInstanceSeverity) {
		this.collectionInstanceSeverity = collectionInstanceSeverity;
	}

	public String getDebtorName() {
		return debtorName;
	}

	public void setDebtorName(String debtorName) {
		this.debtorName = debtorName;
	}

	public String getIdNumber() {
		return idNumber;
	}

	public void setIdNumber(String idNumber) {
		this.idNumber = idNumber;
	}

	public Integer getClientAgeStartRange() {
		return clientAgeStartRange;
	}

	public void setClientAgeStartRange(Integer clientAgeStartRange) {
		this.clientAgeStartRange = clientAgeStartRange;
	}

	public Integer getClientAgeEndRange() {
		return clientAgeEndRange;
	}

	public void setClientAgeEndRange(Integer clientAgeEndRange) {
		this.clientAgeEndRange = clientAgeEndRange;
	}

	public Long getRegionId() {
		return regionId;
	}

	public void setRegionId(Long regionId) {
		this.regionId = regionId;
	}

	public Long getCityId() {
		return cityId;
	}

	public void setCityId(Long cityId) {
		this.cityId = cityId;
	}

	public Long getSuburbId() {
		return suburbId;
	}

	public void setSuburbId(Long suburbId) {
		this.suburbId = suburbId;
	}

	public Long getLendingEntityId() {
		return lendingEntityId;
	}

	public void setLendingEntityId(Long lendingEntityId) {
		this.lendingEntityId = lendingEntityId;
	}

	public List<Long> getEmployerIds() {
		return employerIds;
	}

	public void setEmployerIds(List<Long> employerIds) {
		this.employerIds = employerIds;
	}

	public List<Long> getBranchIds() {
		return branchIds;
	}

	public void setBranchIds(List<Long> branchIds) {
		this.branchIds = branchIds;
	}

	public Long getAccountId() {
		return accountId;
	}

	public void setAccountId(Long accountId) {
		this.accountId = accountId;
	}

	public Long getLoanIssueYearStartRange() {
		return loanIssueYearStartRange;
	}

	public void setLoanIssueYearStartRange(Long loanIssueYearStartRange) {
		this.loanIssueYearStartRange = loanIssueYearStartRange;
	}

	public Long getLoanIssueYearEndRange() {
		return loanIssueYearEndRange;
	}

	public void setLoanIssueYearEndRange(Long loanIssueYearEndRange) {
		this.loanIssueYearEndRange = loanIssueYearEndRange;
	}

	public Long getLoanAmountStartRange() {
		return loanAmountStartRange;
	}

	public void setLoanAmountStartRange(Long loanAmountStartRange) {
		this.loanAmountStartRange = loanAmountStartRange;
	}

	public Long getLoanAmountEndRange() {
		return loanAmountEndRange;
	}

	public void setLoanAmountEndRange(Long loanAmountEndRange) {
		this.loanAmountEndRange = loanAmountEndRange;
	}

	public Long getArrearsAmountStartRange() {
		return arrearsAmountStartRange;
	}

	public void setArrearsAmountStartRange(Long arrearsAmountStartRange) {
		this.arrearsAmountStartRange = arrearsAmountStartRange;
	}

	public Long getArrearsAmountEndRange() {
		return arrearsAmountEndRange;
	}

	public void setArrearsAmountEndRange(Long arrearsAmountEndRange) {
		this.arrearsAmountEndRange = arrearsAmountEndRange;
	}

	public Integer getDaysInArrearsStartRange() {
		return daysInArrearsStartRange;
	}

	public void setDaysInArrearsStartRange(Integer daysInArrearsStartRange) {
		this.daysInArrearsStartRange = daysInArrearsStartRange;
	}

	public Integer getDaysInArrearsEndRange() {
		return daysInArrearsEndRange;
	}

	public void setDaysInArrearsEndRange(Integer daysInArrearsEndRange) {
		this.daysInArrearsEndRange = daysInArrearsEndRange;
	}

	public Integer getLoanCycleStartRange() {
		return loanCycleStartRange;
	}

	public void setLoanCycleStartRange(Integer loanCycleStartRange) {
		this.loanCycleStartRange = loanCycleStartRange;
	}

	public Integer getLoanCycleEndRange() {
		return loanCycleEndRange;
	}

	public void setLoanCycleEndRange(Integer loanCycleEndRange) {
		this.loanCycleEndRange = loanCycleEndRange;
	}

	public Long getRecencyId() {
		return recencyId;
	}

	public void setRecencyId(Long recencyId) {
		this.recencyId = recencyId;
	}

}
