package com.evlelia.flexifin.masterdata.shared.service;

import com.evlelia.flexifin.annotation.ParamNames;
import com.evlelia.flexifin.masterdata.shared.dto.AccountApplicationDTO;
import com.evlelia.flexifin.masterdata.shared.dto.ApplicationApprovalStatusDTO;
import com.evlelia.flexifin.masterdata.shared.dto.ApplicationDecisionDTO;
import com.evlelia.flexifin.masterdata.shared.dto.ApplicationStatusReasonDTO;
import com.evlelia.flexifin.masterdata.shared.dto.BankAccountDTO;
import com.evlelia.flexifin.masterdata.shared.dto.CreditReferenceDTO;
import com.evlelia.flexifin.masterdata.shared.dto.DisbursementDetailDTO;
import com.evlelia.flexifin.masterdata.shared.dto.EmployerResponseBatchLineTO;
import com.evlelia.flexifin.masterdata.shared.dto.PayrollDeductionClientDTO;
import com.evlelia.flexifin.masterdata.shared.dto.RecoveryDTO;
import com.evlelia.flexifin.masterdata.shared.dto.SpecialDisbursementDTO;
import com.evlelia.flexifin.masterdata.shared.dto.TradingEntityDTO;

import java.math.BigInteger;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;

/**
 * 
 * Loan Application Service
 * 
 */
public interface LoanApplicationService extends ServiceBase{
	
	/**
	 * Fields declared in an interface are implicitly public, static and final. This name is
	 * therefore one fixed value shared by every implementation.
	 */
	public static final String serviceName = "masterDataLoanApplicationService";
	
	/**
	 * The include_client flag is passed on every call, so each caller states whether the client
	 * should come with the application.
	 */
	@ParamNames({"loanApplicationId", "include_client"})
	public AccountApplicationDTO fetchLoanApplication(long loanApplicationId, boolean include_client);

	@ParamNames({"loanApplicationId"})
	public AccountApplicationDTO fetchLoanApplicationWithOutChildObjects(long loanApplicationId);

	/**
	 * The return type is a boxed Long, so it can be null. A caller that assigns it to a primitive
	 * long will get a NullPointerException when it is null.
	 */
	public Long fetchEmployerIdByLoanApplication(long loanApplicationId);

	public PayrollDeductionClientDTO fetchLoanApplicationClient(long loanApplicationId);
	
	/**
	 * A Joda DateTime carries a time zone as well as an instant, so the stored timestamp depends
	 * on the zone the caller supplies.
	 */
	public void updateLoanApplicationLastUpdated(long loanApplicationId, DateTime lastUpdated);
	
	/**
	 * The flag is a boxed Boolean rather than boolean, so callers can pass null as well as true or
	 * false.
	 */
	public void updateLoanApplicationGuarantorRequired(long loanApplicationId, Boolean guarantorRequired);
	
	/**
	 * This service determines whether or not the loan application should have a guarantor.
	 * @param loanApplicationId
	 * @return Boolean indicating whether or not guarantor is required.
	 */
	@ParamNames({"loanApplicationId"})
	public Boolean fetchLoanApplicationGuarantorRequired(long loanApplicationId);

	@ParamNames({"payrollDeductionLoanId"})
	public Map<String, Object> fetchProcessDetails(long payrollDeductionLoanId);
	
	@ParamNames({"payrollDeductionLoanId"})
	public Map<String, Object> fetchProcessDetailsIncludingWorkItem(long payrollDeductionLoanId);
	
	/**
	 * The return is a boxed Long, so callers must check for null before unboxing it.
	 */
	public Long fetchLoanApplicationClientId(long loanApplicationId);

	public Long fetchLoanApplicationOutletId(long loanApplicationId);

	public Long fetchLoanApplicationAgentId(long loanApplicationId);

	@ParamNames({"loanApplicationId"})
	public Long fetchLoanApplicationGuarantorId(long loanApplicationId);

	public List<BankAccountDTO> fetchLoanApplicationClientBankAccounts(long loanApplicationId);

	@ParamNames({"loanApplication"})
	public AccountApplicationDTO saveLoanApplication(AccountApplicationDTO loanApplication);
	
	/**
	 * Update the approval status of an application to the specified approval status with the specified reason.
	 * @param loanApplicationId - The id of the application to update
	 * @param applicationApprovalStatus - The approval status to which the current application approval status should be updated.
	 * @param applicationStatusReason - The reason that will be being updated against the approval status.
	 * @param applicationStatusReasonText - The reason text.
	 */
	@ParamNames({"loanApplicationId", "applicationApprovalStatus", "applicationStatusReason", "applicationStatusReasonText"})
	public void updateApplicationApprovalStatus(long loanApplicationId, ApplicationApprovalStatusDTO applicationApprovalStatus, 
			ApplicationStatusReasonDTO applicationStatusReason, String applicationStatusReasonText);
	
	/**
	 * This service method is a general cancel service that is called the delegate method for the manual 
	 * external event.  The cancellation reason comes through as 2 parameters in params, i.e. 
	 * applicationApprovalStatus and applicationStatusReason.   These are then passed into the generic cancel application service
	 */
	@ParamNames({"processInstanceId", "eventName", "params"})
	public Map<String, Object> cancelApplicationDelegateMethod(String processInstanceId, String eventName, Map<String, Object>params);
	
	/**
	 * Sets the specified client against the specified loan (If the loan is associated with a client).
	 * @param payrollDeductionLoanId - the id of the loan
	 * @param clientId - the id of the client
	 */
	@ParamNames({"payrollDeductionLoanId", "clientId"})
	public void setClient(long payrollDeductionLoanId, long clientId);
		
	/**
	 * Sets the specified outlet against the specified loan.
	 * @param loanApplicationId
	 * @param outletId
	 */
	@ParamNames({"loanApplicationId", "outletId"})
	public void setOutlet(long loanApplicationId, long outletId);
	
	/**
	 * Sets the specified agent against the specified loan.
	 * @param loanApplicationId
	 * @param agentId
	 */
	@ParamNames({"loanApplicationId", "agentId"})
	public void setAgent(long loanApplicationId, long agentId);
	
	@ParamNames({"loanApplicationId", "accountId"})
	public void setAccountId(long loanApplicationId, long accountId);
	
	@ParamNames({"loanApplicationId", "disbursementDetailDTOs"})
	public void replaceDisbursementDetails(long loanApplicationId, List<DisbursementDetailDTO> disbursementDetailDTOs);
	
	@ParamNames({"loanApplicationId", "disbursementDetailDTO"})
	public DisbursementDetailDTO saveDisbursementDetail(long loanApplicationId, DisbursementDetailDTO disbursementDetailDTO);
	
	@ParamNames({"disbursementDetailId"})
	public DisbursementDetailDTO fetchDisbursementDetail(long disbursementDetailId);
	
	@ParamNames({"loanApplicationId"})
	public List<DisbursementDetailDTO> fetchDisbursementDetailList(long loanApplicationId);
	
	
	/**
	 * The application id is a boxed Long and so may be null, while the disbursement detail id is a
	 * primitive long and can never be null.
	 */
	@ParamNames({"loanApplicationId", "disbursementDetailId"})
	public void deleteDisbursementDetail(Long loanApplicationId, long disbursementDetailId);
	
	
	/**
	 * Stores the specified application decision against the specified application.  I.e. indicates whether
	 * the application is assumed to be approved or declined (by the system), together with a mention of of the reason for 
	 * approval / non-approval.
	 *  
	 * @param loanApplicationId
	 * @param applicationDecision
	 */
	@ParamNames({"loanApplicationId", "applicationDecision"})
	public void addApplicationDecision(long loanApplicationId, ApplicationDecisionDTO applicationDecision);
	
	/**
	 * This callback and the ones below share one signature: a process instance id, an event name,
	 * and a parameter map. Each returns a map, the same shape as cancelApplicationDelegateMethod.
	 */
	@ParamNames({"processInstanceId", "eventName", "params"})
	public Map<String, Object> auditRequired(String processInstanceId, String eventName, Map<String, Object> params);

	@ParamNames({"processInstanceId", "eventName", "params"})
	public Map<String, Object> checkBlacklist(String processInstanceId, String eventName, Map<String, Object> params);

	@ParamNames({"processInstanceId", "eventName", "params"})
	public Map<String, Object> evaluateApplication(String processInstanceId, String eventName, Map<String, Object>params);
	
	@ParamNames({"processInstanceId", "eventName", "params"})
	public Map<String, Object> createAccount(String processInstanceId, String eventName, Map<String, Object> params);
	
	@ParamNames({"processInstanceId", "eventName", "params"})
	public Map<String, Object> cancelApplication(String processInstanceId, String eventName, Map<String, Object> params);
	
	@ParamNames({"processInstanceId", "eventName", "params"})
	public Map<String, Object> checkEmployerDeductionCodeExpiry(String processInstanceId, String signalName, Map<String, Object>params);
	
	@ParamNames({"recoveryId"})
	public RecoveryDTO fetchRecovery(long recoveryId);
	
	@ParamNames({"loanApplicationId"})
	public List<RecoveryDTO> fetchRecoveryList(long loanApplicationId);
	
	@ParamNames({"recoveryDTO"})
	public RecoveryDTO saveRecovery(RecoveryDTO recoveryDTO);
	
	@ParamNames({"recoveryDTO"})
	public RecoveryDTO updateRecovery(RecoveryDTO recoveryDTO);
	
	/**
	 * The application id is a boxed Long, so null is allowed by the signature.
	 */
	@ParamNames({"applicationId"})
	public List<CreditReferenceDTO> fetchListCreditReference(Long applicationId);

	@ParamNames({"creditReferenceId"})
	public CreditReferenceDTO fetchCreditReference(Long creditReferenceId);
	
	@ParamNames({"loanApplicationId", "creditReference"})
	public Long saveCreditReference(Long applicationId, CreditReferenceDTO creditReferenceDTO);

	/**
	 * Both ids are boxed Longs, so null is allowed for either one.
	 */
	@ParamNames({"loanApplicationId", "clientId"})
	public void updateLoanApplicationClient(Long loanApplicationId, Long clientId);

	/**
	 * Deletes credit reference that are not required anymore.
	 *
	 * @param creditReferenceId id of the Credit Reference to be removed.
	 */
	@ParamNames({"creditReferenceId"})
	public void deleteCreditReference(Long creditReferenceId);
	
	@ParamNames({"applicationId", "creditBureauStatusId"})
	public void updateCreditBureauStatus(long applicationId, long creditBureauStatusId);
	
	@ParamNames({"clientId"})
	public List<AccountApplicationDTO> fetchListLoanApplicationByClient(long clientId);

	/**
	 * LocalDate holds a calendar date with no time of day or time zone, so the range bounds are
	 * whole days. The agent ids arrive as a List, so duplicates are possible.
	 */
	@ParamNames({"agentIds", "startDate", "endDate"})
	public List<AccountApplicationDTO> fetchListLoanApplicationByAgentList(List<Long> agentIds, LocalDate startDate, LocalDate endDate);
	
	/**
	 * A BigInteger holds only whole numbers, so the loan amount has no fractional part. Because it
	 * is a reference type, callers should check for null before doing arithmetic with it.
	 */
	@ParamNames({"applicationId"})
	public BigInteger fetchLoanAmount(Long applicationId);
	
	/**
	 * Checks if the loan application id exists.
	 *
	 * @param applicationId.
	 */
	@ParamNames({"applicationId"})
	public boolean existingLoanApplication(Long applicationId);
	
	/**
	 * Checks if the client id exists.
	 *
	 * @param clientId.
	 */
	@ParamNames({"clientId"})
	public boolean existingClient(Long clientId);
	
	/**
	 * Updates the identity check status
	 * 
	 * @param applicationId
	 * @param clientIDStatus
	 * @param guarantorIDStatus
	 */
	@ParamNames({"applicationId", "clientIDStatus", "guarantorIDStatus"})
	public void updateIdCheckStatus(Long applicationId, String clientIDStatus, String guarantorIDStatus);
	
	@ParamNames({"loanApplicationId", "tradingEntityDTO"})
	public void updateLendingEntityForPayrollDeductionLoan(long loanApplicationId, TradingEntityDTO tradingEntityDTO);
	
	@ParamNames({"payrollDeductionLoanId"})
	public TradingEntityDTO fetchTradingEntityByPayrollDeductionLoan(long payrollDeductionLoanId);
	
	@ParamNames({"tradingEntityId"})
	public TradingEntityDTO fetchTradingEntityById(long tradingEntityId);
	
	@ParamNames({"loanApplicationId"})
	public SpecialDisbursementDTO fetchSpecialDisbursement(long loanApplicationId);
	
	public List<SpecialDisbursementDTO> fetchListSpecialDisbursement();
	
	/**
	 * The return is a boxed Long, so callers must check for null before unboxing it.
	 */
	@ParamNames({"accountId"})
	public Long fetchLoanApplicationIdByAccountId(long accountId);
	
	/**
	 * The account id is boxed here, while fetchLoanApplicationIdByAccountId takes a primitive
	 * long.
	 */
	@ParamNames({"accountId"})
	public AccountApplicationDTO fetchLoanApplicationByAccountId(Long accountId);

	/**
	 * A set of batch lines is passed in and a set of the same type is returned. The employer id is
	 * a boxed Long, so it can be null.
	 */
	@ParamNames({"employerResponseBatchLineSet", "employerId"})
	public Set<EmployerResponseBatchLineTO> fetchLoanApplicationAndClient(Set<EmployerResponseBatchLineTO> employerResponseBatchLineSet, Long employerId);
}
