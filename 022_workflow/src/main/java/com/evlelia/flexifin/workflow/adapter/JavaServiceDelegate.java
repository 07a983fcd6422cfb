/*
 * Activiti service-task delegate that calls the service named by the serviceName and
 * serviceFunction expressions. It passes the process instance id, the event name and all execution
 * variables, and writes each returned entry back as an execution variable. It follows the same
 * open, request, copy, close sequence as the task listener. On a caught FlexiFinException it sets
 * serviceResult rather than listenerResult, so anything reading the outcome looks at a different
 * variable name depending on the adapter.
 */
package com.evlelia.flexifin.workflow.adapter;

import com.korwe.thecore.messages.ServiceRequest;
import com.evlelia.flexifin.Transport;
import com.evlelia.flexifin.exception.FlexiFinException;

import java.util.Map;
import java.util.UUID;

import org.activiti.engine.delegate.DelegateExecution;
import org.activiti.engine.delegate.JavaDelegate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JavaServiceDelegate extends ActivitiDelegate implements JavaDelegate {
	private Logger log = LoggerFactory.getLogger(getClass());
	public void execute(DelegateExecution delegateExecution) throws Exception {
		String sessionId = String.format("JavaServiceDelegate_%s",
				UUID.randomUUID().toString());
		Transport transport = new Transport();
		// These are resolved before the session opens so they are available for the error log; an
		// evaluation failure here propagates before any session exists.
		String serviceName = getServiceName(delegateExecution);
		String functionName = getServiceFunction(delegateExecution);
		try {
			transport.initSession(sessionId);
			ServiceRequest req = createRequest(sessionId, delegateExecution);
			Map<String, Object> results = makeServiceRequest(transport, req);
			for (String key : results.keySet()) {
				delegateExecution.setVariable(key, results.get(key));
			}
		} catch (FlexiFinException e) {
			// Errors thrown by the service are stored as process variables.
			log.error("Error from service call, Service Name : "+serviceName+", Function : "+functionName+" ErrorCode : "+e.getErrorCode()+" Error Vars : "+e.getErrorVars()+" Error Message : "+e.getMessage()+" Error Type : "+e.getErrorType(), e);
			delegateExecution.setVariable("serviceResult", "error");
			delegateExecution.setVariable("errorCode", e.getErrorCode());
			delegateExecution.setVariable("errorType", e.getErrorType().name());
			delegateExecution.setVariable("errorVars", e.getErrorVars());
		} finally {
			// Failures while closing the session are swallowed without logging, unlike in the task
			// listener.
			try {
				transport.closeSession(sessionId);
			} catch (Exception e) {
			}
		}
	}

	private ServiceRequest createRequest(String sessionId,
			DelegateExecution delegateExecution) {
		ServiceRequest req = new ServiceRequest(sessionId, getServiceFunction(delegateExecution));
		req.setChoreography(getServiceName(delegateExecution));
		req.setParameter("processInstanceId", xStream.toXML(delegateExecution.getProcessInstanceId()));
		req.setParameter("eventName", xStream.toXML(delegateExecution.getEventName()));
		req.setParameter("params", xStream.toXML(delegateExecution.getVariables()));
		return req;
	}


}
