/*
 * FlexiFinException for product system failures: each constructor passes the error code and its
 * message variables, with an optional cause, to the parent and marks the error type System.
 */
package com.evlelia.flexifin.product.exception;

import com.evlelia.flexifin.exception.ErrorType;
import com.evlelia.flexifin.exception.FlexiFinException;

public class ProductSystemException extends FlexiFinException {
	private static final long serialVersionUID = 1L;

	public ProductSystemException(String errorCode, Object... errorVars) {
		super(errorCode, errorVars);
		setErrorType(ErrorType.System);
	}

	public ProductSystemException(Throwable cause, String errorCode, Object... errorVars) {
		super(cause, errorCode, errorVars);
		setErrorType(ErrorType.System);
	}
}
