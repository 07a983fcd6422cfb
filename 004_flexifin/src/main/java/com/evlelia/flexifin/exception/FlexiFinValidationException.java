package com.evlelia.flexifin.exception;

import java.util.ArrayList;
import java.util.List;

/**
 * This exception is to be used to report a single validation error to the client. The
 * error message will be based on errorCode and such.
 */
public class FlexiFinValidationException extends FlexiFinException {
    /**
     * The single-error constructors leave this list empty. Their code and vars exist only at the
     * top level.
     */
    private List<ErrorMessage> errorMessages = new ArrayList<>();


    public FlexiFinValidationException(String errorCode, String... errorVars) {
        super(errorCode, errorVars);

    }

    /**
     * Calls whose arguments are all Strings pick the String... overload, because it is more
     * specific.
     */
    public FlexiFinValidationException(String errorCode, Object... errorVars) {
        super(errorCode, errorVars);

    }

    public FlexiFinValidationException(Throwable cause, String errorCode, String... errorVars) {
        super(cause, errorCode, errorVars);

    }

    /**
     * This exception is to be used when multiple validation error messages are to be reported.
     * The first message provides the top level error code and variables.
     *
     * @param errorMessages - list of validation errors.
     */
    public FlexiFinValidationException(List<ErrorMessage> errorMessages) {
        // An empty list throws IndexOutOfBoundsException here, before any state is set.
        super(errorMessages.get(0).getErrorCode(), errorMessages.get(0).getErrorVars());

        // The copy keeps the caller's later list changes out, though the ErrorMessage objects are
        // shared.
        this.errorMessages = new ArrayList<>(errorMessages);
        // Only the list constructors set the error type here.
        this.setErrorType(ErrorType.Validation);
    }

    /**
     * As FlexiFinValidationException(). Specifies a 'cause' exception for the exception.
     * @param cause the exception thrown that triggered this exception.
     * @param errorMessages - list of validation errors.
     */
    public FlexiFinValidationException(Throwable cause, List<ErrorMessage> errorMessages) {
        super(cause, errorMessages.get(0).getErrorCode(), errorMessages.get(0).getErrorVars());

        this.errorMessages = new ArrayList<>(errorMessages);
        this.setErrorType(ErrorType.Validation);
    }

    public List<ErrorMessage> getErrorMessages() {
        return errorMessages;
    }

    /**
     * This appends to the list without changing the top-level code taken from the first message.
     */
    public void addErrorMessage(ErrorMessage errorMessage) {
        this.errorMessages.add(errorMessage);
    }
}
