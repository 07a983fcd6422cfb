/*
 * Declares the RPC-style SOAP operations of the script engine: fetching the current script,
 * fetching its possible outcomes, and submitting a selected option as JSON, each keyed by a
 * session and a trace identifier.
 */
package com.pelvarex.webservice;

import com.pelvarex.dto.ScriptDetailsDTO;

import javax.jws.WebMethod;
import javax.jws.WebService;
import javax.jws.soap.SOAPBinding;

/**
 * Web Services compliant interface for Script Engine.
 */
@WebService
@SOAPBinding(style=SOAPBinding.Style.RPC)
public interface ScriptEngineFacade {
	static String END_STATE = "END_STATE";

@WebMethod
	ScriptDetailsDTO fetchCurrentScript(String sessionIdentifier, String traceIdentifier);

@WebMethod
	String submitLineItem(String sessionIdentifier, String traceIdentifier, String selectedOptionJson);

@WebMethod
	String[] fetchPossibleOutcomeList(String sessionIdentifier, String traceIdentifier);

}
