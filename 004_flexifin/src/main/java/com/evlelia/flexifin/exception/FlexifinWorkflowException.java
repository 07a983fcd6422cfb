/*
 * Workflow errors typed as Workflow, offering String and Object variable forms, each with or
 * without a cause, all forwarding to FlexiFinException.
 */
package com.evlelia.flexifin.exception;

public class FlexifinWorkflowException extends FlexiFinException {

    public FlexifinWorkflowException(String errorCode, String... errorVars) {
        super(errorCode, errorVars);
        this.setErrorType(ErrorType.Workflow);
    }

    /**
     * Used for mixed arguments such as (code, taskId, 3); when every variable is a String, Java
     * picks the String... constructor above as more specific.
     */
    public FlexifinWorkflowException(String errorCode, Object... errorVars) {
        super(errorCode, errorVars);
        this.setErrorType(ErrorType.Workflow);
    }

    public FlexifinWorkflowException(Throwable cause, String errorCode, String... errorVars) {
        super(cause, errorCode, errorVars);
        this.setErrorType(ErrorType.Workflow);
    }

    public FlexifinWorkflowException(Throwable cause, String errorCode, Object... errorVars) {
        super(cause, errorCode, errorVars);
        this.setErrorType(ErrorType.Workflow);
    }
}
