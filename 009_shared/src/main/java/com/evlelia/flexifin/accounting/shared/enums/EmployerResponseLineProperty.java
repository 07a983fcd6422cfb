/*
 * Names the properties of an employer response line, matching the deduction result set but
 * spelling LastName and InstalmentAmount differently.
 */
package com.evlelia.flexifin.accounting.shared.enums;

public enum EmployerResponseLineProperty {
	Ignore, 
	FirstName, 
	LastName, 
	FullName, 
	IdentityNumber, 
	ClientId, 
	AccountId, 
	InstalmentAmount, 
	EmployerName, 
	EmployeeNumber, 
	EmployerResponse
}
