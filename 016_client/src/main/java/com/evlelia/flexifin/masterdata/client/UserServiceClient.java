/*
 * Client-side proxy that fetches a single user by id from the remote user service. It connects
 * lazily through one shared CoreServiceClient and closes the session only while one is marked
 * open.
 */
package com.evlelia.flexifin.masterdata.client;

import com.evlelia.flexifin.masterdata.shared.dto.UserDTO;
import com.evlelia.flexifin.masterdata.shared.service.UserService;
import com.evlelia.flexifin.service.CoreServiceClient;

import java.util.HashMap;
import java.util.Map;

public class UserServiceClient {
	private CoreServiceClient serviceClient = new CoreServiceClient() {		
		protected Class<UserService> getServiceClass() {
			return UserService.class;
		}
		
		protected String getServiceName() {
			return "masterDataUserService";
		}
	};
	
    /**
     * Fixed at construction; every request and the close call use this id.
     */
    private String sessionId;
    private boolean connected;
    
    public UserServiceClient(String sessionId) {
        this.sessionId = sessionId;
    }
    
    public boolean connect() {
        connected = serviceClient.initSession(sessionId);
        return connected;
    }
    
    public void close() {
        // Without braces only the closeSession call is conditional, so the flag is always cleared.
        if (connected)
            serviceClient.closeSession(sessionId);
        connected = false;
    }
    
    public boolean isConnected() {
        return connected;
    }
    
    private Object makeServiceRequest(String functionName, Map<String, Object> params) {
        connectIfNecessary();
        return serviceClient.makeServiceRequest(functionName, sessionId, params);
    }
    
    private void connectIfNecessary() {
        // A failed connect leaves the flag false, so the next request tries again.
        if (!connected)
            connect();
    }
    
    private Map<String, Object> createParams(String[] paramNames, Object[] paramValues) {
        Map<String, Object> params = new HashMap<String, Object>(paramNames.length);
        for (int i = 0, paramCount = paramNames.length; i < paramCount; i++)
            params.put(paramNames[i], paramValues[i]);
        return params;
    }

	public UserDTO fetchUser (long userId) {
		final String paramNames[] = new String[] { "userId" };
		final Object paramValues[] = new Object[] { userId };
		Map<String, Object> params = createParams(paramNames, paramValues);
		// The long id is boxed into the parameter map; a reply that is not a UserDTO throws
		// ClassCastException, while a null reply is returned as null.
		UserDTO user = (UserDTO) makeServiceRequest("fetchUser", params);
		return user;
	}
}
