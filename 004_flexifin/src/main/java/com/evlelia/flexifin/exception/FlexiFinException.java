/*
 * Keeps the error code and its variables as strings, plus an error type that starts as System;
 * each constructor ends in the one taking a cause and Object varargs, which also builds the
 * message the superclass holds.
 */
package com.evlelia.flexifin.exception;

import java.util.Arrays;

/**
 * Base of the FlexiFin exceptions: an error code and the variables that fill its message, and the type of error.
 */
public class FlexiFinException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    private final String errorCode;
    private final String[] errorVars;
    /**
     * No constructor sets this, so it stays System unless setErrorType is called after
     * construction.
     */
    private ErrorType errorType = ErrorType.System;

    public FlexiFinException(String errorCode, String... errorVars) {
        this(null, errorCode, (Object[]) errorVars);
    }

    public FlexiFinException(Throwable cause, String errorCode, String... errorVars) {
        this(cause, errorCode, (Object[]) errorVars);
    }

    public FlexiFinException(String errorCode, Object... errorVars) {
        this(null, errorCode, errorVars);
    }

    public FlexiFinException(Throwable cause, String errorCode, Object... errorVars) {
        // Example: code "E1" with vars ("a", 5) gives the message "E1 [a, 5]"; a null vars array
        // gives just "E1".
        super(errorCode + (errorVars == null ? "" : " " + Arrays.toString(errorVars)), cause);
        this.errorCode = errorCode;
        // A null vars array becomes an empty array, so getErrorVars never returns null.
        this.errorVars = new String[errorVars == null ? 0 : errorVars.length];
        for (int i = 0; i < this.errorVars.length; i++) {
            // Each non-null variable is turned into text by String.valueOf, e.g. 5 becomes "5"; a
            // null variable stays null.
            this.errorVars[i] = errorVars[i] == null ? null : String.valueOf(errorVars[i]);
        }
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String[] getErrorVars() {
        // Returns the held array itself, so a change the caller makes to it shows in this
        // exception.
        return errorVars;
    }

    public ErrorType getErrorType() {
        return errorType;
    }

    public void setErrorType(ErrorType errorType) {
        this.errorType = errorType;
    }
}
