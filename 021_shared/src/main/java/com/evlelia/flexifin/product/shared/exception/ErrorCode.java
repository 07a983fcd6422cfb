/*
 * Holds three public static final string keys sharing the service.loanproduct prefix; the class
 * has no state or behaviour.
 */
package com.evlelia.flexifin.product.shared.exception;

public class ErrorCode {
  
  
  public static final String FEE_TYPE_REQUIRED="service.loanproduct.feeTypeRequired";
  public static final String LOAN_PRODUCT_REQUIRED="service.loanproduct.loanProductRequired";
  public static final String FEE_REQUIRED="service.loanproduct.feeRequired";
  
  

}
