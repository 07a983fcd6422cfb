/*
 * Stand-in for Korwe TheCore's ServiceRequest (see README, stubs/): a function call for the service that
 * the choreography names, with its parameters as strings.
 */
package com.korwe.thecore.messages;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class ServiceRequest extends CoreMessage {

    private static final long serialVersionUID = 1L;

    private final String function;
    private String choreography;
    private final Map<String, String> parameters = new LinkedHashMap<String, String>();

    public ServiceRequest(String sessionId, String function) {
        super(sessionId, null);
        this.function = function;
    }

    public String getFunction() {
        return function;
    }

    public String getChoreography() {
        return choreography;
    }

    public void setChoreography(String choreography) {
        this.choreography = choreography;
    }

    public void setParameter(String name, String value) {
        parameters.put(name, value);
    }

    public String getParameterValue(String name) {
        return parameters.get(name);
    }

    public Set<String> getParameterNames() {
        return parameters.keySet();
    }
}
