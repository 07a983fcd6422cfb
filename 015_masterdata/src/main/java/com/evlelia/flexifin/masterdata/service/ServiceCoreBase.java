package com.evlelia.flexifin.masterdata.service;

import com.google.common.base.Joiner;
import com.korwe.thecore.messages.DataResponse;
import com.korwe.thecore.messages.ServiceRequest;
import com.korwe.thecore.messages.ServiceResponse;
import com.evlelia.flexifin.common.service.ping.CorePingService;
import com.evlelia.flexifin.exception.FlexiFinException;
import com.evlelia.flexifin.service.ping.PingService;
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

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class ServiceCoreBase extends CorePingService {

	private final Logger logger = LoggerFactory.getLogger(getClass().getName());

	protected Logger getLogger() {
		return logger;
	}

	/**
	 * XStream converter for DTO
	 */
	protected TypedXStream xstream = new TypedXStream(createXStream());

	protected ServiceCoreBase(PingService pingService, int maxThreads) {
		super(pingService, maxThreads);
	}

	private static XStream createXStream() {
		XStream xs = new XStream();
		xs.addPermission(NoTypePermission.NONE);
		xs.addPermission(NullPermission.NULL);
		xs.addPermission(PrimitiveTypePermission.PRIMITIVES);
		xs.addPermission(ArrayTypePermission.ARRAYS);
		xs.allowTypeHierarchy(Collection.class);
		xs.allowTypeHierarchy(Map.class);
		xs.allowTypeHierarchy(Date.class);
		xs.allowTypes(new Class[] { String.class, BigDecimal.class, BigInteger.class });
		xs.allowTypesByWildcard(new String[] { "com.evlelia.flexifin.**" });
		return xs;
	}

	/** The XStream of the DTOs, whose fromXML gives the type the caller assigns it to. */
	protected static class TypedXStream {
		private final XStream xs;

		TypedXStream(XStream xs) {
			this.xs = xs;
		}

		@SuppressWarnings("unchecked")
		public <T> T fromXML(String xml) {
			return (T) xs.fromXML(xml);
		}

		public String toXML(Object obj) {
			return xs.toXML(obj);
		}
	}

	protected TypedXStream getXstream() {
		return xstream;
	}

	protected void sendSuccessResponse(ServiceRequest request) {
		ServiceResponse response = new ServiceResponse(request.getSessionId(), request.getGuid(), true, false);
		sendResponse(response);
	}

	protected void sendSuccessDataResponses(ServiceRequest request, Object data) {
		DataResponse dataResponse = new DataResponse(request.getSessionId(), request.getGuid(), xstream.toXML(data));
		sendData(dataResponse);

		ServiceResponse response = new ServiceResponse(request.getSessionId(), request.getGuid(), true, true);
		sendResponse(response);
	}

	protected void sendErrorResponse(ServiceRequest request, FlexiFinException exception) {
		ServiceResponse response = new ServiceResponse(request.getSessionId(), request.getGuid(), false, false);
		response.setErrorCode(exception.getErrorCode());
		getLogger().error("Returning error response from service", exception);
		response.setErrorMessage(Joiner.on('|').join(exception.getErrorVars()));

		sendResponse(response);
	}
}
