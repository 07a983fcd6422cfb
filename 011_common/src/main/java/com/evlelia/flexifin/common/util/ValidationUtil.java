/*
 * Checks values for null, emptiness or numeric zero, and its ensure methods throw an exception of
 * the class given to getInstance when a check fails. Each ensure method passes a message key and
 * the value's name to throwException, which builds that exception reflectively through a (String,
 * String[]) constructor.
 */
package com.evlelia.flexifin.common.util;

import com.evlelia.flexifin.exception.FlexiFinException;

import java.lang.reflect.Constructor;
import java.util.Collection;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ValidationUtil {
  
  public static <T extends FlexiFinException> ValidationUtil getInstance(Class<T> exceptionClass) {
    return new ValidationUtil(exceptionClass);
  }
  
  private Logger logger = LoggerFactory.getLogger(ValidationUtil.class);
  private Class<?> exceptionClass;
  
  private <T extends FlexiFinException> ValidationUtil(Class<T> exceptionClass) {
    this.exceptionClass = exceptionClass;
  }
  
  public boolean isNull(Object obj) {
    return obj == null;
  }
  
  public boolean isNotNull(Object obj) {
    return obj != null;
  }
  
  /**
   * Only strings, collections and object arrays can be empty; null and every other type return
   * false, so isNotEmpty(null) is true and ensureEmpty(null) throws.
   */
  public boolean isEmpty(Object obj) {
    if(obj instanceof String && obj.toString().isEmpty()) {
      return true;
    }
    if(obj instanceof Collection && ((Collection<?>)obj).size() == 0) {
      return true;
    }
    if(obj instanceof Object[] && ((Object[])obj).length == 0) {
      return true;
    }
    return false;
  }
  
  public boolean isNotEmpty(Object obj) {
    return !isEmpty(obj);
  }
  
  public boolean isZero(Object obj) {
    // Compares as double, so Integer 0, Long 0 and 0.0 all count as zero, while a non-Number such
    // as the string "0", or null, does not.
    return (obj instanceof Number && ((Number)obj).doubleValue() == 0);
  }
  
  public boolean isNotZero(Object obj) {
    return !isZero(obj);
  }

  public boolean isNullOrEmpty(Object obj) {
    return isNull(obj) || isEmpty(obj);
  }
  
  public boolean isNullOrZero(Object obj) {
    return isNull(obj) || isZero(obj);
  }
  
  public boolean isNotNullAndNotEmpty(Object obj) {
    return isNotNull(obj) && isNotEmpty(obj);
  }
  
  public boolean isNotNullAndNotZero(Object obj) {
    return isNotNull(obj) && isNotZero(obj);
  }
  
  public void ensureNull(Object obj, String name) {
    if(isNotNull(obj)) {
      throwException("validation.input.notnull", name);
    }
  }

  public void ensureNotNull(Object obj, String name) {
    if(isNull(obj)) {
      throwException("validation.input.null", name);
    }
  }
  
  public void ensureEmpty(Object obj, String name) {
    if(isNotEmpty(obj)) {
      throwException("validation.input.notempty", name);
    }
  }

  public void ensureNotEmpty(Object obj, String name) {
    if(isEmpty(obj)) {
      throwException("validation.input.empty", name);
    }
  }

  public void ensureZero(Object obj, String name) {
    // Because isNotZero(null) is true, a null value fails this check too.
    if(isNotZero(obj)) {
      throwException("validation.input.notempty", name);
    }
  }

  public void ensureNotZero(Object obj, String name) {
    if(isZero(obj)) {
      throwException("validation.input.empty", name);
    }
  }
  
  public void ensureNullOrEmpty(Object obj, String name) {
    if(isNotNullAndNotEmpty(obj)) {
      throwException("validation.input.notnullornotempty", name);
    }
  }
  
  public void ensureNotNullAndNotEmpty(Object obj, String name) {
    if(isNullOrEmpty(obj)) {
      throwException("validation.input.nullorempty", name);
    }
  }
  
  public void ensureNullOrZero(Object obj, String name) {
    if(isNotNullAndNotZero(obj)) {
      throwException("validation.input.notnullornotempty", name);
    }
  }
  
  public void ensureNotNullAndNotZero(Object obj, String name) {
    if(isNullOrZero(obj)) {
      throwException("validation.input.nullorempty", name);
    }
  }

  // Builds the configured exception through its constructor matching the argument types
  @SuppressWarnings("unchecked")
  private void throwException(Object... values) {
    
    // getClass is called on every value, so each value, including the name, must be non-null.
    Class<?>[] paramTypes = new Class[values.length];
    for(int index = 0; index < paramTypes.length; index++) {
      paramTypes[index] = values[index].getClass();
    }
    
    try {
      // The exception class must declare a public constructor taking a String and a String array,
      // or getConstructor fails and the failure is wrapped below.
      Constructor<? extends FlexiFinException> constructor = (Constructor<? extends FlexiFinException>) exceptionClass.getConstructor(String.class, String[].class);
      // The first value becomes the message key and the rest are copied into a String array, e.g.
      // ("validation.input.null", "amount") gives that key plus {"amount"}.
      throw (FlexiFinException)constructor.newInstance(values[0], java.util.Arrays.copyOfRange(values, 1, values.length, String[].class));
    } catch (ReflectiveOperationException e) {
      logger.error("Failed to instantiate and/or throw exception!", e);
      // A missing constructor, an abstract class or a constructor that itself throws all end here
      // as a RuntimeException wrapping the cause.
      throw new RuntimeException(e);
    }
  }
}
