package com.evlelia.flexifin.masterdata.affordability.exception;

/**
 * 
 * This exception is used to for all exceptions in this package
 * 
 **/

public class DroolsException extends Exception {

	/**
	 *  serial version uid
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * Message for the exception
	 */
	private String message = null;
	
	/**
	 * Inner exception
	 */
	private Exception innerException = null;
	
	/**
	 * Basic exception with message as string
	 * @param message
	 */
	public DroolsException(String message) {
		this.message = message;
	}
	
	/**
	 * Exception with message and inner exception
	 * @param message
	 * @param e
	 */
	public DroolsException(String message, Exception e) {
		this.message = message;
		this.innerException = e;
	}
	
	@Override
	public String toString() {
		StringBuilder s = new StringBuilder();
		s.append(message);
		if (innerException != null) {
			s.append("\n"); s.append(innerException.getMessage());
			s.append(innerException.getStackTrace()); s.append("\n");
		}
		return s.toString();
	}	
}
