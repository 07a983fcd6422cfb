/*
 * Carries a set of validation error messages as an unchecked exception tagged
 * ErrorType.Validation. Instead of a single message, toString renders the class name followed by
 * each error code and its variables.
 */
package com.evlelia.flexifin.accounting.exception;

import com.evlelia.flexifin.exception.ErrorMessage;
import com.evlelia.flexifin.exception.ErrorType;

import java.util.Set;

public class AccountingValidationException extends RuntimeException {
	private static final long serialVersionUID = 1L;
	
	private ErrorType errorType;
	private Set<ErrorMessage> errorMessageSet;
	
	public AccountingValidationException(Set<ErrorMessage> errorMessageSet) {
		this.errorMessageSet = errorMessageSet;
		this.errorType = ErrorType.Validation;
	}
	
	public AccountingValidationException(Throwable cause, Set<ErrorMessage> errorMessageSet) {
		super(cause);
		this.errorMessageSet = errorMessageSet;
		this.errorType = ErrorType.Validation;
	}
	
	public Set<ErrorMessage> getErrorMessageSet() {
		return errorMessageSet;
	}

	@Override
	public String toString() {
		StringBuilder result = new StringBuilder();
		result.append(this.getClass().getName());
		result.append(":\n\t\t");
		// An empty set skips the loop, leaving only the class-name header followed by the message.
		if (errorMessageSet.size() > 0) { 
			for(ErrorMessage message: this.errorMessageSet) {
				result.append(message.getErrorCode());
				if(message.getErrorVars().length > 0) {
					result.append(" [");
					for(String s : message.getErrorVars()) {
						result.append(s);
						result.append(",");
					}
					// Removes the comma left after the last variable, so variables a and b give "
					// [a,b]".
					result.deleteCharAt(result.length() - 1);
					// Each code that has variables ends with "]:" and a tab-indented newline
					// before the next entry.
					result.append("]:\n\t\t");
				}
			}
		}
		
		result.append(this.getMessage());
		return result.toString();
	}

}
