/*
 * Service-layer errors typed as Service, with four constructors: with or without a cause, and with
 * String or Object variables.
 */
package com.evlelia.flexifin.exception;

public class FlexiFinServiceException extends FlexiFinException {

    public FlexiFinServiceException(String errorCode, String... errorVars) {
        super(errorCode, errorVars);
        this.setErrorType(ErrorType.Service);
    }

    public FlexiFinServiceException(Throwable cause, String errorCode, String... errorVars) {
        super(cause, errorCode, errorVars);
        this.setErrorType(ErrorType.Service);
    }

    /**
     * Chosen when any variable is not a String, e.g. (code, "id", 5); an all-String call such as
     * (code, "id") binds to the more specific String... form instead.
     */
    public FlexiFinServiceException(String errorCode, Object... errorVars) {
        super(errorCode, errorVars);
        this.setErrorType(ErrorType.Service);
    }

    public FlexiFinServiceException(Throwable cause, String errorCode, Object... errorVars) {
        super(cause, errorCode, errorVars);
        this.setErrorType(ErrorType.Service);
    }
}
