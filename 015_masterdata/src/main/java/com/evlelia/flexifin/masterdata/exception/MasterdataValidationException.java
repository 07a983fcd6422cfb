package com.evlelia.flexifin.masterdata.exception;

import com.evlelia.flexifin.exception.ErrorType;
import com.evlelia.flexifin.exception.FlexiFinValidationException;

/**
 * Indicates that a input from the consumer of the service was invalid.<br>
 * <br>
 * Errors are classrified as follows:<br>
 * <ul>
 * <li>Validation: Invalid input supplied by the consumer.</li>
 * </ul>
 * 
 * @see ErrorType
 */
public class MasterdataValidationException extends FlexiFinValidationException {
	private static final long serialVersionUID = 1L;

	public MasterdataValidationException(String errorCode, Object... errorVars) {
		super(errorCode, errorVars);
		setErrorType(ErrorType.Validation);
	}

	public MasterdataValidationException(String errorCode, String... errorVars) {
		super(errorCode, errorVars);
		setErrorType(ErrorType.Validation);
	}

	public MasterdataValidationException(Throwable cause, String errorCode, String... errorVars) {
		super(cause, errorCode, errorVars);
		setErrorType(ErrorType.Validation);
	}

}
