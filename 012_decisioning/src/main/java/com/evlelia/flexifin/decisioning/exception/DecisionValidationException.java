/*
 * Validation error, thrown by the questions when a reply string is not a JSON object; constructors
 * forward code, variables and optional cause, then tag it with ErrorType.Validation.
 */
package com.evlelia.flexifin.decisioning.exception;

import com.evlelia.flexifin.exception.ErrorType;
import com.evlelia.flexifin.exception.FlexiFinException;

public class DecisionValidationException extends FlexiFinException
{

	private static final long serialVersionUID = 1L;

	public DecisionValidationException(String errorCode, String... errorVars)
	{
		super(errorCode, errorVars);
		setErrorType(ErrorType.Validation);
	}

	public DecisionValidationException(Throwable cause, String errorCode, String... errorVars)
	{
		super(cause, errorCode, errorVars);
		setErrorType(ErrorType.Validation);
	}

}
