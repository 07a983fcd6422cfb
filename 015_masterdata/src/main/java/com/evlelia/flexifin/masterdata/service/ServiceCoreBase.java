/*
 * Shared base for the master-data service cores. For each request it keeps the request in a
 * thread-local and sets a Spring Security authentication for the session's user, then clears both
 * once the request ends. It builds an XStream that reads only allow-listed types, and wraps it in
 * TypedXStream: XML input is deserialized, while plain text is converted to the type the service
 * interface declares for the parameter holding that text. The helpers at the end send success,
 * data and error responses keyed by the request's session id and guid.
 */
package com.evlelia.flexifin.masterdata.service;

import com.google.common.base.Joiner;
import com.korwe.thecore.messages.DataResponse;
import com.korwe.thecore.messages.ServiceRequest;
import com.korwe.thecore.messages.ServiceResponse;
import com.evlelia.flexifin.common.service.GeneralCoreService;
import com.evlelia.flexifin.common.service.ping.CorePingService;
import com.evlelia.flexifin.exception.FlexiFinException;
import com.evlelia.flexifin.service.CoreServiceClient;
import com.evlelia.flexifin.service.ping.PingService;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.security.ArrayTypePermission;
import com.thoughtworks.xstream.security.NoTypePermission;
import com.thoughtworks.xstream.security.NullPermission;
import com.thoughtworks.xstream.security.PrimitiveTypePermission;

import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.util.ClassUtils;

public abstract class ServiceCoreBase extends CorePingService {

	private final Logger logger = LoggerFactory.getLogger(getClass().getName());

	protected Logger getLogger() {
		return logger;
	}

	/**
	 * XStream converter for DTO
	 */
	protected TypedXStream xstream = new TypedXStream(createXStream());

	/** The service and the request being handled, by whose declared types fromXML reads plain-text values. */
	private final PingService service;
	/**
	 * Holds the request only while processRequest runs, so that fromXML can see which parameter a
	 * plain-text value came from.
	 */
	private static final ThreadLocal<ServiceRequest> REQUEST = new ThreadLocal<ServiceRequest>();

	protected ServiceCoreBase(PingService pingService, int maxThreads) {
		super(pingService, maxThreads);
		this.service = pingService;
	}

	/**
	 * Serves the request as the user its session stands for ({@link GeneralCoreService#sessionUser}), as the workflow
	 * process does.
	 */
	@Override
	protected void processRequest(ServiceRequest request) {
		// The request is stored before super.processRequest runs, so fromXML calls made on this
		// thread during handling can find it.
		REQUEST.set(request);
		String username = GeneralCoreService.sessionUser(request.getSessionId());
		// The three-argument token is created as authenticated, with no credentials and no
		// authorities, so the principal is just the session's username.
		SecurityContextHolder.getContext().setAuthentication(
				new UsernamePasswordAuthenticationToken(username, null, Collections.<GrantedAuthority> emptyList()));
		try {
			super.processRequest(request);
		} finally {
			// Both are cleared in finally, even if handling throws, so the thread does not carry
			// this request or user into whatever it runs next.
			REQUEST.remove();
			SecurityContextHolder.clearContext();
		}
	}

	private static XStream createXStream() {
		XStream xs = new XStream();
		// NONE clears all permissions first, so only the types allowed below can be deserialized.
		// Any other type makes fromXML throw.
		xs.addPermission(NoTypePermission.NONE);
		xs.addPermission(NullPermission.NULL);
		xs.addPermission(PrimitiveTypePermission.PRIMITIVES);
		xs.addPermission(ArrayTypePermission.ARRAYS);
		xs.allowTypeHierarchy(Collection.class);
		xs.allowTypeHierarchy(Map.class);
		xs.allowTypeHierarchy(Date.class);
		xs.allowTypes(new Class[] { String.class, BigDecimal.class, BigInteger.class });
		// "**" also matches subpackages, so every class under these package roots is allowed.
		xs.allowTypesByWildcard(new String[] { "com.evlelia.flexifin.**", "org.joda.time.**" });
		return xs;
	}

	/**
	 * The XStream of the DTOs, whose fromXML gives the type the caller assigns it to. CoreServiceClient sends values
	 * of simple types as plain text: those are read as the type the service interface declares for the parameter.
	 */
	protected class TypedXStream {
		private final XStream xs;

		TypedXStream(XStream xs) {
			this.xs = xs;
		}

		@SuppressWarnings("unchecked")
		public <T> T fromXML(String xml) {
			if (xml == null) {
				return null;
			}
			// Input that does not start with "<" is treated as a plain value, such as "42" or
			// "true", and not as XML.
			return (T) (xml.startsWith("<") ? xs.fromXML(xml) : plainValue(xml, REQUEST.get()));
		}

		public String toXML(Object obj) {
			return xs.toXML(obj);
		}
	}

	private Object plainValue(String text, ServiceRequest request) {
		Class<?> type = null;
		// The type comes from the first parameter whose value equals the text. The loop keeps
		// going, but once a type has been found it is no longer replaced.
		for (String name : request == null ? Collections.<String> emptySet() : request.getParameterNames()) {
			if (type == null && text.equals(request.getParameterValue(name))) {
				type = declaredType(request, name);
			}
		}
		if (type == null) {
			// This fallback applies when no declared type is found: "-42" becomes a Long and
			// "true" a Boolean. "TRUE" and "4.5" stay String, because both patterns are
			// case-sensitive and match whole strings only.
			type = text.matches("-?\\d+") ? Long.class : text.matches("true|false") ? Boolean.class : String.class;
		}
		return GeneralCoreService.plainValue(text, type);
	}

	/**
	 * The type the service interface declares for the parameter of that name (ignoring case), else for the one
	 * parameter of the method whose name the request does not carry.
	 */
	private Class<?> declaredType(ServiceRequest request, String paramName) {
		// Only the first method whose name matches the request function ignoring case is checked;
		// once one is found, the search returns.
		for (Class<?> type : ClassUtils.getAllInterfaces(service)) {
			for (Method method : type.getMethods()) {
				if (method.getName().equalsIgnoreCase(request.getFunction())) {
					String[] names = CoreServiceClient.parameterNames(method);
					Class<?> unmatched = null;
					int unmatchedCount = 0;
					for (int i = 0; i < names.length; i++) {
						String name = names[i];
						if (paramName.equalsIgnoreCase(name)) {
							return method.getParameterTypes()[i];
						} else if (!containsIgnoreCase(request.getParameterNames(), name)) {
							unmatched = method.getParameterTypes()[i];
							unmatchedCount++;
						}
					}
					return unmatchedCount == 1 ? unmatched : null;
				}
			}
		}
		return null;
	}

	private static boolean containsIgnoreCase(Set<String> names, String name) {
		for (String each : names) {
			if (each.equalsIgnoreCase(name)) {
				return true;
			}
		}
		return false;
	}

	protected TypedXStream getXstream() {
		return xstream;
	}

	protected void sendSuccessResponse(ServiceRequest request) {
		ServiceResponse response = new ServiceResponse(request.getSessionId(), request.getGuid(), true, false);
		sendResponse(response);
	}

	protected void sendSuccessDataResponses(ServiceRequest request, Object data) {
		// The data message is sent before the final response, and its ServiceResponse differs from
		// sendSuccessResponse's only in having the fourth flag set to true.
		DataResponse dataResponse = new DataResponse(request.getSessionId(), request.getGuid(), xstream.toXML(data));
		sendData(dataResponse);

		ServiceResponse response = new ServiceResponse(request.getSessionId(), request.getGuid(), true, true);
		sendResponse(response);
	}

	protected void sendErrorResponse(ServiceRequest request, FlexiFinException exception) {
		ServiceResponse response = new ServiceResponse(request.getSessionId(), request.getGuid(), false, false);
		response.setErrorCode(exception.getErrorCode());
		getLogger().error("Returning error response from service", exception);
		// The error variables are joined with '|', so ["a", "b"] becomes the message "a|b".
		response.setErrorMessage(Joiner.on('|').join(exception.getErrorVars()));

		sendResponse(response);
	}
}
