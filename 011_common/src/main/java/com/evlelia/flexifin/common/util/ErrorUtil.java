/*
 * Turns bean-validation constraint violations into error text. It can build one JSON string per
 * violation, holding the validation error code, the key "constraint.violation", the root bean
 * class name, property path, message, message template and invalid value. It can also return just
 * the message template of the first violation in an exception.
 */
package com.evlelia.flexifin.common.util;

import com.evlelia.flexifin.exception.ErrorType;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import javax.validation.ConstraintViolation;
import javax.validation.ConstraintViolationException;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ErrorUtil {
	
  public static Logger logger = LoggerFactory.getLogger(ErrorUtil.class);
  
  public static String[] constraintViolationsToJSONStringArray(Collection<ConstraintViolation<?>> constraintViolations) {
    // A hash set holds the strings, so identical JSON strings collapse into one and the returned
    // array does not follow input order.
    Collection<String> jsonStrings = new HashSet<String>(constraintViolations.size());
    
    for(ConstraintViolation<?> constraintViolation : constraintViolations) {
      JSONObject jsonObject = new JSONObject();
      try {
        jsonObject.put("errorCode", ErrorType.Validation.getErrorCode());
        jsonObject.put("errorMsg", "constraint.violation");
        jsonObject.put("class", (constraintViolation.getRootBeanClass() == null ? null : constraintViolation.getRootBeanClass().getName()));
        jsonObject.put("property", constraintViolation.getPropertyPath());
        jsonObject.put("constraintMsg", constraintViolation.getMessage());
        jsonObject.put("constraint", constraintViolation.getMessageTemplate());
        jsonObject.put("failingValue", constraintViolation.getInvalidValue());
        jsonStrings.add(jsonObject.toString());
      } catch (JSONException e) {
        // A violation whose JSON fails to build is logged and left out, and the loop goes on with
        // the rest.
        logger.error("JSON error", e);
      }
    }
    
    return jsonStrings.toArray(new String[jsonStrings.size()]);
  }
  
  public static String getConstraintValidationMessage(ConstraintViolationException cve) {
    Set<ConstraintViolation<?>> cvs = cve.getConstraintViolations();
    // Takes whichever violation the set's iterator yields first; an exception with no violations
    // makes next() throw NoSuchElementException.
    ConstraintViolation cv = cvs.iterator().next();
    return cv.getMessageTemplate();
  }
  
}
