package com.evlelia.flexifin.decisioning.exception;

/**
 * The decision web service refused the facts it was sent.
 */
public class ValidationException extends DecisionValidationException
{
	private static final long serialVersionUID = 1L;

	public ValidationException(String errorCode, String... errorVars)
	{
		super(errorCode, errorVars);
	}
}
