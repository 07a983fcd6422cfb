/*
 * Wraps remote calls to the collections service. Each public request method packs its arguments
 * into a map keyed by parameter name. It then passes that map, a function name string and the
 * stored session id to an anonymous CoreServiceClient bound to the service class and name. The
 * connected flag is the shared state: every request connects lazily while the flag is false, and
 * close ends the session only when the flag is set.
 */
package com.evlelia.flexifin.collections.client;

import com.evlelia.flexifin.collections.shared.dto.CollectionAccountDetailDTO;
import com.evlelia.flexifin.collections.shared.enums.CollectionInstanceSeverityEnum;
import com.evlelia.flexifin.collections.shared.service.CollectionsService;
import com.evlelia.flexifin.service.CoreServiceClient;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @noinspection unchecked
 */
public class CollectionsClient {
	/**
	 * The anonymous subclass supplies the service class and name through these two overrides;
	 * because the field uses the raw CoreServiceClient type, replies come back as Object and
	 * callers cast them.
	 */
	private CoreServiceClient serviceClient = new CoreServiceClient<CollectionsService>() {
		@Override
		protected Class<CollectionsService> getServiceClass() {
			return CollectionsService.class;
		}

		@Override
		protected String getServiceName() {
			return "CollectionsService";
		}
	};

	private String sessionId;
	private boolean connected;

	public CollectionsClient(String sessionId) {
		this.sessionId = sessionId;
	}

	public boolean connect() {
		// The result of initSession is stored as is, so a false result leaves the client
		// unconnected and the next request tries to connect again.
		connected = serviceClient.initSession(sessionId);
		return connected;
	}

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
		// This connects only while the flag is false; the request is then sent with the session id
		// whether or not that connect succeeded.
		connectIfNecessary();
		return serviceClient.makeServiceRequest(functionName, sessionId, params);
	}

	private void connectIfNecessary() {
		if (!connected) {
			connect();
		}
	}

	/**
	 * Names and values are paired by index, so the arrays must line up: a shorter value array
	 * throws ArrayIndexOutOfBoundsException, extra values are ignored, and a repeated name keeps
	 * its last value. For example, {"accountId","collectionInstanceSeverity"} with {7L, severity}
	 * gives a two-entry map.
	 */
	private Map<String, Object> createParams(String[] paramNames, Object[] paramValues) {
		Map<String, Object> params = new HashMap<String, Object>(paramNames.length);
		int paramCount = paramNames.length;
		for (int i = 0; i < paramCount; i++) {
			params.put(paramNames[i], paramValues[i]);
		}
		return params;
	}

	public void submitAccountForCollection(long accountId) {
		// The primitive id is autoboxed to Long when it is put into the Object array.
		Map<String, Object> params = createParams(new String[]{ "accountId" }, new Object[]{ accountId });
		makeServiceRequest("submitAccountForCollection", params);
	}

	public void submitAccountsForCollection(List<Long> accountIds) {
		Map<String, Object> params = createParams(new String[]{ "accountIds" }, new Object[]{ accountIds });
		makeServiceRequest("submitAccountsForCollection", params);
	}

    /**
     * Submit account for collection with set severity.
     * 
     * @return the id returned by the service
     */
    public Long submitAccountForCollectionWithSeverity(
                 Long accountId,
                 CollectionInstanceSeverityEnum collectionInstanceSeverity
           ){
		Map<String, Object> params = createParams(new String[]{ "accountId", "collectionInstanceSeverity" }, 
				                                  new Object[]{ accountId, collectionInstanceSeverity});
		// The untyped reply is cast to Long; a null reply is returned as null, and a reply of any
		// other type throws ClassCastException.
		return (Long)makeServiceRequest("submitAccountForCollectionWithSeverity", params);   	
    }   

    /**
     * Send accounts to collections using a list of account detail DTOs.
     */
    public void sendAccountsToCollections(List<CollectionAccountDetailDTO> collectionAccountDetailDTOList) {
        Map<String, Object> params = createParams(new String[]{"collectionAccountDetailDTOList"}, new Object[]{collectionAccountDetailDTOList});
        makeServiceRequest("sendAccountsToCollections", params);
    }
}
