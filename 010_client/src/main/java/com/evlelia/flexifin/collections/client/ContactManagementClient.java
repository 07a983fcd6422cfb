/*
 * Wraps remote calls to the contact management service. An anonymous CoreServiceClient, bound to
 * the service class and name, carries each request as a function name string with the stored
 * session id and a map of named arguments. Every request first connects lazily while the connected
 * flag is false, and close ends the session only when the flag is set, then clears it. Each save
 * method sends one line-item DTO and casts the untyped reply back to that DTO type; the
 * phone-attempt method instead forwards a caller-supplied map.
 */
package com.evlelia.flexifin.collections.client;

import com.evlelia.flexifin.collections.shared.dto.ContactAttemptLineItemEmailDTO;
import com.evlelia.flexifin.collections.shared.dto.ContactAttemptLineItemLegalDTO;
import com.evlelia.flexifin.collections.shared.dto.ContactAttemptLineItemLetterDTO;
import com.evlelia.flexifin.collections.shared.dto.ContactAttemptLineItemPhoneDTO;
import com.evlelia.flexifin.collections.shared.dto.ContactAttemptLineItemVisitDTO;
import com.evlelia.flexifin.collections.shared.service.ContactManagementService;
import com.evlelia.flexifin.service.CoreServiceClient;

import java.util.HashMap;
import java.util.Map;


/**
 * @noinspection unchecked
 */
public class ContactManagementClient {
	/**
	 * Because the field uses the raw CoreServiceClient type, every reply is an Object, which the
	 * save methods cast.
	 */
	private CoreServiceClient serviceClient = new CoreServiceClient<ContactManagementService>() {
		@Override
		protected Class<ContactManagementService> getServiceClass() {
			return ContactManagementService.class;
		}

		@Override
		protected String getServiceName() {
			return "ContactManagementService";
		}
	};
	
	private String sessionId;
	/**
	 * Only connect sets this flag and close clears it; it holds the last initSession result rather
	 * than a live check of the session.
	 */
	private boolean connected;

	public ContactManagementClient(String sessionId) {
		this.sessionId = sessionId;
	}

	public boolean connect() {
		connected = serviceClient.initSession(sessionId);
		return connected;
	}

	/**
	 * Calling close twice, or before connect, skips closeSession and just leaves the flag false.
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
	
	private Object makeServiceRequest(String functionName, Map<String, Object> params) {
		// If this lazy connect returns false, the request still goes out with the session id.
		connectIfNecessary();
		return serviceClient.makeServiceRequest(functionName, sessionId, params);
	}

	private void connectIfNecessary() {
		if (!connected) {
			connect();
		}
	}

	public void createContactAttemptPhone(String processInstanceId,
             String eventName,Map<String, Object> params){
		System.out.println("---------------------- createContactAttemptPhone-- CollectionsClient---------------------------------");
		// Three entries are sent: the process instance id, the event name and the caller's map.
		// That map travels as one nested value rather than being merged, so its keys cannot clash
		// with the other two.
		Map<String, Object> params1 = new HashMap<String, Object>();
		params1.put("processInstanceId", processInstanceId);
		params1.put("eventName", eventName);
		params1.put("params", params);
		makeServiceRequest("createContactAttemptPhone", params1);
		
	}	
	
	public ContactAttemptLineItemPhoneDTO saveContactAttemptLineItemPhone(ContactAttemptLineItemPhoneDTO contactAttemptLineItemPhoneDTO){
		System.out.println("---------------------- saveContactAttemptLineItemPhone-- CollectionsClient---------------------------------");
		Map<String, Object> params1 = new HashMap<String, Object>();
		params1.put("contactAttemptLineItemPhoneDTO", contactAttemptLineItemPhoneDTO);
		// The reply is cast to the phone DTO type; null passes through, and a reply of any other
		// type throws ClassCastException.
		return (ContactAttemptLineItemPhoneDTO)makeServiceRequest("saveContactAttemptLineItemPhone", params1);
	}

    public ContactAttemptLineItemEmailDTO saveContactAttemptLineItemEmail(ContactAttemptLineItemEmailDTO contactAttemptLineItemEmailDTO){
        System.out.println("---------------------- ContactAttemptLineItemEmailDTO-- CollectionsClient---------------------------------");
        Map<String, Object> params1 = new HashMap<String, Object>();
        params1.put("contactAttemptLineItemEmailDTO", contactAttemptLineItemEmailDTO);
        return (ContactAttemptLineItemEmailDTO)makeServiceRequest("saveContactAttemptLineItemEmail", params1);
    }

    public ContactAttemptLineItemLetterDTO saveContactAttemptLineItemLetter(ContactAttemptLineItemLetterDTO contactAttemptLineItemLetterDTO){
        System.out.println("---------------------- saveContactAttemptLineItemLetter-- CollectionsClient---------------------------------");
        Map<String, Object> params1 = new HashMap<String, Object>();
        params1.put("contactAttemptLineItemLetterDTO", contactAttemptLineItemLetterDTO);
        return (ContactAttemptLineItemLetterDTO)makeServiceRequest("saveContactAttemptLineItemLetter", params1);
    }

    public ContactAttemptLineItemVisitDTO saveContactAttemptLineItemVisit(ContactAttemptLineItemVisitDTO contactAttemptLineItemVisitDTO){
        System.out.println("---------------------- saveContactAttemptLineItemVisit-- CollectionsClient---------------------------------");
        Map<String, Object> params1 = new HashMap<String, Object>();
        params1.put("contactAttemptLineItemVisitDTO", contactAttemptLineItemVisitDTO);
        return (ContactAttemptLineItemVisitDTO)makeServiceRequest("saveContactAttemptLineItemVisit", params1);
    }

    /**
     * Like the other save methods, this sends the DTO under a key equal to its parameter name and
     * casts the reply back to the same type, with the same null and ClassCastException behaviour.
     */
    public ContactAttemptLineItemLegalDTO saveContactAttemptLineItemLegal(ContactAttemptLineItemLegalDTO contactAttemptLineItemLegalDTO){
        System.out.println("---------------------- saveContactAttemptLineItemLegal-- CollectionsClient---------------------------------");
        Map<String, Object> params1 = new HashMap<String, Object>();
        params1.put("contactAttemptLineItemLegalDTO", contactAttemptLineItemLegalDTO);
        return (ContactAttemptLineItemLegalDTO)makeServiceRequest("saveContactAttemptLineItemLegal", params1);
    }

}
