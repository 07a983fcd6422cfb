/*
 * Turns any exception into a FlexiFinException, so callers get one error type that carries a
 * message key and arguments. A FlexiFinException is passed through unchanged. Bean validation
 * failures become business exceptions and database integrity failures become validation
 * exceptions. Any other exception becomes a system exception.
 */
package com.evlelia.flexifin.masterdata.exception;

import com.evlelia.flexifin.exception.FlexiFinException;

import javax.validation.ConstraintViolationException;

import org.springframework.dao.DataIntegrityViolationException;

public class ErrorUtil extends com.evlelia.flexifin.common.util.ErrorUtil {
	
	public static FlexiFinException toFlexiFinException(Exception e){
		
		if (e instanceof com.evlelia.flexifin.exception.FlexiFinException) {
			return ((com.evlelia.flexifin.exception.FlexiFinException) e);
		} else if(e instanceof ConstraintViolationException){
			// The violations are passed through the inherited
			// constraintViolationsToJSONStringArray helper under the json.errorList key.
			return new MasterdataBusinessException(e, "json.errorList", 
					constraintViolationsToJSONStringArray(((ConstraintViolationException) e).getConstraintViolations()));
		}
		else if(e instanceof DataIntegrityViolationException){
			
			// The same bean validation failure, when wrapped by the data layer, is reported as a
			// validation exception rather than a business exception.
			if(e.getCause() instanceof ConstraintViolationException){
				
				return new MasterdataValidationException(e, "json.errorList",
						constraintViolationsToJSONStringArray(((ConstraintViolationException)e.getCause()).getConstraintViolations()));
				
			}else if(e.getCause() instanceof org.hibernate.exception.ConstraintViolationException){
				
				return new MasterdataValidationException(e, "system.db.dataintegrity",
						((org.hibernate.exception.ConstraintViolationException)e.getCause()).getSQLException().getMessage());
				
			}else{
				// Any other integrity failure reports the message of the deepest nested cause.
				return new MasterdataValidationException(e, "system.db.dataintegrity", 
						((DataIntegrityViolationException)e).getRootCause().getMessage());
			}
			
		}else{
			// When a cause exists, its simple class name and message are added, so the message
			// gets four arguments instead of two.
			if(e.getCause() != null){
				
				return new MasterdataSystemException(e, "system.unexpected", 
						e.getClass().getSimpleName(), e.getMessage(), e.getCause().getClass().getSimpleName(), e.getCause().getMessage());
				
			}else{
				
				return new MasterdataSystemException(e, "system.unexpected", 
						e.getClass().getSimpleName(), e.getMessage());
				
			}
			
		}
		
	}

}
