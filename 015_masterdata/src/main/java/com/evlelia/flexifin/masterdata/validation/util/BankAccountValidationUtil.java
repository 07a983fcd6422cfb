/*
 * Checks that a bank account number has the length required by its bank's account number
 * configuration, with the bank loaded by id through the DAO from the context helper. An account
 * without a branch, or whose bank has no configuration or an inactive one, passes. An account
 * whose branch has no bank fails.
 */
package com.evlelia.flexifin.masterdata.validation.util;

import com.evlelia.flexifin.masterdata.dao.BankDAO;
import com.evlelia.flexifin.masterdata.domain.core.Bank;
import com.evlelia.flexifin.masterdata.domain.core.BankAccount;
import com.evlelia.flexifin.masterdata.domain.core.BankAccountNumberConfiguration;
import com.evlelia.flexifin.masterdata.helper.MasterdataContextHelper;

public class BankAccountValidationUtil {

	public static boolean validateBankAccountNumber(BankAccount value) {

		if (value == null) {
			return false;
		}

		BankDAO bankDAO = MasterdataContextHelper.getBankDAO();
		if (value.getBankBranch() == null) {
			return true;
		} else if (value.getBankBranch().getBank() == null) {
			return false;
		}
		Bank bank = bankDAO.findById(value.getBankBranch().getBank().getId());
		BankAccountNumberConfiguration bankAccountNumberConfiguration = bank
				.getBankAccountNumberConfiguration();

		// a null, or non active configuration is simply ignored
		if (bankAccountNumberConfiguration == null) {
			return true;
		} else if (!bankAccountNumberConfiguration.getActive()) {
			return true;
		}

		// Offset and digit counts default to 0 when unset; zero turns off the check that uses
		// them.
		int bankCodeStartIndex = bankAccountNumberConfiguration
				.getBranchCodeDigitOffset() == null ? 0 : bankAccountNumberConfiguration
				.getBranchCodeDigitOffset().intValue();
		int getBankCodeEndIndex = bankAccountNumberConfiguration.getBranchCodeDigitQuantity() == null ? 0
				: bankAccountNumberConfiguration.getBranchCodeDigitQuantity().intValue();
		int getBankAccountDigitQuantity = bankAccountNumberConfiguration.getBankAccountDigitQuantity() == null ? 0
				: bankAccountNumberConfiguration.getBankAccountDigitQuantity().intValue();

		String bankBranchCodeDigits = "";
		// Both values must be positive to cut the branch digits, e.g. code "0012345" with offset 2
		// and quantity 3 gives "123".
		if (bankCodeStartIndex > 0 && getBankCodeEndIndex > 0) {
			bankBranchCodeDigits = value.getBankBranch().getCode()
					.substring(bankCodeStartIndex, bankCodeStartIndex + getBankCodeEndIndex);
		}
		// the account number may be entered with the branch code digits as prefix
		boolean isInputWithBranchCode = getBankCodeEndIndex > 0 && bankCodeStartIndex > 0
				&& value.getAccountNumber().startsWith(bankBranchCodeDigits);

		// With the branch prefix, the length must be the account digits plus the branch digits,
		// e.g. 8 + 3 = 11.
		if (isInputWithBranchCode) {
			int inputLength = value.getAccountNumber().length();
			return inputLength == (bankAccountNumberConfiguration
					.getBankAccountDigitQuantity().intValue() + bankAccountNumberConfiguration
					.getBranchCodeDigitQuantity().intValue());
		} else if (getBankAccountDigitQuantity > 0) {
			int inputLength = value.getAccountNumber().length();
			return inputLength == bankAccountNumberConfiguration.getBankAccountDigitQuantity()
					.intValue();
		}
		// Reached when the number has no branch prefix and no account digit count is configured,
		// so the account is rejected.
		return false;
	}
}
