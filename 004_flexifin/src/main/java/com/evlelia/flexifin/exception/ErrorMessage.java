/*
 * Pairs an error code with the variables for its message, and gives the pair value equality and a
 * matching hash.
 */
package com.evlelia.flexifin.exception;

import java.util.Arrays;
import java.util.Objects;

public class ErrorMessage {
    private String errorCode;
    private String[] errorVars;

    public ErrorMessage(String errorCode, String... errorVars) {
        this.errorCode = errorCode;
        this.errorVars = errorVars;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String[] getErrorVars() {
        return errorVars;
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ErrorMessage that = (ErrorMessage) o;
        // Arrays.equals compares the variables one by one, so two messages with the same code and
        // strings in separate arrays are equal, and two null arrays match.
        return Objects.equals(errorCode, that.errorCode) && Arrays.equals(errorVars, that.errorVars);
    }

    @Override
    public int hashCode() {
        // Uses the same two fields as equals, so equal messages always hash alike; a null code
        // adds 0.
        return 31 * Objects.hashCode(errorCode) + Arrays.hashCode(errorVars);
    }

}
