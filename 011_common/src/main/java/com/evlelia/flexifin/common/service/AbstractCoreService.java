/*
 * Runs a bus service. start() listens on the service's queue and hands each message to a fixed
 * thread pool. There, processRequest sends it to handlePingRequest or to the subclass's
 * handleServiceRequest, and any exception thrown becomes an error reply. The pool and the channel
 * are set by start() and released by stop(), so start() must run before any request is served.
 */
package com.evlelia.flexifin.common.service;

import com.evlelia.flexifin.exception.ErrorCode;
import com.evlelia.flexifin.exception.FlexiFinException;
import com.evlelia.flexifin.exception.FlexiFinSystemException;
import com.korwe.thecore.messages.CoreMessage;
import com.korwe.thecore.messages.DataResponse;
import com.korwe.thecore.messages.ServiceRequest;
import com.korwe.thecore.messages.ServiceResponse;
import com.korwe.thecore.transport.CoreBus;
import com.rabbitmq.client.Channel;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A service core: takes the requests for its service off the bus, up to maxThreads at a time, and answers them.
 * The Spring context sets it going with start() and ends it with stop().
 */
public abstract class AbstractCoreService {

	private static final Logger LOG = LoggerFactory.getLogger(AbstractCoreService.class);

	/**
	 * Pool size; start() raises anything below 1 to 1, so 0 or -3 still gives one worker thread.
	 */
	private final int maxThreads;
	private ExecutorService executor;
	private Channel requestChannel;

	protected AbstractCoreService(final int maxThreads) {
		this.maxThreads = maxThreads;
	}

	/**
	 * The queue name follows the runtime subclass, so renaming a subclass moves it to another
	 * queue unless this method is overridden.
	 */
	public String getServiceName() {
		return getClass().getSimpleName();
	}

	public synchronized void start() {
		executor = Executors.newFixedThreadPool(Math.max(1, maxThreads));
		requestChannel = CoreBus.listen(CoreBus.serviceQueue(getServiceName()), false, new CoreBus.Listener() {
			public void onMessage(final CoreMessage message) {
				// The listener only queues the work, so the bus thread returns at once. Requests
				// beyond the pool size wait in the pool's unbounded queue.
				executor.submit(new Runnable() {
					public void run() {
						processRequest((ServiceRequest) message);
					}
				});
			}
		});
		LOG.info("Service {} is on the bus", getServiceName());
	}

	/**
	 * Closing the channel first stops new deliveries. shutdown() then lets queued and running
	 * requests finish, but it does not wait for them.
	 */
	public synchronized void stop() {
		CoreBus.close(requestChannel);
		if (executor != null) {
			executor.shutdown();
		}
	}

	protected void processRequest(final ServiceRequest request) {
		try {
			if ("ping".equalsIgnoreCase(request.getFunction())) {
				handlePingRequest(request);
			} else {
				handleServiceRequest(request);
			}
		} catch (FlexiFinException e) {
			sendErrorResponse(request, e);
		} catch (Exception e) {
			LOG.error("Unexpected error in {}.{}", getServiceName(), request.getFunction(), e);
			// A failure that is not a FlexiFinException is logged and sent as SYSTEM_UNEXPECTED
			// with no vars, so the reply's error message is the empty string.
			sendErrorResponse(request, new FlexiFinSystemException(e, ErrorCode.SYSTEM_UNEXPECTED, new String[] {}));
		}
	}

	protected abstract void handleServiceRequest(final ServiceRequest request);

	protected void handlePingRequest(final ServiceRequest request) {
		handleServiceRequest(request);
	}

	protected void handleUnsupportedFunctionRequest(final ServiceRequest request) {
		sendErrorResponse(request, new FlexiFinSystemException("system.unsupportedFunction", new String[] { getServiceName(), request.getFunction() }));
	}

	protected void sendErrorResponse(final ServiceRequest request, final FlexiFinException exception) {
		ServiceResponse response = new ServiceResponse(request.getSessionId(), request.getGuid(), false, false);
		response.setErrorCode(exception.getErrorCode());
		response.setErrorMessage(StringUtils.join(exception.getErrorVars(), '|'));
		sendResponse(response);
	}

	protected void sendResponse(final ServiceResponse response) {
		CoreBus.sendReply(response);
	}

	protected void sendData(final DataResponse dataResponse) {
		CoreBus.sendReply(dataResponse);
	}
}
