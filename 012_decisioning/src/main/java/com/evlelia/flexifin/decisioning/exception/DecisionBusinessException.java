/*
 * Business exception whose constructors forward a message code, parameters and an optional cause,
 * then tag the error type as BusinessRule.
 */
package com.evlelia.flexifin.decisioning.exception;

import com.evlelia.flexifin.exception.ErrorType;
import com.evlelia.flexifin.exception.FlexiFinBusinessException;

public class DecisionBusinessException extends FlexiFinBusinessException
{
	private static final long serialVersionUID = 1L;

	public DecisionBusinessException(String messageCode, String... parms)
	{
		super(messageCode, parms);
		setErrorType(ErrorType.BusinessRule);
	}

	public DecisionBusinessException(Throwable cause, String messageCode, String... parms)
	{
		super(cause, messageCode, parms);
		setErrorType(ErrorType.BusinessRule);
	}
}
