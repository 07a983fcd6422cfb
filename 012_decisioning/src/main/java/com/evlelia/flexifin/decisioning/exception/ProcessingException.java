package com.evlelia.flexifin.decisioning.exception;

/**
 * The decision web service could not work out an answer from valid facts.
 */
public class ProcessingException extends DecisionSystemException
{
	private static final long serialVersionUID = 1L;

	public ProcessingException(String errorCode, String... errorVars)
	{
		super(errorCode, errorVars);
	}
}
