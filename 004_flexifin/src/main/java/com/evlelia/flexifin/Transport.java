package com.evlelia.flexifin;

import com.evlelia.flexifin.exception.ErrorCode;
import com.evlelia.flexifin.exception.FlexiFinServiceException;
import com.korwe.thecore.messages.CoreMessage;
import com.korwe.thecore.messages.DataResponse;
import com.korwe.thecore.messages.ServiceRequest;
import com.korwe.thecore.messages.ServiceResponse;
import com.korwe.thecore.transport.CoreBus;
import com.rabbitmq.client.Channel;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.security.ArrayTypePermission;
import com.thoughtworks.xstream.security.NoTypePermission;
import com.thoughtworks.xstream.security.NullPermission;
import com.thoughtworks.xstream.security.PrimitiveTypePermission;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Collection;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A session on the bus: sends service requests and waits on the session's own reply queue for their answers.
 */
public class Transport {

    private static final Logger LOG = LoggerFactory.getLogger(Transport.class);

    private static final long TIMEOUT_MILLIS = 120000;

    private String sessionId;
    private Channel replyChannel;
    private final Map<String, BlockingQueue<CoreMessage>> pending = new ConcurrentHashMap<String, BlockingQueue<CoreMessage>>();

    /**
     * XStream as the services and their callers use it: FlexiFin's own types, collections, dates and numbers.
     */
    public static XStream createXStream() {
        XStream xs = new XStream();
        xs.addPermission(NoTypePermission.NONE);
        xs.addPermission(NullPermission.NULL);
        xs.addPermission(PrimitiveTypePermission.PRIMITIVES);
        xs.addPermission(ArrayTypePermission.ARRAYS);
        xs.allowTypeHierarchy(Collection.class);
        xs.allowTypeHierarchy(Map.class);
        xs.allowTypeHierarchy(Date.class);
        xs.allowTypeHierarchy(Enum.class);
        xs.allowTypes(new Class[] { String.class, BigDecimal.class, BigInteger.class });
        xs.allowTypesByWildcard(new String[] { "com.evlelia.flexifin.**", "org.joda.time.**" });
        // the ping answer of CorePingService
        xs.alias("pingResult", Boolean.class);
        return xs;
    }

    public synchronized boolean initSession(String sessionId) {
        if (replyChannel != null) {
            return true;
        }
        this.sessionId = sessionId;
        replyChannel = CoreBus.listen(CoreBus.sessionQueue(sessionId), true, new CoreBus.Listener() {
            public void onMessage(CoreMessage message) {
                BlockingQueue<CoreMessage> answers = pending.get(message.getGuid());
                if (answers != null) {
                    answers.add(message);
                } else {
                    LOG.debug("Answer {} not waited for in session {}", message.getGuid(), message.getSessionId());
                }
            }
        });
        return true;
    }

    public synchronized void closeSession(String sessionId) {
        CoreBus.close(replyChannel);
        replyChannel = null;
    }

    public String getSessionId() {
        return sessionId;
    }

    /**
     * @return whether the service carried the request out; false when it failed or did not answer in time
     */
    public boolean makeRequest(ServiceRequest request) {
        Object[] answer = exchange(request);
        return answer != null && ((ServiceResponse) answer[0]).isSuccessful();
    }

    /**
     * @return the data that answers the request, or null when the service gave none or did not answer in time
     * @throws FlexiFinServiceException with the service's error code and variables when the service failed
     */
    public DataResponse makeDataRequest(ServiceRequest request) {
        return makeDataRequest(request, false);
    }

    /**
     * As makeDataRequest(request), but a service that does not answer in time is an error too when timeoutIsError.
     */
    public DataResponse makeDataRequest(ServiceRequest request, boolean timeoutIsError) {
        Object[] answer = exchange(request);
        if (answer == null && timeoutIsError) {
            throw new FlexiFinServiceException(ErrorCode.SYSTEM_RESPONSE_TIMEOUT, request.getChoreography() + "." + request.getFunction());
        } else if (answer == null) {
            return null;
        }
        ServiceResponse response = (ServiceResponse) answer[0];
        if (!response.isSuccessful()) {
            String message = response.getErrorMessage();
            String[] vars = message == null || message.isEmpty() ? new String[0] : message.split("\\|", -1);
            throw new FlexiFinServiceException(response.getErrorCode(), vars);
        }
        return (DataResponse) answer[1];
    }

    /**
     * Sends the request and waits for its response and, when the response says there is some, its data.
     */
    private Object[] exchange(ServiceRequest request) {
        if (replyChannel == null) {
            initSession(request.getSessionId());
        }
        BlockingQueue<CoreMessage> answers = new LinkedBlockingQueue<CoreMessage>();
        pending.put(request.getGuid(), answers);
        try {
            CoreBus.sendRequest(request);
            ServiceResponse response = null;
            DataResponse data = null;
            long deadline = System.currentTimeMillis() + TIMEOUT_MILLIS;
            while (response == null || (response.isSuccessful() && response.hasData() && data == null)) {
                CoreMessage message = answers.poll(deadline - System.currentTimeMillis(), TimeUnit.MILLISECONDS);
                if (message == null) {
                    LOG.error("{}.{} did not answer in time", request.getChoreography(), request.getFunction());
                    return null;
                } else if (message instanceof ServiceResponse) {
                    response = (ServiceResponse) message;
                } else if (message instanceof DataResponse) {
                    data = (DataResponse) message;
                }
            }
            return new Object[] { response, data };
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new FlexiFinServiceException(e, ErrorCode.SYSTEM_RESPONSE_TIMEOUT, request.getFunction());
        } finally {
            pending.remove(request.getGuid());
        }
    }
}
