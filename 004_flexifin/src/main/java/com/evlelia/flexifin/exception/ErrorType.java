/*
 * Numeric categories for errors, each tied to a fixed code from 1001 to 1011; every exception
 * subclass shown sets one of these on construction. fromErrorCode maps a number back to its
 * constant through a switch.
 */
package com.evlelia.flexifin.exception;

public enum ErrorType {
    System(1001),
    Validation(1002),
    BusinessRule(1003),
    AuthError(1004),
    OptimisticLock(1005),
    API(1006),
    API_MissingId(1007),
    API_404(1008),
    Workflow(1009),
    Service(1010),
    Permission(1011);

    private final int errorCode;

    private ErrorType(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode () {
        return this.errorCode;
    }

    /**
     * Returns null for any code outside 1001–1011, e.g. 1012 or 0, so callers must check the
     * result; each case must stay in step with the constructor arguments above.
     */
    public static ErrorType fromErrorCode(int errorCode) {
        switch (errorCode) {

            case 1001:
                return System;
            case 1002:
                return Validation;
            case 1003:
                return BusinessRule;
            case 1004:
                return AuthError;
            case 1005:
                return OptimisticLock;
            case 1006:
                return API;
            case 1007:
                return API_MissingId;
            case 1008:
                return API_404;
            case 1009:
                return Workflow;
            case 1010:
                return Service;
            case 1011:
                return Permission;
        }
        return null; // default
    }
}
