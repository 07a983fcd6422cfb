/*
 * Checks a collection of bank accounts for the CheckBankAccounts constraint by passing each
 * element's account number through BankAccountValidationUtil, stopping at the first failure, and
 * reports only a true or false result.
 */
package com.evlelia.flexifin.masterdata.validation;

import com.evlelia.flexifin.masterdata.domain.core.BankAccount;
import com.evlelia.flexifin.masterdata.validation.util.BankAccountValidationUtil;

import java.util.Collection;

import javax.validation.ConstraintValidator;
import javax.validation.ConstraintValidatorContext;

public class BankAccountListValidator implements
		ConstraintValidator<CheckBankAccounts, Collection<BankAccount>> {

	@Override
	public void initialize(CheckBankAccounts constraintAnnotation) {

	}

	@Override
	public boolean isValid(Collection<BankAccount> value, ConstraintValidatorContext context) {
		// Starts true, so a null or empty collection is valid.
		boolean result = true;
		if (value != null) {
			for (BankAccount bankAccount : value) {
				result = BankAccountValidationUtil.validateBankAccountNumber(bankAccount);
				// A single invalid account makes the whole collection invalid, so the remaining
				// elements are skipped.
				if (!result) {
					break;
				}
			}
		}
		return result;
	}

}
