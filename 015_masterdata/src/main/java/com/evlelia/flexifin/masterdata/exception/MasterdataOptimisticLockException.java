/*
 * Signals a master data optimistic lock conflict. Both constructors only forward the message
 * arguments, and the cause if one is given, to FlexiFinOptimisticLockException.
 */
package com.evlelia.flexifin.masterdata.exception;

import com.evlelia.flexifin.exception.FlexiFinOptimisticLockException;

public class MasterdataOptimisticLockException extends FlexiFinOptimisticLockException {
	
	private static final long serialVersionUID = 1L;

	public MasterdataOptimisticLockException(Object... errorVars) {
		super(errorVars);
	}

	public MasterdataOptimisticLockException(Throwable cause, Object... errorVars) {
		super(cause, errorVars);
	}
	
}
