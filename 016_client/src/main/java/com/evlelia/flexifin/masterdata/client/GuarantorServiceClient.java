/*
 * Fetches a guarantor record from the service named "GuarantorService", through an anonymous
 * CoreServiceClient subclass that supplies that name and the service interface. fetchGuarantor
 * builds a one-entry parameter map, and makeServiceRequest connects first when the connected flag
 * is false. The reply is then cast to GuarantorDTO. close ends the session only when the flag is
 * set.
 */
package com.evlelia.flexifin.masterdata.client;

import com.evlelia.flexifin.masterdata.shared.dto.GuarantorDTO;
import com.evlelia.flexifin.masterdata.shared.service.GuarantorService;
import com.evlelia.flexifin.service.CoreServiceClient;

import java.util.HashMap;
import java.util.Map;

public class GuarantorServiceClient {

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
	
	public GuarantorServiceClient(String sessionId) {
		this.serviceClient = new CoreServiceClient() {
			protected Class<GuarantorService> getServiceClass() {
				return GuarantorService.class;
			}
			protected String getServiceName() {
				return "GuarantorService";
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
	
	private Map<String, Object> createParams(String[] paramNames, Object[] paramValues){
		Map<String, Object> params = new HashMap<String, Object>(paramNames.length);
		int paramCount = paramNames.length;
		for(int i = 0; i < paramCount; i++) {
			params.put(paramNames[i], paramValues[i]);
		}
		return params;
	}

	public GuarantorDTO fetchGuarantor(Long guarantorId) {
		// Each call writes a fixed marker to standard output with no line break, before the
		// request is made.
		System.out.print("------- fetchGuarantor");
		Map<String, Object> params = createParams(new String[]{ "guarantorId"} , new Object[]{ guarantorId});
		// A reply that is not a GuarantorDTO throws ClassCastException here; a null guarantorId is
		// still put in the map and sent.
		return (GuarantorDTO) makeServiceRequest("fetchGuarantor", params);
	}
	
	
	// End of Service Method Exposure
}
