/*
 * Gives typed access to the employer master-data service named "masterDataEmployerService". Each
 * public fetch method builds a name-to-value map with createParams, sends it by function name
 * through makeServiceRequest and casts the untyped reply to its return type. The connected flag
 * and sessionId are shared state. makeServiceRequest connects first when the flag is false, and
 * connect sets the flag from initSession's result. close ends the session only if the flag is set,
 * then clears it.
 */
package com.evlelia.flexifin.masterdata.client;

import com.evlelia.flexifin.masterdata.shared.dto.CustomFieldDefinitionDTO;
import com.evlelia.flexifin.masterdata.shared.dto.DeductionArrangementDTO;
import com.evlelia.flexifin.masterdata.shared.dto.EmploymentDTO;
import com.evlelia.flexifin.masterdata.shared.dto.ReceiptingDateDTO;
import com.evlelia.flexifin.masterdata.shared.dto.SubmissionDateDTO;
import com.evlelia.flexifin.masterdata.shared.service.EmployerService;
import com.evlelia.flexifin.service.CoreServiceClient;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.joda.time.LocalDate;

public class EmployerServiceClient {

	/**
	 * This flag is true only after connect got true from initSession or after setConnected(true).
	 * It decides whether requests connect first and whether close calls closeSession.
	 */
	private boolean connected;
	private String sessionId;
	private CoreServiceClient serviceClient;
	
	/**
	 * This sets the flag without touching the core client. Setting true makes later requests skip
	 * connecting, and setting false makes close skip closeSession.
	 */
	public void setConnected(boolean connected) {
		this.connected = connected;
	}

	public String getSessionId() {
		return sessionId;
	}
	/**
	 * A new id is used by the next connect, request and close; the session under the old id is not
	 * closed here.
	 */
	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}
	
	public EmployerServiceClient(String sessionId) {
		this.serviceClient = new CoreServiceClient() {
			@Override
			protected Class<EmployerService> getServiceClass() {
				return EmployerService.class;
			}
			@Override
			protected String getServiceName() {
				return "masterDataEmployerService";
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

	private Object makeServiceRequest(String functionName, Map<String, Object> params) {
		connectIfNecessary();
		return serviceClient.makeServiceRequest(functionName, sessionId, params);
	}

	/**
	 * This checks the flag alone, so if initSession returned false the request is still sent and
	 * each later request tries to connect again.
	 */
	private void connectIfNecessary() {
		if(!this.connected) {
			this.connect();
		}			
	}
	
	/**
	 * Values are paired with names by index. If paramValues is shorter than paramNames, this
	 * throws ArrayIndexOutOfBoundsException, and extra values are ignored. A repeated name keeps
	 * its last value, and null values are stored as they are.
	 */
	private Map<String, Object> createParams(String[] paramNames, Object[] paramValues){
		Map<String, Object> params = new HashMap<String, Object>(paramNames.length);
		int paramCount = paramNames.length;
		for(int i = 0; i < paramCount; i++) {
			params.put(paramNames[i], paramValues[i]);
		}
		return params;
	}


	public String fetchOrganisationRegistration(
		Long employerId
	 ) {
		Map<String, Object> params = createParams(new String[]{ "employerId"} , new Object[]{ employerId});
		return (String) makeServiceRequest("fetchOrganisationRegistration", params);
	}
	
	public String getEmployerNameById(
		Long employerId
	 ) {
		Map<String, Object> params = createParams(new String[]{ "employerId"} , new Object[]{ employerId});
		return (String) makeServiceRequest("getEmployerNameById", params);
	}
	
	public DeductionArrangementDTO fetchDeductionArrangementByEmployerId(
		 long employerId
		) {
			// The primitive long is boxed to a Long in the map, so the service gets the same type
			// as from the Long-taking methods.
			Map<String, Object> params = createParams(new String[]{ "employerId"} , new Object[]{ employerId});
		return (DeductionArrangementDTO) makeServiceRequest("fetchDeductionArrangementByEmployerId", params);
	}
	
	public Map<Long, DeductionArrangementDTO> fetchDeductionArrangementByEmployerIds(
		List<Long> employerIds
	 ) {
		Map<String, Object> params = createParams(new String[]{ "employerIds"} , new Object[]{ employerIds});
		// The list is sent whole as one value under "employerIds". The cast to a generic Map
		// checks only that the reply is a Map, so a wrong key or value type shows up later, when
		// an entry is read.
		return (Map<Long, DeductionArrangementDTO>) makeServiceRequest("fetchDeductionArrangementByEmployerIds", params);
	}
	
	public LocalDate fetchFEIDByActivationDate(
		 LocalDate activationDate,
		 Long employerId
	 ) {
		Map<String, Object> params = createParams(new String[]{ "activationDate", "employerId"} , new Object[]{ activationDate, employerId});
		return (LocalDate) makeServiceRequest("fetchFEIDByActivationDate", params);
	}
	
	public List<CustomFieldDefinitionDTO> fetchListCustomFieldDefinition(
		 long employerId
	 ) {
		Map<String, Object> params = createParams(new String[]{ "employerId"} , new Object[]{ employerId});
		return (List<CustomFieldDefinitionDTO>) makeServiceRequest("fetchListCustomFieldDefinition", params);
	}
	
	public CustomFieldDefinitionDTO fetchCustomFieldDefinitionById(
		 long customFieldDefinitionId
	 ) {
		Map<String, Object> params = createParams(new String[]{ "customFieldDefinitionId"} , new Object[]{ customFieldDefinitionId});
		return (CustomFieldDefinitionDTO) makeServiceRequest("fetchCustomFieldDefinitionById", params);
	}
	
	public EmploymentDTO fetchEmployment(
		 long employmentId
	 ) {
		Map<String, Object> params = createParams(new String[]{ "employmentId"} , new Object[]{ employmentId});
		return (EmploymentDTO) makeServiceRequest("fetchEmployment", params);
	}
	
	public LocalDate fetchRecentCutOffDateByEmployerIdAndDate(Long employerId, LocalDate localDate) {
		Map<String, Object> params = createParams(new String[]{ "employerId", "localDate"} , new Object[]{ employerId, localDate});
		return (LocalDate) makeServiceRequest("fetchRecentCutOffDateByEmployerIdAndDate", params);
	}
	
	public List<ReceiptingDateDTO> fetchEmployerForNextReceiptingCycle(int daysAhead) {
		// daysAhead is boxed to an Integer and sent unchanged. fetchEmployerForNextCycle uses the
		// same key and differs only in function name and element type.
		Map<String, Object> params = createParams(new String[]{ "daysAhead"} , new Object[]{ daysAhead});
		return (List<ReceiptingDateDTO>) makeServiceRequest("fetchEmployerForNextReceiptingCycle", params);
	}

	public List<SubmissionDateDTO> fetchEmployerForNextCycle(int daysAhead) {
		Map<String, Object> params = createParams(new String[]{ "daysAhead"} , new Object[]{ daysAhead});
		return (List<SubmissionDateDTO>) makeServiceRequest("fetchEmployerForNextCycle", params);
	}
	
	// End of Service Method Exposure
}
