/*
 * Signals a collections-module business-rule failure. Both constructors pass the error code and
 * its variables (and, in the second, a cause) to FlexiFinException, then set the error type to
 * BusinessRule.
 */
package com.evlelia.flexifin.collections.exception;

import com.evlelia.flexifin.exception.ErrorType;
import com.evlelia.flexifin.exception.FlexiFinException;

public class CollectionsBusinessException extends FlexiFinException {

	private static final long serialVersionUID = 1L;

	public CollectionsBusinessException(String errorCode, Object... errorVars) {
		super(errorCode, errorVars);
		setErrorType(ErrorType.BusinessRule);
	}

	public CollectionsBusinessException(Throwable cause, String errorCode, Object... errorVars) {
		super(cause, errorCode, errorVars);
		setErrorType(ErrorType.BusinessRule);
	}
}
