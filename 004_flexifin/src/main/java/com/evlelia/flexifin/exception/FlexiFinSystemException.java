/*
 * System errors typed as System; constructors come in pairs with and without a cause, each taking
 * String or Object variables.
 */
package com.evlelia.flexifin.exception;

public class FlexiFinSystemException extends FlexiFinException {

    public FlexiFinSystemException(String errorCode, String... errorVars) {
        super(errorCode, errorVars);
        this.setErrorType(ErrorType.System);
    }

    public FlexiFinSystemException(Throwable cause, String errorCode, String... errorVars) {
        super(cause, errorCode, errorVars);
        this.setErrorType(ErrorType.System);
    }

    /**
     * Reached only when a variable is not a String, e.g. (code, 42); overload resolution prefers
     * the String... form above whenever every variable is a String.
     */
    public FlexiFinSystemException(String errorCode, Object... errorVars) {
        super(errorCode, errorVars);
        this.setErrorType(ErrorType.System);
    }

    public FlexiFinSystemException(Throwable cause, String errorCode, Object... errorVars) {
        super(cause, errorCode, errorVars);
        this.setErrorType(ErrorType.System);
    }



}
