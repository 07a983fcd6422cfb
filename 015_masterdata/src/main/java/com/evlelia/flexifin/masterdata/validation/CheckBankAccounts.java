package com.evlelia.flexifin.masterdata.validation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import javax.validation.Constraint;
import javax.validation.Payload;

/**
 * Constraint: a collection of bank accounts whose numbers fit their banks' account number configurations (checked by {@link BankAccountListValidator}).
 */
@Documented
@Constraint(validatedBy = BankAccountListValidator.class)
@Target({ ElementType.TYPE, ElementType.METHOD, ElementType.FIELD })
@Retention(RetentionPolicy.RUNTIME)
public @interface CheckBankAccounts {

	String message() default "validation.bankAccount.invalidBankAccountNumber";

	Class<?>[] groups() default {};

	Class<? extends Payload>[] payload() default {};

}
