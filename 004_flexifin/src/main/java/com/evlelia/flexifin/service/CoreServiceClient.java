/*
 * Calls a named function of a bus service for a session. It keeps one Transport per session id,
 * finds the service interface method that matches the call so it can learn each parameter's
 * declared type, and encodes each non-null parameter as plain text or XStream XML. It then sends
 * the request under the service's name and decodes the XML reply. Every request runs initSession
 * first, so a caller need not open a session beforehand; closeSession drops and closes one. All
 * access to the session map is synchronized on the client.
 */
package com.evlelia.flexifin.service;

import com.evlelia.flexifin.Transport;
import com.evlelia.flexifin.annotation.ParamNames;
import com.korwe.thecore.messages.DataResponse;
import com.korwe.thecore.messages.ServiceRequest;
import com.thoughtworks.xstream.XStream;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

/**
 * The caller's side of a service on the bus: sends a function call with its parameters and gives back the result,
 * or throws the service's error again.
 */
public abstract class CoreServiceClient<T> {

    /**
     * One XStream per client, used both to encode parameters and to decode replies.
     */
    private final XStream xstream = Transport.createXStream();
    /**
     * A plain HashMap; each read and write of it happens in a method or block synchronized on
     * this.
     */
    private final Map<String, Transport> sessions = new HashMap<String, Transport>();

    /**
     * The interface whose public methods are searched by name to find the declared types of a
     * call's parameters.
     */
    protected abstract Class<T> getServiceClass();

    protected abstract String getServiceName();

    /**
     * Reuses the session's Transport or creates and stores one, then calls Transport.initSession
     * even when the Transport already existed.
     */
    public synchronized boolean initSession(String sessionId) {
        Transport transport = sessions.get(sessionId);
        if (transport == null) {
            transport = new Transport();
            sessions.put(sessionId, transport);
        }
        return transport.initSession(sessionId);
    }

    public synchronized void closeSession(String sessionId) {
        // Removed before closing, so a later request for the same id builds a new Transport.
        Transport transport = sessions.remove(sessionId);
        if (transport != null) {
            transport.closeSession(sessionId);
        }
    }

    public Object makeServiceRequest(String functionName, String sessionId, Map<String, Object> params) {
        initSession(sessionId);
        Transport transport;
        synchronized (this) {
            transport = sessions.get(sessionId);
        }
        ServiceRequest request = new ServiceRequest(sessionId, functionName);
        request.setChoreography(getServiceName());
        // May be null; then declaredType is null and each value is encoded by its own runtime
        // class.
        Method method = findMethod(functionName, params);
        for (Map.Entry<String, Object> param : params.entrySet()) {
            // A null value is left off the request entirely instead of being sent as an empty
            // parameter.
            if (param.getValue() != null) {
                request.setParameter(param.getKey(), encode(param.getValue(), declaredType(method, param.getKey())));
            }
        }
        DataResponse data = transport.makeDataRequest(request, true);
        // A missing response or one without data gives null; any other reply is read back as
        // XStream XML.
        return data == null || data.getData() == null ? null : xstream.fromXML(data.getData());
    }

    /**
     * Values of simple types travel as plain text, which the service reads back by the type it declares; others as XStream XML.
     */
    private String encode(Object value, Class<?> declaredType) {
        Class<?> type = declaredType != null ? declaredType : value.getClass();
        // Both the declared type and the value must be simple; e.g. value 5 declared as Object
        // goes as XML, while 7 declared long goes as "7".
        if (isSimpleType(type) && isSimpleType(value.getClass())) {
            return value instanceof Enum ? ((Enum<?>) value).name() : String.valueOf(value);
        }
        return xstream.toXML(value);
    }

    public static boolean isSimpleType(Class<?> type) {
        // Any Number subclass counts, so BigDecimal is sent as text as well.
        return type.isPrimitive() || type == String.class || Number.class.isAssignableFrom(type) || type == Boolean.class
                || type == Character.class || type.isEnum();
    }

    private Method findMethod(String functionName, Map<String, Object> params) {
        Method byCount = null;
        for (Method method : getServiceClass().getMethods()) {
            if (method.getName().equals(functionName)) {
                ParamNames names = method.getAnnotation(ParamNames.class);
                // Names are compared as sets, so their order does not matter; the first method
                // whose names match the keys exactly is returned at once.
                if (names != null && new HashSet<String>(Arrays.asList(names.value())).equals(params.keySet())) {
                    return method;
                }
                if (method.getParameterTypes().length == params.size()) {
                    // Otherwise the last same-named method with as many parameters as keys wins,
                    // e.g. keys {id, name} pick f(Long, String) over f(Long); null if none fits.
                    byCount = method;
                }
            }
        }
        return byCount;
    }

    private static Class<?> declaredType(Method method, String paramName) {
        if (method == null) {
            return null;
        }
        int index = Arrays.asList(parameterNames(method)).indexOf(paramName);
        // A key that is not one of the method's parameter names gives null, so its value is
        // encoded by its runtime class.
        return index < 0 ? null : method.getParameterTypes()[index];
    }

    /**
     * The names of a service method's parameters on the bus: those its {@link ParamNames} gives, else those compiled in.
     */
    public static String[] parameterNames(Method method) {
        ParamNames names = method.getAnnotation(ParamNames.class);
        String[] parameterNames = new String[method.getParameterTypes().length];
        for (int i = 0; i < parameterNames.length; i++) {
            // Names come from the annotation by position; when it lists fewer names than there are
            // parameters, the rest come from reflection, which gives names such as arg0 unless the
            // class was compiled with -parameters.
            parameterNames[i] = names != null && i < names.value().length ? names.value()[i] : method.getParameters()[i].getName();
        }
        return parameterNames;
    }
}
