package com.evlelia.flexifin.masterdata.exception;

import com.evlelia.flexifin.exception.ErrorType;
import com.evlelia.flexifin.exception.FlexiFinSystemException;

/**
 * Indicates that a service method could not succesfuly be executed.<br>
 * <br>
 * Errors are classrified as follows:<br>
 * <ul>
 * <li>System: Unexpected system failures.</li>
 * </ul>
 * 
 * @see ErrorType
 */
public class MasterdataSystemException extends FlexiFinSystemException {
	private static final long serialVersionUID = 1L;

	public MasterdataSystemException(String errorCode, Object... errorVars) {
		super(errorCode, errorVars);
		setErrorType(ErrorType.System);
	}

	public MasterdataSystemException(Throwable cause, String errorCode, Object... errorVars) {
		super(cause, errorCode, errorVars);
		setErrorType(ErrorType.System);
	}

}
