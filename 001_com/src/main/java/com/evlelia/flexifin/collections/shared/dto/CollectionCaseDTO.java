/*
 * Holds the data shown for one collection case: its status and review flag, the primary debtor and
 * guarantor, the lending entity and account, arrears figures and the case's collection instances.
 * It is a mutable bean whose fields start null and whose setters store values unchecked. Only
 * getPrimaryDebtorFullName computes anything, by joining the stored first and last names. Several
 * links are held twice, as a numeric id and as a nested DTO (debtor, guarantor, account). Each
 * pair is set separately, so changing one side leaves the other as it was.
 */
package com.evlelia.flexifin.collections.shared.dto;

import com.evlelia.flexifin.collections.shared.enums.CollectionCaseStatusEnum;
import com.evlelia.flexifin.dto.AbstractDTO;
import com.evlelia.flexifin.enums.RecencyEnum;
import com.evlelia.flexifin.masterdata.shared.dto.AccountApplicationDTO;
import com.evlelia.flexifin.masterdata.shared.dto.ClientDTO;
import com.evlelia.flexifin.masterdata.shared.dto.GuarantorDTO;
import com.evlelia.flexifin.masterdata.shared.dto.TradingEntityDTO;

import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;

public class CollectionCaseDTO extends AbstractDTO {

	private Long collectionCaseId;
	private LocalDate collectionStartDate;
	private CollectionCaseStatusEnum collectionCaseStatus;
	/**
	 * A boxed Boolean, so besides true and false it may be null, and unboxing a null in a boolean
	 * condition throws NullPointerException.
	 */
	private Boolean reviewPending;
	private String reviewPendingText;
	/**
	 * Only the id is kept here, with no nested agent object, unlike debtor and guarantor.
	 */
	private Long assignedCollectionAgentId;
	
	private String primaryDebtorFirstName;
	private String primaryDebtorLastName;
	private String primaryDebtorFullName;
	
	private Long primaryDebtorPartyRoleId;
	private ClientDTO debtor;
	/**
	 * Joda LocalDate, a date with no time of day or zone.
	 */
	private LocalDate birthDate;
	private String idPassportNumber;
	private Long employerId;
	/**
	 * Stored as given and not derived from birthDate; nothing here recomputes it when birthDate
	 * changes.
	 */
	private Long clientAge;
	private Long regionId;
	private Long cityId;
	private Long suburbId;
	private Long guarantorPartyRoleId;
	private GuarantorDTO guarantor;
	
	
	/**
	 * Nested TradingEntityDTO for the lending side; unlike debtor and guarantor, it has no
	 * separate id field in this class.
	 */
	private TradingEntityDTO lendingTradingEntity;
	private Long loanApplicationId;
	private Long branchId;
	/**
	 * Same name and type as the field in CollectionAccountDetailDTO, but nothing here links the
	 * two objects.
	 */
	private String legacyAccountNumber;
	
	
	private Long accountId;
	private AccountApplicationDTO account;
	/**
	 * Holds a complete Joda DateTime with date and time of day, so the year is only one part of
	 * the stored value.
	 */
	private DateTime loanIssueYear;
	private Long loanAmount;
	private Long loanCycle;
	/**
	 * A RecencyEnum constant, the same type CollectionAccountDetailDTO uses, whereas
	 * CollectionCaseSearchCriteriaDTO filters on a Long recencyId.
	 */
	private RecencyEnum recency;
	
	
	/**
	 * Arrears and outstanding figures are whole Long values, and this class does no arithmetic on
	 * them.
	 */
	private Long arrearsAmount;
	private LocalDate arrearsFromDate;
	/**
	 * An Integer held independently of arrearsFromDate. Nothing here computes it from that date,
	 * so the two can disagree if only one is updated.
	 */
	private Integer daysInArrears;
	private Long outstandingLoanAmount;
	
	/**
	 * The setter keeps the caller's list reference and the getter hands it back, so an edit to
	 * that list through either side is seen by both sides and by this object.
	 */
	private List<CollectionInstanceDTO> collectionInstances;

	public Long getCollectionCaseId() {
		return collectionCaseId;
	}

	public void setCollectionCaseId(Long collectionCaseId) {
		this.collectionCaseId = collectionCaseId;
	}

	public LocalDate getCollectionStartDate() {
		return collectionStartDate;
	}

	public void setCollectionStartDate(LocalDate collectionStartDate) {
		this.collectionStartDate = collectionStartDate;
	}

	public CollectionCaseStatusEnum getCollectionCaseStatus() {
		return collectionCaseStatus;
	}

	public void setCollectionCaseStatus(
			CollectionCaseStatusEnum collectionCaseStatus) {
		this.collectionCaseStatus = collectionCaseStatus;
	}

	public Boolean getReviewPending() {
		return reviewPending;
	}

	public void setReviewPending(Boolean reviewPending) {
		this.reviewPending = reviewPending;
	}

	public String getReviewPendingText() {
		return reviewPendingText;
	}

	public void setReviewPendingText(String reviewPendingText) {
		this.reviewPendingText = reviewPendingText;
	}

	public Long getAssignedCollectionAgentId() {
		return assignedCollectionAgentId;
	}

	public void setAssignedCollectionAgentId(Long assignedCollectionAgentId) {
		this.assignedCollectionAgentId = assignedCollectionAgentId;
	}

	public String getPrimaryDebtorFirstName() {
		return primaryDebtorFirstName;
	}

	public void setPrimaryDebtorFirstName(String primaryDebtorFirstName) {
		this.primaryDebtorFirstName = primaryDebtorFirstName;
	}

	public String getPrimaryDebtorLastName() {
		return primaryDebtorLastName;
	}

	public void setPrimaryDebtorLastName(String primaryDebtorLastName) {
		this.primaryDebtorLastName = primaryDebtorLastName;
	}

	public String getPrimaryDebtorFullName() {
		// Joins the names with one space, so "Ann" and "Lee" give "Ann Lee". String concatenation
		// renders a null part as the text "null", e.g. "Ann null". A value stored through
		// setPrimaryDebtorFullName is not consulted.
		return primaryDebtorFirstName + " " + primaryDebtorLastName;
	}

	public void setPrimaryDebtorFullName(String primaryDebtorFullName) {
		this.primaryDebtorFullName = primaryDebtorFullName;
	}

	public Long getPrimaryDebtorPartyRoleId() {
		return primaryDebtorPartyRoleId;
	}

	public void setPrimaryDebtorPartyRoleId(Long primaryDebtorPartyRoleId) {
		this.primaryDebtorPartyRoleId = primaryDebtorPartyRoleId;
	}

	public ClientDTO getDebtor() {
		return debtor;
	}

	public void setDebtor(ClientDTO debtor) {
		this.debtor = debtor;
	}

	public LocalDate getBirthDate() {
		return birthDate;
	}

	public void setBirthDate(LocalDate birthDate) {
		this.birthDate = birthDate;
	}

	public String getIdPassportNumber() {
		return idPassportNumber;
	}

	public void setIdPassportNumber(String idPassportNumber) {
		this.idPassportNumber = idPassportNumber;
	}

	public Long getEmployerId() {
		return employerId;
	}

	public void setEmployerId(Long employerId) {
		this.employerId = employerId;
	}
	
	public Long getClientAge() {
		return clientAge;
	}

	public void setClientAge(Long clientAge) {
		this.clientAge = clientAge;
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

	public Long getGuarantorPartyRoleId() {
		return guarantorPartyRoleId;
	}

	public void setGuarantorPartyRoleId(Long guarantorPartyRoleId) {
		this.guarantorPartyRoleId = guarantorPartyRoleId;
	}

	
	public GuarantorDTO getGuarantor() {
		return guarantor;
	}

	public void setGuarantor(GuarantorDTO guarantor) {
		this.guarantor = guarantor;
	}

	public TradingEntityDTO getLendingTradingEntity() {
		return lendingTradingEntity;
	}

	public void setLendingTradingEntity(TradingEntityDTO lendingTradingEntity) {
		this.lendingTradingEntity = lendingTradingEntity;
	}

	public Long getLoanApplicationId() {
		return loanApplicationId;
	}

	public void setLoanApplicationId(Long loanApplicationId) {
		this.loanApplicationId = loanApplicationId;
	}

	public Long getBranchId() {
		return branchId;
	}

	public void setBranchId(Long branchId) {
		this.branchId = branchId;
	}

	public String getLegacyAccountNumber() {
		return legacyAccountNumber;
	}

	public void setLegacyAccountNumber(String legacyAccountNumber) {
		this.legacyAccountNumber = legacyAccountNumber;
	}

	public Long getAccountId() {
		return accountId;
	}

	public void setAccountId(Long accountId) {
		this.accountId = accountId;
	}

	public AccountApplicationDTO getAccount() {
		return account;
	}

	public void setAccount(AccountApplicationDTO account) {
		this.account = account;
	}

	public DateTime getLoanIssueYear() {
		return loanIssueYear;
	}

	public void setLoanIssueYear(DateTime loanIssueYear) {
		this.loanIssueYear = loanIssueYear;
	}

	public Long getLoanAmount() {
		return loanAmount;
	}

	public void setLoanAmount(Long loanAmount) {
		this.loanAmount = loanAmount;
	}

	public Long getLoanCycle() {
		return loanCycle;
	}

	public void setLoanCycle(Long loanCycle) {
		this.loanCycle = loanCycle;
	}

	public RecencyEnum getRecency() {
		return recency;
	}

	public void setRecency(RecencyEnum recency) {
		this.recency = recency;
	}

	public Long getArrearsAmount() {
		return arrearsAmount;
	}

	public void setArrearsAmount(Long arrearsAmount) {
		this.arrearsAmount = arrearsAmount;
	}

	public LocalDate getArrearsFromDate() {
		return arrearsFromDate;
	}

	public void setArrearsFromDate(LocalDate arrearsFromDate) {
		this.arrearsFromDate = arrearsFromDate;
	}

	public Integer getDaysInArrears() {
		return daysInArrears;
	}

	public void setDaysInArrears(Integer daysInArrears) {
		this.daysInArrears = daysInArrears;
	}

	public Long getOutstandingLoanAmount() {
		return outstandingLoanAmount;
	}

	public void setOutstandingLoanAmount(Long outstandingLoanAmount) {
		this.outstandingLoanAmount = outstandingLoanAmount;
	}

	public List<CollectionInstanceDTO> getCollectionInstances() {
		return collectionInstances;
	}

	public void setCollectionInstances(
			List<CollectionInstanceDTO> collectionInstances) {
		this.collectionInstances = collectionInstances;
	}

}
