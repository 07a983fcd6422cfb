/*
 * Gives typed calls to the loan application service named "masterDataLoanApplicationService", for
 * reading applications by application or account id, saving them and updating their client,
 * lending entity and approval status. Each public method builds a name-to-value map with
 * createParams and sends it through makeServiceRequest, which connects first when the connected
 * flag is false. Fetch methods cast the reply to their return type, and update methods discard it.
 * The session id is fixed at construction, since the class has no setter for it or for the flag.
 */
package com.evlelia.flexifin.masterdata.client;

import com.evlelia.flexifin.masterdata.shared.dto.AccountApplicationDTO;
import com.evlelia.flexifin.masterdata.shared.dto.ApplicationApprovalStatusDTO;
import com.evlelia.flexifin.masterdata.shared.dto.ApplicationStatusReasonDTO;
import com.evlelia.flexifin.masterdata.shared.dto.EmployerResponseBatchLineTO;
import com.evlelia.flexifin.masterdata.shared.dto.TradingEntityDTO;
import com.evlelia.flexifin.masterdata.shared.service.LoanApplicationService;
import com.evlelia.flexifin.service.CoreServiceClient;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class LoanApplicationClient {

	private boolean connected;
	private String sessionId;
	private CoreServiceClient serviceClient;
	

	public LoanApplicationClient(String sessionId) {
		this.serviceClient = new CoreServiceClient() {
			protected Class<LoanApplicationService> getServiceClass() {
				return LoanApplicationService.class;
			}
			protected String getServiceName() {
				return "masterDataLoanApplicationService";
			}
		};
		this.sessionId = sessionId;
	}

	public boolean connect() {
		this.connected = serviceClient.initSession(sessionId);
		return this.connected;
	}
	public void close() {
		if(connected) {
			serviceClient.closeSession(sessionId);
		}
		this.connected = false;
	}
	public boolean isConnected() {
		return connected;
	}

	/**
	 * Both steps use the same sessionId, so the lazy connect and the request share one session;
	 * the boolean from connect is not checked before sending.
	 */
	private Object makeServiceRequest(String functionName, Map<String, Object> params) {
		connectIfNecessary();
		return serviceClient.makeServiceRequest(functionName, sessionId, params);
	}

	private void connectIfNecessary() {
		if(!this.connected) {
			this.connect();
		}			
	}
	
	private Map<String, Object> createParams(String[] paramNames, Object[] paramValues){
		Map<String, Object> params = new HashMap<String, Object>(paramNames.length);
		int paramCount = paramNames.length;
		for(int i = 0; i < paramCount; i++) {
			params.put(paramNames[i], paramValues[i]);
		}
		return params;
	}


	/**
	 * This overloads the boolean version below. A Boolean argument picks this one without
	 * unboxing, and a boolean literal picks the other. Both send the same "include_client" key and
	 * function name, so the service sees no difference; a null fetchClient is sent as null.
	 */
	public AccountApplicationDTO fetchLoanApplication(Long loanApplicationId, Boolean fetchClient) {
		Map<String, Object> params = createParams(new String[]{ "loanApplicationId", "include_client"} , new Object[]{ loanApplicationId, fetchClient});
		return (AccountApplicationDTO) makeServiceRequest("fetchLoanApplication", params);
	}
	
	public void setAccountId(Long loanApplicationId, Long accountId) {
		Map<String, Object> params = createParams(new String[]{ "loanApplicationId", "accountId"} , new Object[]{ loanApplicationId, accountId});
		// Any reply from the service is ignored, and the method returns nothing to show the
		// outcome.
		makeServiceRequest("setAccountId", params);
	}
	
	public Long fetchLoanApplicationIdByAccountId(Long accountId) {
		Map<String, Object> params = createParams(new String[]{ "accountId"} , new Object[]{ accountId});
		return (Long) makeServiceRequest("fetchLoanApplicationIdByAccountId", params);
	}
	
	/**
	 * The primitive is boxed into the map, so this sends the same request as the Boolean overload
	 * with a non-null value.
	 */
	public AccountApplicationDTO fetchLoanApplication(Long loanApplicationId, boolean include_client) {
		Map<String, Object> params = createParams(new String[]{ "loanApplicationId", "include_client"} , new Object[]{ loanApplicationId, include_client});
		return (AccountApplicationDTO) makeServiceRequest("fetchLoanApplication", params);
	}
	
	public Long fetchLoanApplicationGuarantorId(Long loanApplicationId) {
		Map<String, Object> params = createParams(new String[]{ "loanApplicationId"} , new Object[]{ loanApplicationId});
		return (Long) makeServiceRequest("fetchLoanApplicationGuarantorId", params);
	}
	
	public AccountApplicationDTO fetchLoanApplicationByAccountId(Long accountId) {
		Map<String, Object> params = createParams(new String[]{ "accountId"} , new Object[]{ accountId});
		return (AccountApplicationDTO) makeServiceRequest("fetchLoanApplicationByAccountId", params);
	}
	
	public Set<EmployerResponseBatchLineTO> fetchLoanApplicationAndClient(
		Set<EmployerResponseBatchLineTO> employerResponseBatchLineSet, 
		Long employerId
		) {
		Map<String, Object> params = createParams(new String[]{ "employerResponseBatchLineSet", "employerId"} , new Object[]{ employerResponseBatchLineSet, employerId});
		// The whole set is sent as one value and a set comes back. The generic cast checks only
		// that the reply is a Set, not its element types.
		return (Set<EmployerResponseBatchLineTO>) makeServiceRequest("fetchLoanApplicationAndClient", params);
	}
	
	public AccountApplicationDTO saveLoanApplication(
		AccountApplicationDTO accountApplicationDTO	
		) {
		// The map key is "loanApplication", not the parameter name. The returned DTO is whatever
		// the service replies with.
		Map<String, Object> params = createParams(new String[]{ "loanApplication"} , new Object[]{ accountApplicationDTO});
		return (AccountApplicationDTO) makeServiceRequest("saveLoanApplication", params);
	}
	
	public void updateLoanApplicationClient(Long loanApplicationId, Long clientId) {
		Map<String, Object> params = createParams(new String[]{ "loanApplicationId", "clientId"} , new Object[]{ loanApplicationId, clientId});
		makeServiceRequest("updateLoanApplicationClient", params);
	}
	
	public void updateLendingEntityForPayrollDeductionLoan(Long loanApplicationId, TradingEntityDTO tradingEntityDTO) {
		Map<String, Object> params = createParams(new String[]{ "loanApplicationId", "tradingEntityDTO"} , new Object[]{ loanApplicationId, tradingEntityDTO});
		makeServiceRequest("updateLendingEntityForPayrollDeductionLoan", params);
	}
	
	public Map<String, Object> fetchProcessDetailsIncludingWorkItem(long payrollDeductionLoanId) {
		Map<String, Object> params = createParams(new String[]{ "payrollDeductionLoanId"} , new Object[]{ payrollDeductionLoanId});
		// The map is returned as the service sent it, with string keys chosen by the service.
		return (Map<String, Object>) makeServiceRequest("fetchProcessDetailsIncludingWorkItem", params);
	}
	
	public void updateApplicationApprovalStatus(
			 long loanApplicationId,
			 ApplicationApprovalStatusDTO applicationApprovalStatus,
			 ApplicationStatusReasonDTO applicationStatusReason,
			 String statusReasonText
		 ) {
			// statusReasonText goes under the key "applicationStatusReasonText", so the key, not
			// the Java parameter name, must match what the service reads. The long id is boxed to
			// a Long.
			Map<String, Object> params = createParams(new String[]{ "loanApplicationId", "applicationApprovalStatus", "applicationStatusReason", "applicationStatusReasonText"} , new Object[]{ loanApplicationId, applicationApprovalStatus, applicationStatusReason, statusReasonText});
			makeServiceRequest("updateApplicationApprovalStatus", params);
	}
	
}
