/*
 * Connects a PingService to the core messaging framework. A request's function name is matched
 * against a one-value enum, ignoring case. A ping then calls the service and sends two messages: a
 * ServiceResponse holding the boolean result, then a DataResponse with that result in a pingResult
 * element. The one-argument handleServiceRequest always throws, so requests go through the
 * two-argument overload.
 */
package com.evlelia.flexifin.common.service.ping;

import com.korwe.thecore.messages.DataResponse;
import com.korwe.thecore.messages.ServiceRequest;
import com.korwe.thecore.messages.ServiceResponse;
import com.evlelia.flexifin.common.service.AbstractCoreService;
import com.evlelia.flexifin.common.util.ErrorUtil;
import com.evlelia.flexifin.exception.FlexiFinBusinessException;
import com.evlelia.flexifin.exception.FlexiFinSystemException;
import com.evlelia.flexifin.service.ping.PingService;

import javax.validation.ConstraintViolationException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CorePingService extends AbstractCoreService {

	private static final Logger LOG = LoggerFactory.getLogger(CorePingService.class);

	private PingService pingService;

	private static enum ServiceFunction {
		ping;

		/**
		 * values() returns a new array on each call, so it is cached once for the lookups.
		 */
		private static final ServiceFunction[] enumValues = values();

		/**
		 * "PING" or "Ping" both give ping; any other name, null included, gives null, since
		 * equalsIgnoreCase(null) is false.
		 */
		private static ServiceFunction forNameIgnoreCase(final String name) {
			for (ServiceFunction serviceFunction : enumValues) {
				if (serviceFunction.name().equalsIgnoreCase(name)) {
					return serviceFunction;
				}
			}
			return null;
		}
	}

	public CorePingService(final PingService pingService, final int maxThreads) {
		super(maxThreads);
		this.pingService = pingService;
	}

	public CorePingService(final int maxThreads) {
		// Defaults to a PingServiceImpl; maxThreads goes to AbstractCoreService.
		this(new PingServiceImpl(), maxThreads);
	}

	@Override
	protected void handleServiceRequest(final ServiceRequest request) {
		throw new FlexiFinSystemException(String.format("Method not implemented %s.handleServiceRequest", this.getClass()), new String[] {});
	}

	/**
	 * Process requests and call methods
	 */
	protected void handleServiceRequest(final ServiceRequest request, final Object delegate) {
		try {
			String requestFunction = request.getFunction();
			ServiceFunction function = ServiceFunction.forNameIgnoreCase(requestFunction);
			// Unknown function names get the base class's unsupported-function reply.
			if (null == function) {
				LOG.debug("Unsupported request {}", requestFunction);
				handleUnsupportedFunctionRequest(request);
			} else {
				switch (function) {
				case ping:
					// Nothing happens here for ping; the ping reply is sent after the try block.
					break;

				}
			}
		} catch (ConstraintViolationException e) {
			LOG.error("Constraint violation", e);
			// The violations become a JSON string array, carried under the "json.errorList" key.
			throw new FlexiFinBusinessException(e, "json.errorList", ErrorUtil.constraintViolationsToJSONStringArray(e.getConstraintViolations()));
		} catch (Exception e) {
			LOG.error("Unexpected error", e);
			// Any other failure is sent back to the caller under "system.unexpected" instead of
			// being thrown.
			sendErrorResponse(request, new FlexiFinBusinessException(e, "system.unexpected", new String[] {}));
		}

		if (ServiceFunction.ping == ServiceFunction.forNameIgnoreCase(request.getFunction())){
				handlePingRequest(request);
		}
		
		handleUnsupportedFunctionRequest(request);
	}

	@Override
	protected void handlePingRequest(final ServiceRequest request) {

		// Call the method that does the work
		boolean pingResult = pingService.ping();

		// Create response
		ServiceResponse pingResponse = new ServiceResponse(request.getSessionId(), request.getGuid(), pingResult, true);
		// The status response goes out first, then the data message with the same session id and
		// guid.
		sendResponse(pingResponse);

		// Create Data
		String resultData = "<pingResult>" + pingResult + "</pingResult>";
		DataResponse dataResponse = new DataResponse(request.getSessionId(), request.getGuid(), resultData);

		// Send data to caller
		sendData(dataResponse);
	}

}
