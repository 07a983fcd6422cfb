/*
 * Signals a master data business rule failure. Both constructors forward the key and arguments to
 * FlexiFinException, then set the error type to BusinessRule.
 */
package com.evlelia.flexifin.masterdata.exception;

import com.evlelia.flexifin.exception.ErrorType;
import com.evlelia.flexifin.exception.FlexiFinException;

public class MasterdataBusinessException extends FlexiFinException {
	private static final long serialVersionUID = 1L;

	public MasterdataBusinessException(String errorCode, Object... errorVars) {
		super(errorCode, errorVars);
		setErrorType(ErrorType.BusinessRule);
	}

	public MasterdataBusinessException(Throwable cause, String errorCode, Object... errorVars) {
		super(cause, errorCode, errorVars);
		setErrorType(ErrorType.BusinessRule);
	}

}
