package com.evlelia.flexifin.masterdata.exception;

import com.evlelia.flexifin.exception.ErrorType;
import com.evlelia.flexifin.exception.FlexiFinServiceException;

/**
 * Indicates that a service method could not succesfuly be executed.<br>
 * <br>
 * Errors are classrified as follows:<br>
 * <ul>
 * <li>Service: Invalid method calls, system failures.</li>
 * </ul>
 * 
 * @see ErrorType
 */
public class MasterDataServiceException extends FlexiFinServiceException {
	private static final long serialVersionUID = 1L;

	public MasterDataServiceException(String errorCode, Object... errorVars) {
		super(errorCode, errorVars);
		setErrorType(ErrorType.Service);
	}

	public MasterDataServiceException(Throwable cause, String errorCode, Object... errorVars) {
		super(cause, errorCode, errorVars);
		setErrorType(ErrorType.Service);
	}

}
