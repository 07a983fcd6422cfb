/*
 * System error, thrown here when the engine returns nothing or the wrong count, the proxy call
 * fails, or a reply cannot be mapped; it is tagged with ErrorType.System.
 */
package com.evlelia.flexifin.decisioning.exception;

import com.evlelia.flexifin.exception.ErrorType;
import com.evlelia.flexifin.exception.FlexiFinException;

public class DecisionSystemException extends FlexiFinException
{

	private static final long serialVersionUID = 1L;

	public DecisionSystemException(String errorCode, String... errorVars)
	{
		super(errorCode, errorVars);
		setErrorType(ErrorType.System);
	}

	public DecisionSystemException(Throwable cause, String errorCode, String... errorVars)
	{
		super(cause, errorCode, errorVars);
		setErrorType(ErrorType.System);
	}

}
