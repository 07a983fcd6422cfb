package com.evlelia.flexifin.masterdata.exception;

/**
 * A data access failure inside the masterdata DAOs; callers wrap it in a {@link MasterdataSystemException} or
 * {@link MasterdataBusinessException}.
 */
public class DataException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public DataException(String message) {
		super(message);
	}

	public DataException(String message, Throwable cause) {
		super(message, cause);
	}

}
