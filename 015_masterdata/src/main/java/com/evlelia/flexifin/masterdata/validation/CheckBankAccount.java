package com.evlelia.flexifin.masterdata.validation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import javax.validation.Constraint;
import javax.validation.Payload;

/**
 * Constraint: a bank account whose number fits its bank's account number configuration (checked by {@link BankAccountValidator}).
 */
@Documented
@Constraint(validatedBy = BankAccountValidator.class)
@Target({ ElementType.TYPE, ElementType.METHOD, ElementType.FIELD })
@Retention(RetentionPolicy.RUNTIME)
public @interface CheckBankAccount {

	String message() default "validation.bankAccount.invalidBankAccountNumber";

	Class<?>[] groups() default {};

	Class<? extends Payload>[] payload() default {};

}
