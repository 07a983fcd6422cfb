/*
 * Optimistic-lock failures: callers give only variables and an optional cause, because the error
 * code is always ErrorCode.OPTIMISTIC_LOCK and the type always OptimisticLock.
 */
package com.evlelia.flexifin.exception;

public class FlexiFinOptimisticLockException extends FlexiFinException {

    public FlexiFinOptimisticLockException(Object... errorVars) {
        super(ErrorCode.OPTIMISTIC_LOCK, errorVars);
        this.setErrorType(ErrorType.OptimisticLock);
    }

    public FlexiFinOptimisticLockException(Throwable cause, Object... errorVars) {
        super(cause, ErrorCode.OPTIMISTIC_LOCK, errorVars);
        this.setErrorType(ErrorType.OptimisticLock);
    }

}
