/*
 * Sends a one-off request to a named service over a fresh SessionTransport. The request carries
 * the transport's session id, the given method name, the service name as choreography and each
 * parameter by name, and the session is closed afterwards. One variant checks only for success and
 * throws FlexiFinServiceException on failure. The other returns the response data string, or null
 * when no data response arrives.
 */
package com.evlelia.flexifin.common.service;

import com.korwe.thecore.messages.DataResponse;
import com.korwe.thecore.messages.ServiceRequest;
import com.evlelia.flexifin.SessionTransport;
import com.evlelia.flexifin.exception.FlexiFinServiceException;

public class Utils {

	public static void MakeServiceRequest(String serviceName, String methodName, ServiceRequestParameter... parameters) {
		SessionTransport transport = new SessionTransport(serviceName);
		ServiceRequest request = new ServiceRequest(transport.getSessionId(), methodName);
		request.setChoreography(serviceName);
		for (ServiceRequestParameter p : parameters) {
			request.setParameter(p.getName(), p.getValue());
		}

		boolean successful = transport.makeRequest(request);
		// The session is closed before the result is checked, so a failed call still releases it.
		transport.closeSession();

		// Validate response
		if (!successful) {
			// The error argument names the call as service.method.
			throw new FlexiFinServiceException("service.call.failed", new String[] { String.format("%s.%s", serviceName, methodName) });
		}
	}

	public static String MakeServiceDataRequest(String serviceName, String methodName, ServiceRequestParameter... parameters) {
		SessionTransport transport = new SessionTransport(serviceName);
		ServiceRequest request = new ServiceRequest(transport.getSessionId(), methodName);

		request.setChoreography(serviceName);
		for (ServiceRequestParameter p : parameters) {
			request.setParameter(p.getName(), p.getValue());
		}

		DataResponse dataResponse = transport.makeDataRequest(request);

		String data = (dataResponse != null) ? dataResponse.getData() : null;

		transport.closeSession();
		return data;

	}
}
