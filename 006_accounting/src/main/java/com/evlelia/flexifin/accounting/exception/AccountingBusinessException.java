/*
 * Signals a business-rule failure in accounting. Both constructors pass the error code and its
 * variables to FlexiFinException, then tag the error type as BusinessRule.
 */
package com.evlelia.flexifin.accounting.exception;

import com.evlelia.flexifin.exception.ErrorType;
import com.evlelia.flexifin.exception.FlexiFinException;

public class AccountingBusinessException extends FlexiFinException {

	private static final long serialVersionUID = 1L;

	public AccountingBusinessException(String errorCode, Object... errorVars) {
		super(errorCode, errorVars);
		this.setErrorType(ErrorType.BusinessRule);
	}

	/**
	 * Same as above, but also keeps the underlying cause for the stack trace.
	 */
	public AccountingBusinessException(Throwable cause, String errorCode, Object... errorVars) {
		super(cause, errorCode, errorVars);
		this.setErrorType(ErrorType.BusinessRule);
	}
}
