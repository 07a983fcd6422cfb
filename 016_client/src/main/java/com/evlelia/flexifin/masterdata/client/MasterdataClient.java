/*
 * Exposes a remote master-data service as typed Java methods. Each public operation pairs its
 * argument names with their values in a map, opens the session first if the client is not marked
 * connected, and forwards the function name, session id and map to a CoreServiceClient set up for
 * MasterdataService. The untyped reply is then cast to the method's return type. One session id,
 * fixed at construction, is shared by all calls; close ends the remote session only while
 * connected is set, then clears the flag.
 */
package com.evlelia.flexifin.masterdata.client;

import com.evlelia.flexifin.masterdata.shared.dto.CityDTO;
import com.evlelia.flexifin.masterdata.shared.dto.ClientDTO;
import com.evlelia.flexifin.masterdata.shared.dto.ClientProcessDetailsDTO;
import com.evlelia.flexifin.masterdata.shared.dto.EmployerLookupDTO;
import com.evlelia.flexifin.masterdata.shared.dto.PayrollDeductionClientDTO;
import com.evlelia.flexifin.masterdata.shared.dto.SystemSettingsDTO;
import com.evlelia.flexifin.masterdata.shared.enums.DocumentPackStatusEnum;
import com.evlelia.flexifin.masterdata.shared.service.MasterdataService;
import com.evlelia.flexifin.service.CoreServiceClient;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MasterdataClient {

	/**
	 * Set only from the result of initSession, so after a failed connect each later request tries
	 * to connect again.
	 */
	private boolean connected;
	private String sessionId;
	private CoreServiceClient serviceClient;
	

	public MasterdataClient(String sessionId) {
		// Anonymous subclass binds the generic service client to the MasterdataService interface
		// and the service name it reports.
		this.serviceClient = new CoreServiceClient() {
			protected Class<MasterdataService> getServiceClass() {
				return MasterdataService.class;
			}
			protected String getServiceName() {
				return "masterDataService";
			}
		};
		this.sessionId = sessionId;
	}

	public boolean connect() {
		this.connected = serviceClient.initSession(sessionId);
		return this.connected;
	}
	public void close() {
		// Skips the remote close when no session was opened, so calling close twice, or before
		// connect, makes no remote call.
		if(connected) {
			serviceClient.closeSession(sessionId);
		}
		this.connected = false;
	}
	public boolean isConnected() {
		return connected;
	}

	/**
	 * Shared path for every public operation: make sure a session exists, then send the request
	 * under the stored session id.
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
	
	/**
	 * Names and values are paired by index, so paramValues must be at least as long as paramNames
	 * or an ArrayIndexOutOfBoundsException is thrown. Extra values are ignored, a repeated name
	 * keeps its last value, and null values are stored as given.
	 */
	private Map<String, Object> createParams(String[] paramNames, Object[] paramValues){
		Map<String, Object> params = new HashMap<String, Object>(paramNames.length);
		int paramCount = paramNames.length;
		for(int i = 0; i < paramCount; i++) {
			params.put(paramNames[i], paramValues[i]);
		}
		return params;
	}


	public List<PayrollDeductionClientDTO> searchClients(Long employerId, 
					String clientFirstName, String clientLastName, 
					String clientPassportNumber, String clientIdNumber, 
					String employeeNumber) {
		Map<String, Object> params = createParams(new String[]{ "employerId", "clientFirstName", "clientLastName", 
				"clientPassportNumber", "clientIdNumber", "employeeNumber"} , 
				new Object[]{ employerId, clientFirstName, clientLastName, clientPassportNumber, clientIdNumber, employeeNumber});
		// Unchecked cast: the list's element type is not checked at runtime, so a mismatch shows
		// up only when an element is read.
		return (List<PayrollDeductionClientDTO>) makeServiceRequest("searchClients", params);
	}
	
	public Map<Long, ClientDTO> bulkClientSearch(
		List<Long> clientIds
	 ) {
		Map<String, Object> params = createParams(new String[]{ "clientIds"} , new Object[]{ clientIds});
		return (Map<Long, ClientDTO>) makeServiceRequest("bulkClientSearch", params);
	}
	
	public void updateDocumentPackStatus(
		Long deductionBatchId,
		DocumentPackStatusEnum documentPackStatus
	 ) {
		Map<String, Object> params = createParams(new String[]{ "deductionBatchId", "documentPackStatus"} , new Object[]{ deductionBatchId, documentPackStatus});
		// The reply is discarded; only a thrown exception would tell the caller that the update
		// failed.
		makeServiceRequest("updateDocumentPackStatus", params);
	}
	
	public Map<Long, EmployerLookupDTO> bulkEmployerSearch(List<Long> employers) {
		Map<String, Object> params = createParams(new String[]{ "employers"} , new Object[]{ employers});
		return (Map<Long, EmployerLookupDTO>) makeServiceRequest("bulkEmployerSearch", params);
	}
	
	public void reduceSystemBankBalance(Long systemBankAccountId, Long totalDisbursementAmount) {
		Map<String, Object> params = createParams(new String[]{ "systemBankAccountId", "totalDisbursementAmount"} , new Object[]{ systemBankAccountId, totalDisbursementAmount});
		makeServiceRequest("reduceSystemBankBalance", params);
	}
	
	public Boolean isInsufficientSystemBankAccountFunds(Long amount, Long systemBankAccountId) {
		Map<String, Object> params = createParams(new String[]{ "amount", "systemBankAccountId"} , new Object[]{ amount, systemBankAccountId});
		// A null reply is returned as null, so unboxing it to a primitive boolean would throw a
		// NullPointerException.
		return (Boolean) makeServiceRequest("isInsufficientSystemBankAccountFunds", params);
	}
	
	public Long fetchLoanProduct(Long accountId) {
		Map<String, Object> params = createParams(new String[]{ "accountId"} , new Object[]{ accountId});
		return (Long) makeServiceRequest("fetchLoanProduct", params);
	}
	
	public CityDTO fetchCity(Long cityId) {
		Map<String, Object> params = createParams(new String[]{ "cityId"} , new Object[]{ cityId});
		return (CityDTO) makeServiceRequest("fetchCity", params);
	}
	
	public SystemSettingsDTO fetchSystemSettings() {
		// Empty name and value arrays give an empty map, so the request carries no parameters.
		Map<String, Object> params = createParams(new String[]{  } , new Object[]{ });
		return (SystemSettingsDTO) makeServiceRequest("fetchSystemSettings", params);
	}
	
	public ClientProcessDetailsDTO fetchClientProcessDetails(Long partyRoleId, Long thirdPartyId) {
		Map<String, Object> params = createParams(new String[]{ "partyRoleId", "thirdPartyId"} , new Object[]{ partyRoleId, thirdPartyId});
		return (ClientProcessDetailsDTO) makeServiceRequest("fetchClientProcessDetails", params);
	}
	
	public String fetchClientName(Long beneficiaryPartyRoleId) {
		// The value is sent under the key clientId, not under the Java parameter's name.
		Map<String, Object> params = createParams(new String[]{ "clientId"} , new Object[]{ beneficiaryPartyRoleId});
		return (String) makeServiceRequest("fetchClientName", params);
	}
	
	
	// End of Service Method Exposure
}
