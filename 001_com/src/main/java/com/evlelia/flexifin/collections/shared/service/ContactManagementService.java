/*
 * Declares the remote contract for recording and reading collection contact attempts, with no
 * logic of its own. A contact attempt is saved or fetched whole, and its line items are saved or
 * fetched per channel: letter, visit, legal, email, phone and inbound. Attempts are also created
 * from a process instance through an event name and a map of parameters, which returns a map.
 * Further operations cover promises to pay, logs looked up by attempt, collection instance or
 * collection case, and the most recent attempt or line item.
 */
package com.evlelia.flexifin.collections.shared.service;

import com.evlelia.flexifin.annotation.ParamNames;
import com.evlelia.flexifin.collections.shared.dto.ContactAttemptDTO;
import com.evlelia.flexifin.collections.shared.dto.ContactAttemptLineItemDTO;
import com.evlelia.flexifin.collections.shared.dto.ContactAttemptLineItemEmailDTO;
import com.evlelia.flexifin.collections.shared.dto.ContactAttemptLineItemInboundDTO;
import com.evlelia.flexifin.collections.shared.dto.ContactAttemptLineItemLegalDTO;
import com.evlelia.flexifin.collections.shared.dto.ContactAttemptLineItemLetterDTO;
import com.evlelia.flexifin.collections.shared.dto.ContactAttemptLineItemLogDTO;
import com.evlelia.flexifin.collections.shared.dto.ContactAttemptLineItemPhoneDTO;
import com.evlelia.flexifin.collections.shared.dto.ContactAttemptLineItemVisitDTO;
import com.evlelia.flexifin.collections.shared.dto.PromiseToPayDTO;
import com.evlelia.flexifin.service.ping.PingService;

import java.util.List;
import java.util.Map;

public interface ContactManagementService extends PingService {
	/**
	 * Fields in an interface are implicitly public static final, so serviceName is one shared
	 * constant and not state that each implementation holds; its value matches the interface's
	 * simple name.
	 */
	public String serviceName = "ContactManagementService";

	@ParamNames(value = { "contactAttemptDTO" })
	ContactAttemptDTO saveContactAttempt(ContactAttemptDTO contactAttemptDTO);

	/**
	 * This save takes and returns the general line item DTO, while each channel-specific save
	 * below takes and returns its own DTO class.
	 */
	@ParamNames(value = { "contactAttemptLineItemDTO" })
	ContactAttemptLineItemDTO saveContactAttemptLineItem(
			ContactAttemptLineItemDTO contactAttemptLineItemDTO);

	@ParamNames(value = { "contactAttemptLineItemLetterDTO" })
	ContactAttemptLineItemLetterDTO saveContactAttemptLineItemLetter(
			ContactAttemptLineItemLetterDTO contactAttemptLineItemLetterDTO);

	@ParamNames(value = { "contactAttemptLineItemVisitDTO" })
	ContactAttemptLineItemVisitDTO saveContactAttemptLineItemVisit(
			ContactAttemptLineItemVisitDTO contactAttemptLineItemVisitDTO);

	@ParamNames(value = { "contactAttemptLineItemLegalDTO" })
	ContactAttemptLineItemLegalDTO saveContactAttemptLineItemLegal(
			ContactAttemptLineItemLegalDTO contactAttemptLineItemLegalDTO);

	@ParamNames(value = { "contactAttemptLineItemEmailDTO" })
	ContactAttemptLineItemEmailDTO saveContactAttemptLineItemEmail(
			ContactAttemptLineItemEmailDTO contactAttemptLineItemEmailDTO);

	@ParamNames(value = { "contactAttemptLineItemPhoneDTO" })
	ContactAttemptLineItemPhoneDTO saveContactAttemptLineItemPhone(
			ContactAttemptLineItemPhoneDTO contactAttemptLineItemPhoneDTO);
	
	@ParamNames(value = { "contactAttemptLineItemPhoneDTO" })
	ContactAttemptLineItemInboundDTO saveContactAttemptLineItemInbound(
			ContactAttemptLineItemInboundDTO contactAttemptLineItemInboundDTO);

	/**
	 * Looks up a single attempt by its own id, whereas fetchContactAttemptList below returns every
	 * attempt found for a collection instance id.
	 */
	@ParamNames(value = { "contactAttemptId" })
	ContactAttemptDTO fetchContactAttempt(Long contactAttemptId);

	/**
	 * The channel-specific fetches are keyed by the line item id and not by the parent contact
	 * attempt id.
	 */
	@ParamNames(value = { "contactAttemptLineItemId" })
	ContactAttemptLineItemLetterDTO fetchContactAttemptLineItemLetter(
			Long contactAttemptLineItemId);

	@ParamNames(value = { "contactAttemptLineItemId" })
	ContactAttemptLineItemVisitDTO fetchContactAttemptLineItemVisit(
			Long contactAttemptLineItemId);

	@ParamNames(value = { "contactAttemptLineItemId" })
	ContactAttemptLineItemLegalDTO fetchContactAttemptLineItemLegal(
			Long contactAttemptLineItemId);

	@ParamNames(value = { "contactAttemptLineItemId" })
	ContactAttemptLineItemEmailDTO fetchContactAttemptLineItemEmail(
			Long contactAttemptLineItemId);

	@ParamNames(value = { "contactAttemptLineItemId" })
	ContactAttemptLineItemPhoneDTO fetchContactAttemptLineItemPhone(
			Long contactAttemptLineItemId);

	@ParamNames(value = { "collectionInstanceId" })
	List<ContactAttemptDTO> fetchContactAttemptList(Long collectionInstanceId);

	/**
	 * Each create method here, and reviewEscalationDetails, takes a process instance id, an event
	 * name and an untyped parameter map and returns a map, so the compiler does not check the keys
	 * or value types on either side; they are an agreement between caller and implementation.
	 */
	@ParamNames(value = { "processInstanceId", "eventName", "params" })
	Map<String, Object> createContactAttemptPhone(String processInstanceId,
			String eventName, Map<String, Object> params);


	@ParamNames(value = { "processInstanceId", "eventName", "params" })
	Map<String, Object> createContactAttemptInbound(String processInstanceId,
			String eventName, Map<String, Object> params);
	
	/**
	 * Unlike the plain saves above, this one also needs the process instance id, which comes
	 * before the DTO.
	 */
	@ParamNames(value = { "processInstanceId", "promiseToPayDTO" })
	PromiseToPayDTO savePromiseToPay(String processInstanceId,
			PromiseToPayDTO promiseToPayDTO);

	/**
	 * Takes and returns a PromiseToPayDTO with no process instance id, so callers can run it on a
	 * DTO that savePromiseToPay has not yet received.
	 */
	@ParamNames(value = { "promiseToPayDTO" })
	PromiseToPayDTO calculateTotalAmountBasedOnPromisedDate(
			PromiseToPayDTO promiseToPayDTO);

	@ParamNames(value = { "processInstanceId", "eventName", "params" })
	Map<String, Object> createContactAttemptEmail(String processInstanceId,
			String eventName, Map<String, Object> params);

	@ParamNames(value = { "processInstanceId", "eventName", "params" })
	Map<String, Object> createContactAttemptLetter(String processInstanceId,
			String eventName, Map<String, Object> params);
	/** This method will returns Log of ContactAttempt for single contact attempt thru contactAttemptId
	 * @param contactAttemptId
	 * @return List of ContactAttemptLineItemLogDTO
	 */
    @ParamNames(value = { "contactAttemptId" })
    List<ContactAttemptLineItemLogDTO> fetchContactAttemptLineItemLogByContactAttemptId(Long contactAttemptId);

	/** This method will returns Log of ContactAttempt for single Collection Instance
	 * @param collectionInstanceId
	 * @return List of ContactAttemptLineItemLogDTO
	 */
    @ParamNames(value = { "collectionInstanceId" })
    List<ContactAttemptLineItemLogDTO> fetchContactAttemptLineItemLogByCollectionInstanceId(Long collectionInstanceId);

	/** This method will returns Log of ContactAttempt for single Collection Case
	 * @param collectionCaseId
	 * @return List of ContactAttemptLineItemLogDTO
	 */
    @ParamNames(value = { "collectionCaseId" })
    List<ContactAttemptLineItemLogDTO> fetchContactAttemptLineItemLogByCollectionCaseId(Long collectionCaseId);

    /**
     * Legal and visit creation use the same map-in, map-out shape as the phone, inbound, email and
     * letter creation methods.
     */
    @ParamNames(value = { "processInstanceId", "eventName", "params" })
    Map<String, Object> createContactAttemptLegal(String processInstanceId, String eventName,
            Map<String, Object> params);

    @ParamNames(value = { "processInstanceId", "eventName", "params" })
    Map<String, Object> createContactAttemptVisit(String processInstanceId, String eventName,
            Map<String, Object> params);

    @ParamNames(value = { "processInstanceId", "eventName", "params" })
    Map<String, Object> reviewEscalationDetails(String processInstanceId,
    		 String eventName,
    		 Map<String, Object> params);

    /**
     * Each "last" line item fetch is narrowed by both the contact attempt id and an entity id.
     */
    @ParamNames(value = { "contactAttemptId", "entityId" })
    ContactAttemptLineItemLetterDTO fetchLastContactAttemptLineItemLetter(
    		Long contactAttemptId, Long entityId);
    @ParamNames(value = { "contactAttemptId", "entityId" })
    ContactAttemptLineItemVisitDTO fetchLastContactAttemptLineItemVisit(
    		Long contactAttemptId, Long entityId);
    /**
     * Unlike the line item variants, this one is keyed only by the collection instance id.
     */
    @ParamNames(value = { "collectionInstanceId" })
    ContactAttemptDTO fetchLastContactAttempt(Long collectionInstanceId);
    /**
     * Returns the outcome as a String, not a boolean, and is scoped by a client id and not an
     * entity id.
     */
    @ParamNames(value = { "contactAttemptId", "clientId" })
    String validateContactAttemptStatusForPhone(Long contactAttemptId, Long clientId);
    @ParamNames(value = { "contactAttemptId", "entityId" })
    ContactAttemptLineItemLegalDTO fetchLastContactAttemptLineItemLegal( Long contactAttemptId, Long entityId);
    
    /**
     * Returns a Long, and takes the DTO before the process instance id, which is the reverse of
     * savePromiseToPay's parameter order.
     */
    @ParamNames(value = {"contactAttemptDTO", "processInstanceId"})
    public Long saveSuggesttedTime(ContactAttemptDTO contactAttemptDTO,String processInstanceId);
 
}
