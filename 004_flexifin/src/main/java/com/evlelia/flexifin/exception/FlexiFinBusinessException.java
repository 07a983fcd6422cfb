/*
 * Business-rule errors: each constructor forwards its arguments to FlexiFinException and only then
 * sets the type to BusinessRule, since Java runs super first.
 */
package com.evlelia.flexifin.exception;

public class FlexiFinBusinessException extends FlexiFinException {

    public FlexiFinBusinessException(String errorCode, String... errorVars) {
        super(errorCode, errorVars);
        this.setErrorType(ErrorType.BusinessRule);
    }

    public FlexiFinBusinessException(Throwable cause, String errorCode, String... errorVars) {
        super(cause, errorCode, errorVars);
        this.setErrorType(ErrorType.BusinessRule);
    }
}
