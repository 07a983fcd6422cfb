/*
 * Client-side proxy for the payroll-deduction client service. Each public method packs its
 * arguments into a name-to-value map and sends it, with the function name and session id, through
 * one shared CoreServiceClient. Requests open the session lazily through connectIfNecessary, and
 * close ends it only while the connected flag is set. Some wire keys differ from the Java
 * parameter names: the service sees clientId and loanId where the methods take
 * payrollDeductionClientId and payrollDeductionLoanId. Results are cast to the declared return
 * types without checking their elements.
 */
package com.evlelia.flexifin.masterdata.client;

import com.evlelia.flexifin.dto.ClientTO;
import com.evlelia.flexifin.masterdata.shared.dto.ClientContactDetailTO;
import com.evlelia.flexifin.masterdata.shared.dto.EmploymentDTO;
import com.evlelia.flexifin.masterdata.shared.dto.PayrollDeductionClientDTO;
import com.evlelia.flexifin.masterdata.shared.service.PayrollDeductionClientService;
import com.evlelia.flexifin.service.CoreServiceClient;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @see Service Proxy for:
 * Service: com.evlelia.flexifin.masterdata.shared.service.PayrollDeductionClientService
 *
 */
public class PayrollDeductionClientClient {

    /**
     * Every request of this proxy goes through this one instance, which reports the payroll client
     * service interface and name.
     */
    private CoreServiceClient serviceClient = new CoreServiceClient() {
        protected Class<PayrollDeductionClientService> getServiceClass() {
            return PayrollDeductionClientService.class;
        }
        
        protected String getServiceName() {
        	return "masterDataPayrollClientService";
        }
    };
    
    /**
     * Set by connect from initSession's result, or directly by setConnected; read before each
     * request to decide whether to connect.
     */
    private boolean connected;
    private String sessionId;
    
    /**
     * Marking true lets requests skip connect even though no session was opened through this
     * proxy.
     */
    public void setConnected(boolean connected) {
        this.connected = connected;
    }

    public String getSessionId() {
        return this.sessionId;
    }

    /**
     * Changing the id after connecting does not reset connected, so later requests use the new id
     * without a new initSession.
     */
    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public PayrollDeductionClientClient(String sessionId) {
        this.sessionId = sessionId;
    }

    public boolean connect() {
        connected = serviceClient.initSession(sessionId);
        return connected;
    }

    public void close() {
        // A session is closed only while the flag is set, and the flag is then cleared, so a
        // second close sends nothing to the service.
        if (connected) {
            serviceClient.closeSession(sessionId);
        }
        connected = false;
    }

    public boolean isConnected() {
        return connected;
    }

    private Object makeServiceRequest(String functionName, Map<String, Object> params) {
        // Ensures a session has been attempted before the request is sent.
        connectIfNecessary();
        return serviceClient.makeServiceRequest(functionName, sessionId, params);
    }

    private void connectIfNecessary() {
        if (!connected) {
            connect();
        }
    }

    private Map<String, Object> createParams(String[] paramNames, Object[] paramValues) {
        // The map is sized to the number of names, and each name takes the value at the same
        // index. A later duplicate name overwrites an earlier one, and null values are stored as
        // they are.
        Map<String, Object> params = new HashMap<String, Object>(paramNames.length);
        for (int i = 0, paramCount = paramNames.length; i < paramCount; i++) {
            params.put(paramNames[i], paramValues[i]);
        }
        return params;
    }

    /**
     * Params:
     *  @param clients Map<Long, ClientTO>
     *  @param isIdNumberRequired Boolean
     * Returns:
     * @return Map<Long, com.evlelia.flexifin.dto.ClientTO>
     */
    public Map<Long, ClientTO> fetchClientsName(Map<Long, ClientTO> clients, Boolean isIdNumberRequired) {
        final String [] paramNames = new String[]{"clients","isIdNumberRequired"};
        // The Boolean flag may be null and is sent as is.
        final Object [] paramValues = new Object[]{clients, isIdNumberRequired};
        Map<String, Object> params = createParams(paramNames, paramValues);
        return (Map<Long, com.evlelia.flexifin.dto.ClientTO>) makeServiceRequest("fetchClientsName", params);
    }
    /**
     * Params:
     *  @param payrollDeductionClientId Long
     * Returns:
     * @return PayrollDeductionClientDTO
     */
    public PayrollDeductionClientDTO fetchPayrollDeductionClient(Long payrollDeductionClientId) {
        // The id is sent under the key clientId although the parameter is named
        // payrollDeductionClientId; changing the key would change what the service receives.
        final String [] paramNames = new String[]{"clientId"};
        final Object [] paramValues = new Object[]{payrollDeductionClientId};
        Map<String, Object> params = createParams(paramNames, paramValues);
        return (PayrollDeductionClientDTO) makeServiceRequest("fetchPayrollDeductionClient", params);
    }
    /**
     * Params:
     *  @param clientId Long
     *  @param employerId Long
     * Returns:
     * @return EmploymentDTO
     */
    public EmploymentDTO fetchCurrentActiveEmploymentByClientIdAndEmployerId(Long clientId, Long employerId) {
        final String [] paramNames = new String[]{"clientId","employerId"};
        final Object [] paramValues = new Object[]{clientId, employerId};
        Map<String, Object> params = createParams(paramNames, paramValues);
        return (EmploymentDTO) makeServiceRequest("fetchCurrentActiveEmploymentByClientIdAndEmployerId", params);
    }
    /**
     * Params:
     *  @param clientId Long
     * Returns:
     * @return String
     */
    public String fetchClientFullName(Long clientId) {
        final String [] paramNames = new String[]{"clientId"};
        final Object [] paramValues = new Object[]{clientId};
        Map<String, Object> params = createParams(paramNames, paramValues);
        // A reply that is not a String throws ClassCastException here; a null reply is returned as
        // null.
        return (String) makeServiceRequest("fetchClientFullName", params);
    }
    /**
     * Params:
     *  @param clientId Long
     * Returns:
     * @return Map
     */
    public Map fetchClientProcessDetails(Long clientId) {
        final String [] paramNames = new String[]{"clientId"};
        final Object [] paramValues = new Object[]{clientId};
        Map<String, Object> params = createParams(paramNames, paramValues);
        // Raw Map: callers must know the key and value types the service puts in it.
        return (Map) makeServiceRequest("fetchClientProcessDetails", params);
    }
    /**
     * Params:
     *  @param clientContactDetailTOList List<ClientContactDetailTO>
     * Returns:
     * @return List<ClientContactDetailTO>
     */
    public List<ClientContactDetailTO> fetchClientContactDetails(List<ClientContactDetailTO> clientContactDetailTOList) {
        final String [] paramNames = new String[]{"clientContactDetailTOList"};
        final Object [] paramValues = new Object[]{clientContactDetailTOList};
        Map<String, Object> params = createParams(paramNames, paramValues);
        // The list is sent under its own name, and the returned list is cast without checking its
        // elements.
        return (List<ClientContactDetailTO>) makeServiceRequest("fetchClientContactDetails", params);
    }
    /**
     * Params:
     *  @param payrollDeductionLoanId Long
     *  @param employerId Long
     * Returns:
     * @return Long
     */
    public Long updateEmploymentForPayrollDeductionLoan(Long payrollDeductionLoanId, Long employerId) {
        // The loan id travels under the key loanId, not under the parameter name.
        final String [] paramNames = new String[]{"loanId","employerId"};
        final Object [] paramValues = new Object[]{payrollDeductionLoanId, employerId};
        Map<String, Object> params = createParams(paramNames, paramValues);
        // A reply of any type other than Long, an Integer included, throws ClassCastException;
        // null passes through.
        return (Long) makeServiceRequest("updateEmploymentForPayrollDeductionLoan", params);
    }
}
