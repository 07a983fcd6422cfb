/*
 * Carries one loan application between layers: amounts, product, agent, outlet, client, guarantor,
 * approval state, decisions and disbursement details. Most members are plain accessors, but the
 * four money fields (disbursement amount, total payable, installment and loan amount) go through
 * NumberUtil.nullToZero in both setter and getter. The totals and the refinancing list are not
 * stored; they are worked out again on every call from the money getters or from the current
 * disbursementDetails list, so they always follow whatever list was last set. The three list
 * fields start as empty ArrayLists, and their setters replace that list with the caller's own
 * list.
 */
package com.evlelia.flexifin.masterdata.shared.dto;

import com.evlelia.flexifin.dto.AbstractDTO;
import com.evlelia.flexifin.product.shared.dto.LoanProductDTO;
import com.evlelia.flexifin.util.NumberUtil;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;

public class AccountApplicationDTO extends AbstractDTO {
	private LoanDurationDTO loanDuration;

	/**
	 * Stored as given by the caller and not tied to the detail list; getDisbursedAmount sums
	 * disbursementDetails instead, so the two can differ.
	 */
	private Long disbursementAmount;

	private String loanDescription;

	private DateTime dateCreated;

	private DateTime lastUpdated;

	private Long totalPayable;

	private Long installmentAmount;

	private Long loanAmount;

	/**
	 * Starts empty so a fresh object never returns a null list; setRecoveryDTOs stores the
	 * caller's list itself, and that list may be null.
	 */
	private List<RecoveryDTO> recoveryDTOs = new ArrayList<RecoveryDTO>();

	/**
	 * Kept apart from loanProduct; no code here keeps the id and the product object in step.
	 */
	private Long selectedProductId;

	private Long accountId;

	private LoanProductDTO loanProduct;

	private AgentDTO agent;

	/**
	 * Stored separately from the agent's own outlet, so the application can record a different
	 * outlet than agent.getOutlet().
	 */
	private OutletDTO outlet;

	private ApplicationApprovalStatusDTO applicationApprovalStatus;

	private ApplicationStatusReasonDTO applicationStatusReason;

	/**
	 * Free text held alongside the applicationStatusReason object; neither setter touches the
	 * other field.
	 */
	private String applicationStatusReasonText;

	/**
	 * Starts empty; the getter returns this live list, so anything a caller adds to it changes
	 * this DTO.
	 */
	private List<ApplicationDecisionDTO> applicationDecisions = new ArrayList<ApplicationDecisionDTO>();

	/**
	 * Source for getRefinancing, getCashDisbursed and getDisbursedAmount; replacing it with
	 * setDisbursementDetails changes all three results at once.
	 */
	private List<DisbursementDetailDTO> disbursementDetails = new ArrayList<DisbursementDetailDTO>();

	private PayrollDeductionClientDTO client;

	private GuarantorDTO guarantor;

	private String contractNumber;

	private LocalDate completionDate;

	private String clientIDStatus;

	private String guarantorIDStatus;

	private Boolean guarantorRequired;

	private CreditBureauStatusDTO creditBureauStatus;

	private String applicationCreator;

	private TradingEntityDTO lendingTradingEntity;

	private EmploymentDTO employment;

	public String getClientIDStatus() {
		return clientIDStatus;
	}

	public void setClientIDStatus(String clientIDStatus) {
		this.clientIDStatus = clientIDStatus;
	}

	public String getGuarantorIDStatus() {
		return guarantorIDStatus;
	}

	public void setGuarantorIDStatus(String guarantorIDStatus) {
		this.guarantorIDStatus = guarantorIDStatus;
	}

	public Boolean getGuarantorRequired() {
		return guarantorRequired;
	}

	public void setGuarantorRequired(Boolean guarantorRequired) {
		this.guarantorRequired = guarantorRequired;
	}

	public LocalDate getCompletionDate() {
		return completionDate;
	}

	public void setCompletionDate(LocalDate completionDate) {
		this.completionDate = completionDate;
	}

	public String getContractNumber() {
		return contractNumber;
	}

	public void setContractNumber(String contractNumber) {
		this.contractNumber = contractNumber;
	}

	public PayrollDeductionClientDTO getClient() {
		return client;
	}

	public void setClient(PayrollDeductionClientDTO client) {
		this.client = client;
	}

	public LoanDurationDTO getLoanDuration() {
		return loanDuration;
	}

	public void setLoanDuration(LoanDurationDTO loanDuration) {
		this.loanDuration = loanDuration;
	}

	public Long getDisbursementAmount() {
		// The value goes through nullToZero on the way out as well as on the way in, so a field
		// never set still passes through it on read.
		return NumberUtil.nullToZero(disbursementAmount);
	}

	public void setDisbursementAmount(Long disbursementAmount) {
		this.disbursementAmount = NumberUtil.nullToZero(disbursementAmount);
	}

	public String getLoanDescription() {
		return loanDescription;
	}

	public void setLoanDescription(String loanDescription) {
		this.loanDescription = loanDescription;
	}

	public DateTime getDateCreated() {
		return dateCreated;
	}

	public void setDateCreated(DateTime dateCreated) {
		this.dateCreated = dateCreated;
	}

	public DateTime getLastUpdated() {
		return lastUpdated;
	}

	public void setLastUpdated(DateTime lastUpdated) {
		this.lastUpdated = lastUpdated;
	}

	public Long getTotalPayable() {
		return NumberUtil.nullToZero(totalPayable);
	}

	public void setTotalPayable(Long totalPayable) {
		this.totalPayable = NumberUtil.nullToZero(totalPayable);
	}

	public Long getInstallmentAmount() {
		return NumberUtil.nullToZero(installmentAmount);
	}

	public void setInstallmentAmount(Long installmentAmount) {
		this.installmentAmount = NumberUtil.nullToZero(installmentAmount);
	}

	public Long getAccountId() {
		return accountId;
	}

	public void setAccountId(Long accountId) {
		this.accountId = accountId;
	}

	public AgentDTO getAgent() {
		return agent;
	}

	public void setAgent(AgentDTO agent) {
		this.agent = agent;
	}

	public ApplicationApprovalStatusDTO getApplicationApprovalStatus() {
		return applicationApprovalStatus;
	}

	public void setApplicationApprovalStatus(ApplicationApprovalStatusDTO applicationApprovalStatus) {
		this.applicationApprovalStatus = applicationApprovalStatus;
	}

	public Long getSelectedProductId() {
		return selectedProductId;
	}

	public void setSelectedProductId(Long selectedProductId) {
		this.selectedProductId = selectedProductId;
	}

	public List<ApplicationDecisionDTO> getApplicationDecisions() {
		return applicationDecisions;
	}

	public void setApplicationDecisions(List<ApplicationDecisionDTO> applicationDecisions) {
		this.applicationDecisions = applicationDecisions;
	}

	public List<DisbursementDetailDTO> getDisbursementDetails() {
		return disbursementDetails;
	}

	public void setDisbursementDetails(List<DisbursementDetailDTO> disbursementDetailDTOs) {
		disbursementDetails = disbursementDetailDTOs;
	}

	public OutletDTO getOutlet() {
		return outlet;
	}

	public void setOutlet(OutletDTO outlet) {
		this.outlet = outlet;
	}

	public Long getLoanAmount() {
		return NumberUtil.nullToZero(loanAmount);
	}

	public void setLoanAmount(Long loanAmount) {
		this.loanAmount = NumberUtil.nullToZero(loanAmount);
	}

	/**
	 * Derived from the two normalised getters rather than the raw fields; for example a total
	 * payable of 12000 and a loan amount of 10000 give 2000.
	 */
	public Long getTotalInterest() {
		return getTotalPayable() - getLoanAmount();
	}

	public ApplicationStatusReasonDTO getApplicationStatusReason() {
		return applicationStatusReason;
	}

	public void setApplicationStatusReason(ApplicationStatusReasonDTO applicationStatusReason) {
		this.applicationStatusReason = applicationStatusReason;
	}

	public String getApplicationStatusReasonText() {
		return applicationStatusReasonText;
	}

	public void setApplicationStatusReasonText(String applicationStatusReasonText) {
		this.applicationStatusReasonText = applicationStatusReasonText;
	}

	/**
	 * Builds a new list on each call, so changes to the result do not reach disbursementDetails;
	 * the detail objects inside are the same ones.
	 */
	public List<DisbursementDetailDTO> getRefinancing() {
		List<DisbursementDetailDTO> refinancing = new ArrayList<DisbursementDetailDTO>();
		for (DisbursementDetailDTO disbursementDetail : disbursementDetails) {
			// The type name must match "Refinance" exactly, case included; each detail needs a
			// non-null disbursement type here or the call throws a NullPointerException.
			if ("Refinance".equals(disbursementDetail.getDisbursementType().getName())) {
				refinancing.add(disbursementDetail);
			}
		}

		return refinancing;
	}

	/**
	 * For example, details of Cash 500, Refinance 300 and Cash 200 give 700, because only details
	 * whose type name is exactly "Cash" are added.
	 */
	public Long getCashDisbursed() {
		Long cashDisbursed = 0L;
		for (DisbursementDetailDTO disbursementDetail : disbursementDetails) {
			if ("Cash".equals(disbursementDetail.getDisbursementType().getName())) {
				cashDisbursed += disbursementDetail.getAmount();
			}
		}

		return cashDisbursed;
	}

	/**
	 * Adds every detail whatever its type, so the same three details give 1000; cash plus
	 * refinancing falls short of this when other types are present.
	 */
	public Long getDisbursedAmount() {
		Long disbursedAmount = 0L;
		for (DisbursementDetailDTO disbursementDetail : disbursementDetails) {
			disbursedAmount += disbursementDetail.getAmount();
		}

		return disbursedAmount;
	}

	public List<RecoveryDTO> getRecoveryDTOs() {
		return recoveryDTOs;
	}

	public void setRecoveryDTOs(List<RecoveryDTO> recoveryDTOs) {
		this.recoveryDTOs = recoveryDTOs;
	}

	public GuarantorDTO getGuarantor() {
		return guarantor;
	}

	public void setGuarantor(GuarantorDTO guarantor) {
		this.guarantor = guarantor;
	}

	public CreditBureauStatusDTO getCreditBureauStatus() {
		return creditBureauStatus;
	}

	public void setCreditBureauStatus(CreditBureauStatusDTO creditBureauStatus) {
		this.creditBureauStatus = creditBureauStatus;
	}

	public String getApplicationCreator() {
		return applicationCreator;
	}

	public void setApplicationCreator(String applicationCreator) {
		this.applicationCreator = applicationCreator;
	}

	public TradingEntityDTO getLendingTradingEntity() {
		return lendingTradingEntity;
	}

	public void setLendingTradingEntity(TradingEntityDTO lendingTradingEntity) {
		this.lendingTradingEntity = lendingTradingEntity;
	}

	public EmploymentDTO getEmployment() {
		return employment;
	}

	public void setEmployment(EmploymentDTO employment) {
		this.employment = employment;
	}

	public LoanProductDTO getLoanProduct() {
		return loanProduct;
	}

	public void setLoanProduct(LoanProductDTO loanProduct) {
		this.loanProduct = loanProduct;
	}

}
