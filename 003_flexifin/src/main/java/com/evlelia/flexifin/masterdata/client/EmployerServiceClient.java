/*
 * Calls remote employer master-data functions by name on behalf of one session id. Each public
 * fetch method packs its arguments into a name-to-value map with createParams. It then passes the
 * map to makeServiceRequest and casts the returned Object to the expected type. makeServiceRequest
 * opens the session on first use through connectIfNecessary. The connected flag it reads is shared
 * with connect, close and setConnected.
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
	 * Anonymous CoreServiceClient bound to the EmployerService interface and the service name
	 * masterDataEmployerService; every request from this class goes through it.
	 */
	private CoreServiceClient serviceClient = new CoreServiceClient() {
		
		@Override
		protected Class<EmployerService> getServiceClass() {
			return EmployerService.class;
		}
		
		@Override
		protected String getServiceName() {
			return "masterDataEmployerService";
		}
	};

	private String sessionId;

	/**
	 * False at construction, so the first request triggers connect.
	 */
	private boolean connected;

	/**
	 * Changes only the flag and does not contact the service. Setting it true skips initSession
	 * before later requests, and setting it false makes close skip closeSession.
	 */
	public void setConnected(boolean connected) {
		this.connected = connected;
	}

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public EmployerServiceClient(String sessionId) {
		this.sessionId = sessionId;
	}

	public boolean connect() {
		// The flag takes whatever initSession returns, so a failed init leaves it false and the
		// next request tries to connect again.
		connected = serviceClient.initSession(sessionId);

		return connected;
	}

	/**
	 * closeSession is sent only for an open session; the flag is cleared either way, so a later
	 * request reconnects.
	 */
	public void close() {
		if (connected) {
			serviceClient.closeSession(sessionId);
		}

		connected = false;
	}

	public boolean isConnected() {
		return connected;
	}

	private Object makeServiceRequest(String functionName,
			Map<String, Object> params) {
		// The request is sent whatever connect returned, because connectIfNecessary does not check
		// its result.
		connectIfNecessary();
		return (Object) serviceClient.makeServiceRequest(functionName,
				sessionId, params);
	}

	private void connectIfNecessary() {
		if (!connected) {
			connect();
		}
	}

	/**
	 * Pairs names and values by index. paramValues needs at least as many entries as paramNames,
	 * or an ArrayIndexOutOfBoundsException is thrown; extra values are ignored. For
	 * fetchFEIDByActivationDate the map becomes {activationDate=date, employerId=id}.
	 */
	private Map<String, Object> createParams(String[] paramNames,
			Object[] paramValues) {

		Map<String, Object> params = new HashMap<String, Object>(
				paramNames.length);

		int paramCount = paramNames.length;

		for (int i = 0; i < paramCount; i++) {
			params.put(paramNames[i], paramValues[i]);
		}

		return params;
	}

	public String fetchOrganisationRegistration(Long employerId) {

		String[] paramNames = { "employerId" };
		Object[] paramValues = { employerId };

		Map<String, Object> params = createParams(paramNames, paramValues);

		return (String) makeServiceRequest("fetchOrganisationRegistration",
				params);
	}

	
	public String getEmployerNameById(Long employerId) {

		String[] paramNames = { "employerId" };
		Object[] paramValues = { employerId };

		Map<String, Object> params = createParams(paramNames, paramValues);

		return (String) makeServiceRequest("getEmployerNameById",
				params);
	}	
	
	public DeductionArrangementDTO fetchDeductionArrangementByEmployerId(
			long employerId) {

		String[] paramNames = { "employerId" };
		// The primitive long argument is autoboxed to Long when it is placed in the Object array.
		Object[] paramValues = { employerId };

		Map<String, Object> params = createParams(paramNames, paramValues);

		return (DeductionArrangementDTO) makeServiceRequest(
				"fetchDeductionArrangementByEmployerId", params);
	}

	public Map<Long, DeductionArrangementDTO> fetchDeductionArrangementByEmployerIds(
			List<Long> employerIds) {

		String[] paramNames = { "employerIds" };
		Object[] paramValues = { employerIds };

		Map<String, Object> params = createParams(paramNames, paramValues);

		// The cast to a generic Map is unchecked. If the service returns other key or value types,
		// the ClassCastException appears only when the caller reads the entries.
		return (Map<Long, DeductionArrangementDTO>) makeServiceRequest(
				"fetchDeductionArrangementByEmployerIds", params);
	}

	public LocalDate fetchFEIDByActivationDate(LocalDate activationDate,
			Long employerId) {
		String[] paramNames = { "activationDate", "employerId" };
		Object[] paramValues = { activationDate, employerId };

		Map<String, Object> params = createParams(paramNames, paramValues);

		return (LocalDate) makeServiceRequest("fetchFEIDByActivationDate",
				params);
	}

	public List<CustomFieldDefinitionDTO> fetchListCustomFieldDefinition(
			long employerId) {
		String[] paramNames = { "employerId" };
		Object[] paramValues = { employerId };

		Map<String, Object> params = createParams(paramNames, paramValues);

		return (List<CustomFieldDefinitionDTO>) makeServiceRequest(
				"fetchListCustomFieldDefinition", params);
	}

	public CustomFieldDefinitionDTO fetchCustomFieldDefinitionById(
			long customFieldDefinitionId) {
		String[] paramNames = { "customFieldDefinitionId", };
		Object[] paramValues = { customFieldDefinitionId };

		Map<String, Object> params = createParams(paramNames, paramValues);

		return (CustomFieldDefinitionDTO) makeServiceRequest(
				"fetchCustomFieldDefinitionById", params);
	}

	public EmploymentDTO fetchEmployment(long employmentId) {
		String[] paramNames = { "employmentId" };
		Object[] paramValues = { employmentId };

		Map<String, Object> params = createParams(paramNames, paramValues);

		return (EmploymentDTO) makeServiceRequest(
				"fetchEmployment", params);
	}

	public LocalDate fetchRecentCutOffDateByEmployerIdAndDate(Long employerId,
			LocalDate localDate) {
		String[] paramNames = { "employerId", "localDate" };
		Object[] paramValues = { employerId, localDate };

		Map<String, Object> params = createParams(paramNames, paramValues);

		return (LocalDate) makeServiceRequest(
				"fetchRecentCutOffDateByEmployerIdAndDate", params);
	}
	
	/**
	 * daysAhead is sent as an Integer; the filtering by that window is done by the remote
	 * function, not here.
	 */
	public List<ReceiptingDateDTO> fetchEmployerForNextReceiptingCycle(int daysAhead) {
		String[] paramNames = { "daysAhead" };
		Object[] paramValues = { daysAhead };

		Map<String, Object> params = createParams(paramNames, paramValues);

		return (List<ReceiptingDateDTO>) makeServiceRequest(
				"fetchEmployerForNextReceiptingCycle", params);
	}
	
	public List<SubmissionDateDTO> fetchEmployerForNextCycle(int daysAhead) {
	    String[] paramNames = { "daysAhead" };
	    Object[] paramValues = { daysAhead };

	    Map<String, Object> params = createParams(paramNames, paramValues);

	    return (List<SubmissionDateDTO>) makeServiceRequest(
	            "fetchEmployerForNextCycle", params);
	}
}
