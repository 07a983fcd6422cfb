/*
 * Checks a single bank account for the CheckBankAccount constraint using the same account-number
 * check as the collection validator; on failure it also records a violation tied to the account
 * number field.
 */
package com.evlelia.flexifin.masterdata.validation;

import com.evlelia.flexifin.masterdata.domain.core.BankAccount;
import com.evlelia.flexifin.masterdata.validation.util.BankAccountValidationUtil;

import javax.validation.ConstraintValidator;
import javax.validation.ConstraintValidatorContext;

public class BankAccountValidator implements ConstraintValidator<CheckBankAccount, BankAccount> {

	@Override
	public void initialize(CheckBankAccount constraintAnnotation) {
	}

	@Override
	public boolean isValid(BankAccount value, ConstraintValidatorContext context) {
		boolean isValid = BankAccountValidationUtil.validateBankAccountNumber(value);
		if (!isValid) {
			// The message key is attached to the accountNumber property node, so the error points
			// at that field rather than at the whole account object.
			context.buildConstraintViolationWithTemplate(
					"validation.bankAccount.invalidBankAccountNumber").addNode(
					"accountNumber").addConstraintViolation();
		}
		return isValid;
	}
}
