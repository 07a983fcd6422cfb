/*
 * Counterpart for system failures in the collections module. Each constructor passes the error
 * code, its variables and optionally a cause to FlexiFinException, then sets the error type to
 * System.
 */
package com.evlelia.flexifin.collections.exception;

import com.evlelia.flexifin.exception.ErrorType;
import com.evlelia.flexifin.exception.FlexiFinException;

public class CollectionsSystemException extends FlexiFinException {

	private static final long serialVersionUID = 1L;

	public CollectionsSystemException(String errorCode, Object... errorVars) {
		super(errorCode, errorVars);
		setErrorType(ErrorType.System);
	}

	public CollectionsSystemException(Throwable cause, String errorCode, Object... errorVars) {
		super(cause, errorCode, errorVars);
		setErrorType(ErrorType.System);
	}
}
