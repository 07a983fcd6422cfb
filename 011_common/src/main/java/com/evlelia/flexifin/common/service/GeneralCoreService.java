package com.evlelia.flexifin.common.service;

import com.evlelia.flexifin.Transport;
import com.evlelia.flexifin.annotation.ParamNames;
import com.evlelia.flexifin.exception.ErrorCode;
import com.evlelia.flexifin.exception.ErrorMessage;
import com.evlelia.flexifin.exception.FlexiFinException;
import com.evlelia.flexifin.exception.FlexiFinSystemException;
import com.evlelia.flexifin.exception.FlexiFinValidationException;
import com.evlelia.flexifin.service.CoreServiceClient;
import com.korwe.thecore.messages.DataResponse;
import com.korwe.thecore.messages.ServiceRequest;
import com.korwe.thecore.messages.ServiceResponse;
import com.thoughtworks.xstream.XStream;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.aop.support.AopUtils;

/**
 * A service core for any service interface T: finds the method the request names, binds its parameters by
 * {@link ParamNames}, calls the implementation and sends the result back as XStream XML.
 */
public class GeneralCoreService<T> extends AbstractCoreService {

	private static final Logger LOG = LoggerFactory.getLogger(GeneralCoreService.class);

	private final T delegate;
	private final String serviceName;
	protected final XStream xstream = Transport.createXStream();

	public GeneralCoreService(T delegate, String serviceName, int maxThreads) {
		super(maxThreads);
		this.delegate = delegate;
		this.serviceName = serviceName;
	}

	@Override
	public String getServiceName() {
		return serviceName;
	}

	@Override
	protected void handleServiceRequest(ServiceRequest request) {
		Method method = findMethod(request);
		if (method == null) {
			LOG.debug("Unsupported request {}.{}", serviceName, request.getFunction());
			handleUnsupportedFunctionRequest(request);
			return;
		}
		Object result;
		try {
			Object[] args = bindParameters(method, request);
			// The call goes to the same-signature public method of the delegate's runtime class,
			// since method may be the interface's. If that class has no such public method, the
			// result is a system error.
			result = delegate.getClass().getMethod(method.getName(), method.getParameterTypes()).invoke(delegate, args);
		} catch (InvocationTargetException e) {
			Throwable cause = e.getCause();
			// A FlexiFinException is rethrown as it is, so its error code and vars reach the
			// caller unchanged.
			if (cause instanceof FlexiFinException) {
				throw (FlexiFinException) cause;
			}
			List<ErrorMessage> errorMessages = errorMessages(cause);
			// Validation is recognised only by a getErrorMessageSet method. An empty set falls
			// through to the unexpected-error path below.
			if (!errorMessages.isEmpty()) {
				throw new FlexiFinValidationException(cause, errorMessages);
			}
			LOG.error("{}.{} failed", serviceName, request.getFunction(), cause);
			throw new FlexiFinSystemException(cause, ErrorCode.SYSTEM_UNEXPECTED, new String[] {});
		} catch (ReflectiveOperationException e) {
			// Binding errors thrown as RuntimeException are not caught here and leave this method
			// unchanged.
			throw new FlexiFinSystemException(e, ErrorCode.SYSTEM_UNEXPECTED, new String[] {});
		}
		// A void method gets a response only, flagged as carrying no data. Any other method sends
		// its data first, then a response flagged as carrying data, even when the result is null.
		if (method.getReturnType() == void.class) {
			sendResponse(new ServiceResponse(request.getSessionId(), request.getGuid(), true, false));
		} else {
			sendData(new DataResponse(request.getSessionId(), request.getGuid(), xstream.toXML(result)));
			sendResponse(new ServiceResponse(request.getSessionId(), request.getGuid(), true, true));
		}
	}

	/**
	 * The error messages a part's own validation exception carries (AccountingValidationException's getErrorMessageSet,
	 * a RuntimeException), the first of which the caller is answered with; none for any other exception.
	 */
	@SuppressWarnings("unchecked")
	private static List<ErrorMessage> errorMessages(Throwable cause) {
		try {
			// A missing method, a null or non-collection result, or a getter that throws all give
			// an empty list.
			return new ArrayList<ErrorMessage>((Collection<ErrorMessage>) cause.getClass().getMethod("getErrorMessageSet").invoke(cause));
		} catch (ReflectiveOperationException | RuntimeException notCarried) {
			return Collections.emptyList();
		}
	}

	/**
	 * The method of the service interface named by the request, else one of the implementation's own public methods;
	 * among overloads, the one whose parameter names are those of the request.
	 */
	private Method findMethod(ServiceRequest request) {
		Method found = null;
		Method best = null;
		// The interface is searched first, so its @ParamNames decide. The implementation's class,
		// unwrapped from any Spring AOP proxy, is searched only when the interface yields no match
		// or cannot be found.
		for (Class<?> type : new Class<?>[] { serviceInterface(), AopUtils.getTargetClass(delegate) }) {
			if (type == null) {
				continue;
			}
			for (Method method : type.getMethods()) {
				// Function names match ignoring case.
				if (method.getName().equalsIgnoreCase(request.getFunction())) {
					// An overload qualifies only if the request carries all of its parameter
					// names. Among qualifiers, the one with the most parameters wins, and ties
					// keep the first seen.
					if (request.getParameterNames().containsAll(java.util.Arrays.asList(CoreServiceClient.parameterNames(method)))) {
						best = best == null || method.getParameterTypes().length > best.getParameterTypes().length ? method : best;
					}
					found = found != null ? found : method;
				}
			}
			if (best != null) {
				return best;
			}
			// If no overload qualifies, the first name match is used, and its missing parameters
			// get defaults.
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private Class<?> serviceInterface() {
		// Walks up from the runtime class to the subclass that declares GeneralCoreService<X>;
		// QuoteServiceCore gives QuoteService. An argument that is not a plain class gives null.
		for (Class<?> type = getClass(); type != null && type != Object.class; type = type.getSuperclass()) {
			Type superType = type.getGenericSuperclass();
			if (superType instanceof ParameterizedType && ((ParameterizedType) superType).getRawType() == GeneralCoreService.class) {
				Type argument = ((ParameterizedType) superType).getActualTypeArguments()[0];
				return argument instanceof Class ? (Class<?>) argument : null;
			}
		}
		return null;
	}

	private Object[] bindParameters(Method method, ServiceRequest request) {
		String[] names = CoreServiceClient.parameterNames(method);
		Class<?>[] types = method.getParameterTypes();
		Object[] args = new Object[types.length];
		for (int i = 0; i < types.length; i++) {
			String value = request.getParameterValue(names[i]);
			// An absent parameter becomes null, or zero or false for a primitive, rather than an
			// error.
			args[i] = value == null ? defaultValue(types[i]) : readValue(value, types[i]);
		}
		return args;
	}

	/**
	 * Simple types come as plain text, or as XStream XML from callers that send every value that way; others as XStream XML.
	 */
	private Object readValue(String value, Class<?> type) {
		if (!CoreServiceClient.isSimpleType(type)) {
			return xstream.fromXML(value);
		}
		// Text in angle brackets is first decoded as XStream and the result read again as plain
		// text. If decoding fails, the whole text is taken literally.
		if (value.startsWith("<") && value.endsWith(">")) {
			try {
				return readValue(String.valueOf(xstream.fromXML(value)), type);
			} catch (RuntimeException notXStream) {
				LOG.debug("Parameter taken as plain text: {}", value);
			}
		}
		return plainValue(value, type);
	}

	/**
	 * The user a session stands for, as the sign-in stand-ins read it: the session id up to its first '_'
	 * ("alice_2f0c..." is alice's session), else the whole session id.
	 */
	public static String sessionUser(String sessionId) {
		// Only the first '_' counts: "a_b_c" gives "a", and "_x" gives an empty user.
		return sessionId.contains("_") ? sessionId.substring(0, sessionId.indexOf('_')) : sessionId;
	}

	/**
	 * A value of a simple type (see {@link CoreServiceClient#isSimpleType}) read from the plain text it travels as.
	 */
	public static Object plainValue(String value, Class<?> type) {
		// A primitive maps to its wrapper through its default value's class, so int becomes
		// Integer, whose valueOf(String) parses it.
		Class<?> boxed = type.isPrimitive() ? defaultValue(type).getClass() : type;
		if (boxed == String.class) {
			return value;
		} else if (boxed == Character.class) {
			// Only the first character is kept; empty text throws.
			return value.charAt(0);
		} else if (boxed == BigDecimal.class) {
			return new BigDecimal(value);
		} else if (boxed == BigInteger.class) {
			return new BigInteger(value);
		} else if (boxed.isEnum()) {
			// The constant's name must match exactly, or IllegalArgumentException is thrown.
			return enumValue(boxed, value);
		}
		try {
			// Parse errors thrown by valueOf arrive wrapped in InvocationTargetException, so they
			// surface as system.parameter.invalid with the text and type name. Boolean.valueOf
			// gives false for anything but "true", ignoring case.
			return boxed.getMethod("valueOf", String.class).invoke(null, value);
		} catch (ReflectiveOperationException e) {
			throw new FlexiFinSystemException(e, "system.parameter.invalid", new String[] { value, type.getName() });
		}
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private static Object enumValue(Class type, String value) {
		return Enum.valueOf(type, value);
	}

	/**
	 * A reference type gets null; int, the only primitive not tested above, falls through to zero.
	 */
	private static Object defaultValue(Class<?> type) {
		if (!type.isPrimitive()) {
			return null;
		} else if (type == boolean.class) {
			return Boolean.FALSE;
		} else if (type == char.class) {
			return Character.valueOf('\0');
		} else if (type == long.class) {
			return Long.valueOf(0);
		} else if (type == double.class) {
			return Double.valueOf(0);
		} else if (type == float.class) {
			return Float.valueOf(0);
		} else if (type == short.class) {
			return Short.valueOf((short) 0);
		} else if (type == byte.class) {
			return Byte.valueOf((byte) 0);
		}
		return Integer.valueOf(0);
	}
}
