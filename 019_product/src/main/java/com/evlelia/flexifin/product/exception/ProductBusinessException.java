/*
 * FlexiFinException for product business-rule failures: each constructor passes the error code and
 * its message variables, with an optional cause, to the parent and marks the error type
 * BusinessRule.
 */
package com.evlelia.flexifin.product.exception;

import com.evlelia.flexifin.exception.ErrorType;
import com.evlelia.flexifin.exception.FlexiFinException;

public class ProductBusinessException extends FlexiFinException {
	private static final long serialVersionUID = 1L;

	public ProductBusinessException(String errorCode, Object... errorVars) {
		super(errorCode, errorVars);
		setErrorType(ErrorType.BusinessRule);
	}

	public ProductBusinessException(Throwable cause, String errorCode, Object... errorVars) {
		super(cause, errorCode, errorVars);
		setErrorType(ErrorType.BusinessRule);
	}
}
