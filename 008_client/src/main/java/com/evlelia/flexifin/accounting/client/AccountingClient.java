/*
 * Wraps remote calls to the service named "AccountingService" behind typed Java methods. Each
 * public method packs its arguments into a name-to-value map and passes it, with an operation name
 * and the held session id, through one CoreServiceClient. It then casts the untyped reply to the
 * declared return type. Before every request it calls connect() if the connected flag is false, so
 * callers may skip connect() entirely. close() ends the remote session only while the flag is set,
 * then clears it.
 */
package com.evlelia.flexifin.accounting.client;

import com.evlelia.flexifin.accounting.shared.dto.AccountDetailDTO;
import com.evlelia.flexifin.accounting.shared.dto.AccountRefinanceDetailDTO;
import com.evlelia.flexifin.accounting.shared.dto.AgreementDTO;
import com.evlelia.flexifin.accounting.shared.dto.AgreementTermDTO;
import com.evlelia.flexifin.accounting.shared.dto.BaseRateDTO;
import com.evlelia.flexifin.accounting.shared.dto.DeductionBatchDTO;
import com.evlelia.flexifin.accounting.shared.dto.DeductionBatchLineDTO;
import com.evlelia.flexifin.accounting.shared.dto.RefinanceLineDTO;
import com.evlelia.flexifin.accounting.shared.dto.quote.AccountQuoteDTO;
import com.evlelia.flexifin.accounting.shared.service.AccountingService;
import com.evlelia.flexifin.collections.shared.dto.CollectionAccountDetailDTO;
import com.evlelia.flexifin.service.CoreServiceClient;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;

public class AccountingClient {

	/**
	 * Anonymous subclass that fills in the two hooks CoreServiceClient asks for: the service
	 * interface and the service name string.
	 */
	private CoreServiceClient serviceClient = new CoreServiceClient() {
		protected Class<AccountingService> getServiceClass() {
			return AccountingService.class;
		}

		protected String getServiceName() {
			return "AccountingService";
		}
	};

	private String sessionId;
	/**
	 * Tracks only the result of the last connect() or close() on this object, not the state of the
	 * remote session.
	 */
	private boolean connected;

	public AccountingClient(String sessionId) {
		this.sessionId = sessionId;
	}

	public boolean connect() {
		// A failed initSession stores false, so the next request through makeServiceRequest tries
		// to connect again.
		connected = serviceClient.initSession(sessionId);
		return connected;
	}

	public void close() {
		if (connected) {
			serviceClient.closeSession(sessionId);
		}
		// Cleared unconditionally, so a second close() skips closeSession instead of ending the
		// same session twice.
		connected = false;
	}

	public boolean isConnected() {
		return connected;
	}
	
	/**
	 * Every public method funnels through here, so each call gets the lazy connect, the current
	 * sessionId and the same CoreServiceClient.
	 */
	private Object makeServiceRequest(String functionName, Map<String, Object> params) {
		connectIfNecessary();
		return serviceClient.makeServiceRequest(functionName, sessionId, params);
	}

	private void connectIfNecessary() {
		if (!connected) {
			connect();
		}
	}

	/**
	 * Pairs names with values by index: {"accountId"}, {42L} gives {accountId=42}. paramValues
	 * must be at least as long as paramNames or indexing throws ArrayIndexOutOfBoundsException.
	 * Extra values are ignored, and a repeated name keeps the later value.
	 */
	private Map<String, Object> createParams(String[] paramNames, Object[] paramValues) {
		Map<String, Object> params = new HashMap<String, Object>(paramNames.length);
		final int paramCount = paramNames.length;
		for (int i = 0; i < paramCount; i++) {
			params.put(paramNames[i], paramValues[i]);
		}

		return params;
	}
	
	public List<Long> fetchClientsForDeductionBatch(Long deductionBatchId) {
		Map<String, Object> params = createParams(new String[] {"deductionBatchId"}, new Object[] {deductionBatchId});
		return (List<Long>) makeServiceRequest("fetchClientsForDeductionBatch", params);
	}
	
	/**
	 * The primitive id is boxed to Long when it is placed in the Object array.
	 */
	public DeductionBatchDTO fetchDeductionBatch(long deductionBatchId) {
		Map<String, Object> params = createParams(new String[] {"deductionBatchId"}, new Object[] {deductionBatchId});
		return (DeductionBatchDTO) makeServiceRequest("fetchDeductionBatch", params);
	}
	
	public Map<String, Object> createDeductionBatch(Long employerId) {
		// Sends a nested map. The outer map holds empty strings for processInstanceId and
		// eventName, plus a params entry that is itself a map {employerId=...}. The result comes
		// back as a raw map.
		Map<String, Object> params = createParams(new String[] {"processInstanceId", "eventName", "params"}, new Object[]{"", "", createParams(new String[] {"employerId"}, new Object[] {employerId})});
		return (Map<String, Object>) makeServiceRequest("createDeductionBatch", params);
	}
	
	public DeductionBatchLineDTO fetchDeductionBatchLine(long deductionBatchLineId) {
		Map<String, Object> params = createParams(new String[] {"deductionBatchLineId"}, new Object[] {deductionBatchLineId});
		return (DeductionBatchLineDTO) makeServiceRequest("fetchDeductionBatchLine", params);
	}
	
	public void simulateTriggerByDate(DateTime startDate, DateTime endDate) {
		Map<String, Object> params = createParams(new String[] {"startDate", "endDate"}, new Object[] {startDate, endDate});
		// The reply is discarded, since this operation returns nothing to the caller.
		makeServiceRequest("simulateTriggerByDate", params);
	}
	
	public Long fetchArrearsAmountByAccountId(Long accountId, LocalDate runDate) {
		 // The LocalDate is sent under the key runDateTime, so the key name and the argument type
		 // differ here.
		 Map<String, Object> params = createParams( new String[] { "accountId", "runDateTime" }, new Object[] { accountId, runDate });
		 return (Long) makeServiceRequest("fetchArrearsAmountByAccountId", params);
	}
	
	public AgreementDTO fetchAgreementByAccount(Long accountId) {
		Map<String, Object> params = createParams( new String[] { "accountId" }, new Object[] { accountId });
		return (AgreementDTO) makeServiceRequest("fetchAgreementByAccount", params);
	}
	
	public AccountDetailDTO getAccountDetail(Long accountId) {
		Map<String, Object> params = createParams( new String[] { "accountId" }, new Object[] { accountId });
		return (AccountDetailDTO) makeServiceRequest("getAccountDetail", params);
	}
	
	public List<AccountRefinanceDetailDTO> getAccountRefinanceDetailList(Long partyRoleId) {
		Map<String, Object> params = createParams( new String[] { "partyRoleId" }, new Object[] { partyRoleId });
		return (List<AccountRefinanceDetailDTO>) makeServiceRequest("getAccountRefinanceDetailList", params);
	}
	
	public AccountQuoteDTO fetchandUpdateAccountQuoteforAdminFeeWaiveoff(Long accountId,Boolean fetchClient,Long amount) {
		// The fetchClient flag travels under the key include_client, next to the account id and
		// amount.
		Map<String, Object> params = createParams( new String[] { "accountId", "include_client","amount" }, new Object[] { accountId,fetchClient,amount});
		return (AccountQuoteDTO) makeServiceRequest("fetchandUpdateAccountQuoteforAdminFeeWaiveoff", params);
		
	}
	
	public List<AgreementTermDTO> getAgreementTermByAgreement(AgreementDTO agreementDTO){
		Map<String, Object> params = createParams( new String[] { "agreementDTO" }, new Object[] { agreementDTO});
		return (List<AgreementTermDTO>) makeServiceRequest("getAgreementTermByAgreement", params);
	}
	
	public Long fetchOutstandingBalanceByAgreementTerm(AgreementTermDTO agreementTermDTO) {
		// The term DTO is sent under the key agreement, not under its own type name.
		Map<String, Object> params = createParams( new String[] { "agreement" }, new Object[] { agreementTermDTO});
		return (Long)		 makeServiceRequest("fetchOutstandingBalanceByAgreementTerm", params);
	}
	

	public List<RefinanceLineDTO> fetchRefinanceLineByLineId(List<Long> refinanceLineId) {
		// The whole id list is sent as one value, not as one request per id.
		Map<String, Object> params = createParams( new String[] { "refinanceLineId"}, new Object[] { refinanceLineId });
		return (List<RefinanceLineDTO>) makeServiceRequest("fetchRefinanceLineByLineId", params);
	}
	
	public Boolean updateRefinanceLine(RefinanceLineDTO refinanceLineDTO) {
		Map<String, Object> params = createParams( new String[] { "refinanceLineDTO"}, new Object[] { refinanceLineDTO });
		// A null reply casts to a null Boolean, so a caller that unboxes it gets a
		// NullPointerException.
		return (Boolean)makeServiceRequest("updateRefinanceLine", params);
	}
	
	public Boolean markRefinanceLinesAsWaived(List<Long> refinanceLinesToWaive) {
		Map<String, Object> params = createParams( new String[] { "refinanceLinesToWaive"}, new Object[] { refinanceLinesToWaive });
		return (Boolean)makeServiceRequest("markRefinanceLinesAsWaived", params);
	}
	
	/**
	 * Takes a primitive id, unlike the List-based fetchRefinanceLineByLineId, so null cannot be
	 * passed.
	 */
	public List<RefinanceLineDTO> fetchRefinanceLineSiblings(long refinanceLineId) {
		Map<String, Object> params = createParams( new String[] { "refinanceLineId"}, new Object[] { refinanceLineId });
		return (List<RefinanceLineDTO>) makeServiceRequest("fetchRefinanceLineSiblings", params);
	}
	
	public BaseRateDTO fetchEffectiveBaseRate(DateTime date) {
		Map<String, Object> params = createParams( new String[] { "date"}, new Object[] { date });
		// The DateTime is passed through as is, and the service decides which base rate is
		// effective on it.
		return (BaseRateDTO) makeServiceRequest("fetchEffectiveBaseRate", params);
	}
	
	/**
	 * The cast checks only that the reply is a List at runtime; element types are not verified
	 * until a caller reads them.
	 */
	public List<CollectionAccountDetailDTO> fetchCollectionAccountDetail(List<Long> accountIds) {
		Map<String, Object> params = createParams( new String[] { "accountIds"}, new Object[] { accountIds });
		return (List<CollectionAccountDetailDTO>) makeServiceRequest("fetchCollectionAccountDetail", params);
	}
}
