/*
 * Base for Activiti adapters that call a remote service. Two Expression fields, injected through
 * the setters, are evaluated against the current execution to give the choreography and function
 * names. makeServiceRequest sends a request over a Transport and turns the XML reply back into a
 * result map, using the XStream instance that subclasses share.
 */
package com.evlelia.flexifin.workflow.adapter;

import com.google.common.collect.ImmutableMap;
import com.korwe.thecore.messages.DataResponse;
import com.korwe.thecore.messages.ServiceRequest;
import com.evlelia.flexifin.Transport;
import com.thoughtworks.xstream.XStream;

import java.util.Map;

import org.activiti.engine.delegate.DelegateExecution;
import org.activiti.engine.delegate.Expression;

public abstract class ActivitiDelegate  {
    protected XStream xStream = new XStream();
    private Expression serviceName;
    private Expression serviceFunction;
    
    protected String getServiceName(DelegateExecution execution) {
        return serviceName.getValue(execution).toString();
    }

    public void setServiceName(Expression serviceName) {
        this.serviceName = serviceName;
    }

    protected String getServiceFunction(DelegateExecution execution) {
        return serviceFunction.getValue(execution).toString();
    }

    public void setServiceFunction(Expression serviceFunction) {
        this.serviceFunction = serviceFunction;
    }

    /**
     * Returns an empty immutable map when there is no response, no data, or the XML decodes to
     * null, so callers can iterate without null checks. The cast assumes the data decodes to a
     * Map.
     */
    protected Map<String,Object> makeServiceRequest(Transport transport,
            ServiceRequest req) {
        DataResponse resp = transport.makeDataRequest(req);
        if (resp!=null && resp.getData()!=null) {
            Map<String,Object> results = (Map<String,Object>)xStream.fromXML(resp.getData());
            if (results==null) {
                results = ImmutableMap.of();
            }
            return results;
        } else {
            return ImmutableMap.of();
        }
    }
}
