/*
 * Stand-in for the Pelvarex script engine web service behind 002_com's ScriptEngineFacade (see README, stubs/):
 * the same JAX-WS contract (RPC, namespace http://webservice.pelvarex.com/, service ScriptEngineFacadeImplService),
 * serving the contact scripts of contact-scripts.txt and stepping each trace through them by the outcome submitted.
 */
package com.pelvarex.webservice;

import com.pelvarex.dto.ScriptDetailsDTO;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.jws.WebService;
import javax.jws.soap.SOAPBinding;

@WebService(name = "ScriptEngineFacade", targetNamespace = "http://webservice.pelvarex.com/",
        serviceName = "ScriptEngineFacadeImplService", portName = "ScriptEngineFacadeImplPort")
@SOAPBinding(style = SOAPBinding.Style.RPC)
public class ScriptEngineFacadeImpl {

    public static final String END_STATE = "END_STATE";

    private final Map<String, List<String>> scripts = new LinkedHashMap<String, List<String>>();
    private final String firstScript;
    /** The current script of each trace (session id and trace id). */
    private final Map<String, String> current = new ConcurrentHashMap<String, String>();

    public ScriptEngineFacadeImpl() throws IOException {
        BufferedReader in = new BufferedReader(new InputStreamReader(
                getClass().getResourceAsStream("/contact-scripts.txt"), StandardCharsets.UTF_8));
        try {
            for (String line; (line = in.readLine()) != null; ) {
                int colon = line.indexOf(':');
                if (!line.startsWith("#") && colon > 0) {
                    scripts.put(line.substring(0, colon).trim(), Arrays.asList(line.substring(colon + 1).trim().split("\\s+")));
                }
            }
        } finally {
            in.close();
        }
        firstScript = scripts.keySet().iterator().next();
    }

    public ScriptDetailsDTO fetchCurrentScript(String sessionIdentifier, String traceIdentifier) {
        String script = currentScript(sessionIdentifier, traceIdentifier);
        ScriptDetailsDTO details = new ScriptDetailsDTO();
        details.setScriptName(script);
        details.setOutcomes(new ArrayList<String>(outcomes(script)));
        return details;
    }

    /** Moves the trace on by the chosen outcome and answers with the script it is at now (END_STATE once ended). */
    public String submitLineItem(String sessionIdentifier, String traceIdentifier, String selectedOptionJson) {
        String trace = sessionIdentifier + "/" + traceIdentifier;
        String script = currentScript(sessionIdentifier, traceIdentifier);
        if (!outcomes(script).contains(selectedOptionJson)) {
            throw new IllegalArgumentException("Outcome " + selectedOptionJson + " is not one of script " + script + "'s " + outcomes(script));
        }
        if (END_STATE.equals(selectedOptionJson)) {
            current.remove(trace);
        } else {
            current.put(trace, selectedOptionJson);
        }
        return selectedOptionJson;
    }

    public String[] fetchPossibleOutcomeList(String sessionIdentifier, String traceIdentifier) {
        return outcomes(currentScript(sessionIdentifier, traceIdentifier)).toArray(new String[0]);
    }

    private String currentScript(String sessionIdentifier, String traceIdentifier) {
        String script = current.get(sessionIdentifier + "/" + traceIdentifier);
        return script != null ? script : firstScript;
    }

    private List<String> outcomes(String script) {
        List<String> outcomes = scripts.get(script);
        return outcomes != null ? outcomes : Collections.singletonList(END_STATE);
    }
}
