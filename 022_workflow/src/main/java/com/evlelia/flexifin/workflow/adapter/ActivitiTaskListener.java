/*
 * Activiti task listener that runs on each notification. It opens a fresh Transport session under
 * a random id, sends the task's id, event name and variables to the configured service, and copies
 * every returned entry onto the task as a variable. If a FlexiFinException is caught, it instead
 * sets listenerResult to error and stores the error code, type and variables on the task. The
 * session is closed in finally, and a failure to close is only logged.
 */
package com.evlelia.flexifin.workflow.adapter;

import com.korwe.thecore.messages.ServiceRequest;
import com.evlelia.flexifin.Transport;
import com.evlelia.flexifin.exception.FlexiFinException;

import java.util.Map;
import java.util.UUID;

import org.activiti.engine.delegate.DelegateTask;
import org.activiti.engine.delegate.TaskListener;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ActivitiTaskListener extends ActivitiDelegate implements
        TaskListener {
    private Logger log = LoggerFactory.getLogger(getClass());

    public void notify(DelegateTask delegateTask) {
        // The prefix plus a random UUID gives each notification its own session id.
        String sessionId = String.format("ActivitTaskListener_%s", UUID.randomUUID().toString());
        Transport transport = new Transport();
        try {
            transport.initSession(sessionId);
            ServiceRequest req = createRequest(sessionId, delegateTask);
            Map<String, Object> results = makeServiceRequest(transport, req);
            for (String key : results.keySet()) {
                delegateTask.setVariable(key, results.get(key));
            }
        } catch (FlexiFinException e) {
            log.error("Error from service call", e);
            delegateTask.setVariable("listenerResult", "error");
            delegateTask.setVariable("errorCode", e.getErrorCode());
            delegateTask.setVariable("errorType", e.getErrorType().name());
            delegateTask.setVariable("errorVars", e.getErrorVars());
        } finally {
            try {
                transport.closeSession(sessionId);
            } catch (Exception e) {
                log.error("Unable to close session", e);
            }
        }
    }

    /**
     * Each parameter is encoded as XStream XML, so the receiving service has to decode it; params
     * carries the task's whole variable map.
     */
    private ServiceRequest createRequest(String sessionId,
            DelegateTask delegateTask) {
        ServiceRequest req = new ServiceRequest(sessionId,
                getServiceFunction(delegateTask.getExecution()));
        req.setChoreography(getServiceName(delegateTask.getExecution()));
        req.setParameter("taskId", xStream.toXML(delegateTask.getId()));
        req.setParameter("eventName",
                xStream.toXML(delegateTask.getEventName()));
        req.setParameter("params", xStream.toXML(delegateTask.getVariables()));
        return req;
    }

}
