/*
 * Client-side proxy for the trading entity service. It fetches trading entities singly, as a list,
 * as a map keyed by Long, or for one employer. It also adds, validates or expires an entity's
 * lending arrangement relationship with an employer. Every operation goes through
 * makeServiceRequest, which connects on first use and passes the function name, session id and
 * parameter map to one shared CoreServiceClient. The session id can be set only through the
 * constructor.
 */
package com.evlelia.flexifin.masterdata.client;

import com.evlelia.flexifin.masterdata.shared.dto.TradingEntityDTO;
import com.evlelia.flexifin.masterdata.shared.service.TradingEntityService;
import com.evlelia.flexifin.service.CoreServiceClient;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TradingEntityServiceClient {

    /**
     * Shared by all requests; reports TradingEntityService as both the interface and the service
     * name.
     */
    private CoreServiceClient serviceClient = new CoreServiceClient() {
        protected Class<TradingEntityService> getServiceClass() {
            return TradingEntityService.class;
        }
        protected String getServiceName() {
            return "TradingEntityService";
        }
    };
    private String sessionId;
    /**
     * Only connect and close change this flag; while it is false, each request tries to connect
     * first.
     */
    private boolean connected;

    public TradingEntityServiceClient(String sessionId) {
        this.sessionId = sessionId;
    }

    public boolean connect() {
        connected = serviceClient.initSession(sessionId);
        return connected;
    }

    public void close() {
        // closeSession is sent only while a session is marked open, and the flag is reset in every
        // case.
        if (connected) {
            serviceClient.closeSession(sessionId);
        }
        connected = false;
    }

    public boolean isConnected() {
        return connected;
    }

    private Object makeServiceRequest(String functionName, Map<String, Object> params) {
        // Lazy connect lets callers skip connect; a failed initSession leaves the flag false, so
        // the next request tries again.
        connectIfNecessary();
        return serviceClient.makeServiceRequest(functionName, sessionId, params);
    }

    private void connectIfNecessary() {
        if (!connected) {
            connect();
        }
    }

    private Map<String, Object> createParams(String[] paramNames, Object[] paramValues) {
        // Builds the request map by index, so {"employerId","tradingEntityId"} with {7L, 3L} gives
        // {employerId=7, tradingEntityId=3}; fewer values than names throws
        // ArrayIndexOutOfBoundsException.
        Map<String, Object> params = new HashMap<String, Object>(paramNames.length);
        for (int i = 0, paramCount = paramNames.length; i < paramCount; i++) {
            params.put(paramNames[i], paramValues[i]);
        }
        return params;
    }

    /**
     * Params:
     *  @param entityId Long
     * Returns:
     * @return TradingEntityDTO
     */
    public TradingEntityDTO fetchTradingEntity(Long entityId) {
        final String [] paramNames = new String[]{"entityId"};
        final Object [] paramValues = new Object[]{entityId};
        Map<String, Object> params = createParams(paramNames, paramValues);
        return (TradingEntityDTO) makeServiceRequest("fetchTradingEntity", params);
    }
    /**
     * Returns:
     * @return List<TradingEntityDTO>
     */
    public List<TradingEntityDTO> fetchListTradingEntity() {
		// Parameterless calls send an empty map instead of going through createParams.
		return (List<TradingEntityDTO>) makeServiceRequest("fetchListTradingEntity", new HashMap<String, Object>());
    }
    /**
     * Returns:
     * @return Map<Long, TradingEntityDTO>
     */
    public Map<Long, TradingEntityDTO> fetchTradingEntityMap() {
		// This cast does not check the map's key or value types.
		return (Map<Long, TradingEntityDTO>) makeServiceRequest("fetchTradingEntityMap", new HashMap<String, Object>());
    }
    /**
     * Params:
     *  @param employerId Long
     * Returns:
     * @return List<TradingEntityDTO>
     */
    public List<TradingEntityDTO> fetchListTradingEntityForEmployer(Long employerId) {
        final String [] paramNames = new String[]{"employerId"};
        final Object [] paramValues = new Object[]{employerId};
        Map<String, Object> params = createParams(paramNames, paramValues);
        return (List<TradingEntityDTO>) makeServiceRequest("fetchListTradingEntityForEmployer", params);
    }
    /**
     * Params:
     *  @param employerId Long
     *  @param tradingEntityId Long
     */    
    public void expireLendingArrangementRelationshipForEmployer(Long employerId, Long tradingEntityId) {
        final String [] paramNames = new String[]{"employerId","tradingEntityId"};
        final Object [] paramValues = new Object[]{employerId, tradingEntityId};
        Map<String, Object> params = createParams(paramNames, paramValues);
        // The service's reply is discarded; the method only triggers the remote change.
        makeServiceRequest("expireLendingArrangementRelationshipForEmployer", params);
    }
    /**
     * Params:
     *  @param employerId Long
     *  @param tradingEntityId Long
     * Returns:
     * @return Long
     */
    public Long validateLendingArrangementRelationshipWithEmployer(Long employerId, Long tradingEntityId) {
        final String [] paramNames = new String[]{"employerId","tradingEntityId"};
        final Object [] paramValues = new Object[]{employerId, tradingEntityId};
        Map<String, Object> params = createParams(paramNames, paramValues);
        // Returns whatever Long the service sends back; a non-Long reply throws
        // ClassCastException.
        return (Long) makeServiceRequest("validateLendingArrangementRelationshipWithEmployer", params);
    }
    /**
     * Params:
     *  @param employerId Long
     *  @param tradingEntityDTO TradingEntityDTO
     *  @param deductionArrangementId Long
     * Returns:
     * @return Long
     */
    public Long addLendingArrangementRelationshipToEmployer(Long employerId, TradingEntityDTO tradingEntityDTO, Long deductionArrangementId) {
        // The whole DTO is sent under the key tradingEntityDTO alongside the two ids.
        final String [] paramNames = new String[]{"employerId","tradingEntityDTO","deductionArrangementId"};
        final Object [] paramValues = new Object[]{employerId, tradingEntityDTO, deductionArrangementId};
        Map<String, Object> params = createParams(paramNames, paramValues);
        return (Long) makeServiceRequest("addLendingArrangementRelationshipToEmployer", params);
    }
}
