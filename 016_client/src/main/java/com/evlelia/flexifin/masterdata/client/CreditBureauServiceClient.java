/*
 * Exposes the credit bureau check as one typed method. An anonymous CoreServiceClient subclass
 * supplies the service interface and the name "CreditBureauService". The public method packs its
 * arguments into a name-to-value map. makeServiceRequest connects lazily when the connected flag
 * is false, then passes the function name, session id and map to the core client.
 */
package com.evlelia.flexifin.masterdata.client;

import com.evlelia.flexifin.masterdata.shared.service.CreditBureauService;
import com.evlelia.flexifin.service.CoreServiceClient;

import java.util.HashMap;
import java.util.Map;

public class CreditBureauServiceClient {

	private boolean connected;
	private String sessionId;
	private CoreServiceClient serviceClient;
	
	public void setConnected(boolean connected) {
		this.connected = connected;
	}

	public String getSessionId() {
		return sessionId;
	}
	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}
	
	public CreditBureauServiceClient(String sessionId) {
		this.serviceClient = new CoreServiceClient() {
			protected Class<CreditBureauService> getServiceClass() {
				return CreditBureauService.class;
			}
			protected String getServiceName() {
				return "CreditBureauService";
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

	private void connectIfNecessary() {
		if(!this.connected) {
			this.connect();
		}			
	}
	
	/**
	 * Values are paired with names by index, so paramValues must be at least as long as
	 * paramNames; for example {"clientId","accountId"} with {5L, 9L} gives clientId=5 and
	 * accountId=9.
	 */
	private Map<String, Object> createParams(String[] paramNames, Object[] paramValues){
		Map<String, Object> params = new HashMap<String, Object>(paramNames.length);
		int paramCount = paramNames.length;
		for(int i = 0; i < paramCount; i++) {
			params.put(paramNames[i], paramValues[i]);
		}
		return params;
	}
		
	
	public Boolean isClientListedToCreditBureau(Long clientId, Long accountId) {
		Map<String, Object> params = createParams(new String[]{ "clientId", "accountId"} , new Object[]{ clientId, accountId});
		// The reply is cast to Boolean, so a reply of another type throws ClassCastException here;
		// a null reply is returned as null.
		return (Boolean) makeServiceRequest("isClientListedToCreditBureau", params);
	}
	// End of Service Method Exposure
}
