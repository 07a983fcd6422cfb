/*
 * Client-side proxy that turns typed party-role calls into named, map-based requests for the
 * remote service, to read and save addresses, email addresses and contact numbers of a party role.
 * Each public operation packs its arguments into a name-to-value map with createParams and hands
 * it to makeServiceRequest. That method opens the session on first use, then forwards the function
 * name, session id and map to one shared CoreServiceClient. The connected flag and sessionId are
 * the only state, and close ends the remote session only while the flag is set.
 */
package com.evlelia.flexifin.masterdata.client;

import com.evlelia.flexifin.masterdata.shared.dto.AddressDTO;
import com.evlelia.flexifin.masterdata.shared.dto.ContactNumberDTO;
import com.evlelia.flexifin.masterdata.shared.dto.EmailAddressDTO;
import com.evlelia.flexifin.masterdata.shared.service.PartyRoleService;
import com.evlelia.flexifin.service.CoreServiceClient;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @see Service Proxy for:
 * Service: com.evlelia.flexifin.masterdata.shared.service.PartyRoleService
 *
 */
public class PartyRoleServiceClient {

    /**
     * Single CoreServiceClient used by every call of this proxy; the anonymous subclass fixes the
     * service interface and the service name it reports.
     */
    private CoreServiceClient serviceClient = new CoreServiceClient() {
        protected Class<PartyRoleService> getServiceClass() {
            return PartyRoleService.class;
        }
        protected String getServiceName() {
            return "masterDataPartyRoleService";
        }
    };

    /**
     * True once initSession has succeeded or a caller has set it; while false, the next request
     * attempts to connect first.
     */
    private boolean connected;
    private String sessionId;

    /**
     * Setting true makes the next request skip connect without calling initSession; setting false
     * makes the next request connect again.
     */
    public void setConnected(boolean connected) {
        this.connected = connected;
    }

    public String getSessionId() {
        return this.sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    /**
     * Nothing is opened here; the session starts with connect or lazily with the first request.
     */
    public PartyRoleServiceClient(String sessionId) {
        this.sessionId = sessionId;
    }

    public boolean connect() {
        // The flag mirrors initSession's result, so a failed attempt leaves connected false and
        // the next request tries again.
        connected = serviceClient.initSession(sessionId);
        return connected;
    }

    public void close() {
        // The remote session is closed only while the flag is set, and the flag is cleared either
        // way, so calling close twice sends a single closeSession.
        if (connected) {
            serviceClient.closeSession(sessionId);
        }
        connected = false;
    }

    public boolean isConnected() {
        return connected;
    }

    private Object makeServiceRequest(String functionName, Map<String, Object> params) {
        // Opening the session on first use means callers need not call connect themselves.
        connectIfNecessary();
        return serviceClient.makeServiceRequest(functionName, sessionId, params);
    }

    private void connectIfNecessary() {
        if (!connected) {
            connect();
        }
    }

    /**
     * Pairs names and values by index, so {"partyRoleId"} with {42L} gives {partyRoleId=42};
     * paramValues must be at least as long as paramNames, and a repeated name keeps its last
     * value.
     */
    private Map<String, Object> createParams(String[] paramNames, Object[] paramValues) {
        Map<String, Object> params = new HashMap<String, Object>(paramNames.length);
        for (int i = 0, paramCount = paramNames.length; i < paramCount; i++) {
            params.put(paramNames[i], paramValues[i]);
        }
        return params;
    }

    /**
     * Params:
     *  @param partyRoleId
     * Returns:
     * @return List<AddressDTO>
     */
    public List<AddressDTO> fetchAddresses(long partyRoleId) {
        final String [] paramNames = new String[]{"partyRoleId"};
        final Object [] paramValues = new Object[]{partyRoleId};
        Map<String, Object> params = createParams(paramNames, paramValues);
        // The generic cast is unchecked, so a list holding other element types is not caught here
        // and fails only when an element is used.
        return (List<AddressDTO>) makeServiceRequest("fetchAddresses", params);
    }
    /**
     * Params:
     *  @param partyRoleId
     * Returns:
     * @return List<EmailAddressDTO>
     */
    public List<EmailAddressDTO> fetchListEmailAddress(long partyRoleId) {
        final String [] paramNames = new String[]{"partyRoleId"};
        final Object [] paramValues = new Object[]{partyRoleId};
        Map<String, Object> params = createParams(paramNames, paramValues);
        return (List<EmailAddressDTO>) makeServiceRequest("fetchListEmailAddress", params);
    }
    /**
     * Params:
     *  @param partyRoleId
     *  @param emailAddressDTO
     * Returns:
     * @return Long
     */
    public Long saveEmailAddress(long partyRoleId, EmailAddressDTO emailAddressDTO) {
        // The DTO travels under the key emailAddress, not under its Java parameter name.
        final String [] paramNames = new String[]{"partyRoleId", "emailAddress"};
        final Object [] paramValues = new Object[]{partyRoleId, emailAddressDTO};
        Map<String, Object> params = createParams(paramNames, paramValues);
        // The reply is cast to EmailAddressDTO and only its id is returned; a null reply throws
        // NullPointerException here.
        return ((EmailAddressDTO) makeServiceRequest("saveEmailAddress", params)).getId();
    }
    /**
     * Params:
     *  @param partyRoleId
     * Returns:
     * @return List<ContactNumberDTO>
     */
    public List<ContactNumberDTO> fetchContactNumberList(long partyRoleId) {
        final String [] paramNames = new String[]{"partyRoleId"};
        final Object [] paramValues = new Object[]{partyRoleId};
        Map<String, Object> params = createParams(paramNames, paramValues);
        return (List<ContactNumberDTO>) makeServiceRequest("fetchContactNumberList", params);
    }
    /**
     * Params:
     *  @param partyRoleId
     *  @param contactNumberDTO
     * Returns:
     * @return Long
     */
    public Long saveContactNumber(long partyRoleId, ContactNumberDTO contactNumberDTO) {
        final String [] paramNames = new String[]{"partyRoleId", "contactNumber"};
        final Object [] paramValues = new Object[]{partyRoleId, contactNumberDTO};
        Map<String, Object> params = createParams(paramNames, paramValues);
        // As in saveEmailAddress, only the id of the returned DTO is passed back, and a null reply
        // fails with NullPointerException.
        return ((ContactNumberDTO) makeServiceRequest("saveContactNumber", params)).getId();
    }
    /**
     * Params:
     *  @param partyRoleId
     *  @param addressDto
     * Returns:
     * @return Long
     */
    public Long saveAddress(long partyRoleId, AddressDTO addressDto) {
        // The address is sent under the key address.
        final String [] paramNames = new String[]{"partyRoleId", "address"};
        final Object [] paramValues = new Object[]{partyRoleId, addressDto};
        Map<String, Object> params = createParams(paramNames, paramValues);
        // Returns the id from the AddressDTO the service sends back rather than the DTO itself.
        return ((AddressDTO) makeServiceRequest("saveAddress", params)).getId();
    }
}
