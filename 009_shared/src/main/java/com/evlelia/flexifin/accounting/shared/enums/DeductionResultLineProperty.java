/*
 * Names the properties of a deduction result line, with Ignore as the first constant.
 */
package com.evlelia.flexifin.accounting.shared.enums;

public enum DeductionResultLineProperty {
	Ignore,
	FirstName,
	Surname,
	FullName,
	IdentityNumber,
	ClientId,
	AccountId,
	InstallmentAmount,
	EmployerName,
	EmployeeNumber,
	EmployerResponse
}
