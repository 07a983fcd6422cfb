/*
 * Signals a system-level accounting failure built from an error code and its variables, optionally
 * wrapping a cause. Each constructor sets ErrorType.System after the superclass constructor runs.
 */
package com.evlelia.flexifin.accounting.exception;

import com.evlelia.flexifin.exception.ErrorType;
import com.evlelia.flexifin.exception.FlexiFinException;

public class AccountingSystemException extends FlexiFinException {

	private static final long serialVersionUID = 1L;

	public AccountingSystemException(String errorCode, Object... errorVars) {
		super(errorCode, errorVars);
		this.setErrorType(ErrorType.System);
	}

	public AccountingSystemException(Throwable cause, String errorCode, Object... errorVars) {
		super(cause, errorCode, errorVars);
		this.setErrorType(ErrorType.System);
	}
}
