/*
 * API errors: both constructors forward code, variables and optional cause to FlexiFinException,
 * then mark the error type as API.
 */
package com.evlelia.flexifin.exception;

public class FlexiFinApiException extends FlexiFinException{

    public FlexiFinApiException(String errorCode, String... errorVars) {
        super(errorCode, errorVars);
        this.setErrorType(ErrorType.API);
    }

    public FlexiFinApiException(Throwable cause, String errorCode, String... errorVars) {
        super(cause, errorCode, errorVars);
        this.setErrorType(ErrorType.API);
    }




}
