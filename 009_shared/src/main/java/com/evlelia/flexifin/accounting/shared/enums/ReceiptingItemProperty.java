/*
 * Maps batch-file column kinds to setters on ReceiptingBatchLineDTO and turns amount text into a
 * count of hundredths. set builds a setter name from the constant's own name and calls it by
 * reflection; amountValue strips non-numeric characters and then scales the result by 100.
 */
package com.evlelia.flexifin.accounting.shared.enums;

import com.evlelia.flexifin.accounting.shared.dto.ReceiptingBatchLineDTO;
import com.evlelia.flexifin.exception.FlexiFinSystemException;

import java.lang.reflect.InvocationTargetException;
import java.math.BigDecimal;

public enum ReceiptingItemProperty {
	ignore(0, "Ignore"),
	clientFirstName(1, "FirstName"),
	clientLastName(2, "LastName"), 
	clientIdentityNumber(3, "IdentityNumber"), 
	clientPassportNumber(4, "PassportNumber"), 
	clientId(5,"ClientId"), 
	accountId(6, "AccountId"), 
	employerName(7,"EmployerName"), 
	divisionName(8, "EmployerDivisionName"), 
	employeeNumber(9, "EmployeeNumber"), 
	amount(10,"Amount");
	
	private final int index;
	public int getIndex() {
		return index;
	}
	private final String name;
	
	public void set(ReceiptingBatchLineDTO item, Object value) {
		if (this != ignore) {
			try {
				// The setter name comes from name(), not the name field, and its parameter type
				// must match value's exact runtime class, e.g. setAccountId(Long) for a Long
				// value.
				ReceiptingBatchLineDTO.class.getMethod("set" + Character.toUpperCase(this.name().charAt(0)) + this.name().substring(1), value.getClass()).invoke(item, value);
			} catch (InvocationTargetException e) {
				throw new FlexiFinSystemException(e, "system.unexpected");
			} catch (NoSuchMethodException e) {
				throw new FlexiFinSystemException(e, "system.unexpected");
			} catch (IllegalAccessException e) {
				throw new FlexiFinSystemException(e, "system.unexpected");
			}
		}
	}
	
	
	ReceiptingItemProperty(int index, String name) {
		this.index = index;		
		this.name = name;
	}

	public Long amountValue(String value) {
		if (value == null) return 0l;
		// For example, "R1,234.5" becomes "1234.5".
		String numeric = value.replaceAll("[^0-9\\.]", "");
		BigDecimal decimalValue = new BigDecimal(numeric);
		int dotPosition = numeric.indexOf('.');
		if (dotPosition > -1) {
			int decimals = numeric.length() - dotPosition - 1;
			// "1234.5" gives 123450; digits beyond the second decimal are dropped by longValue.
			return decimalValue.movePointRight(2).longValue();
		}
		else {
			// "12" gives 1200.
			return decimalValue.longValue() * 100; 
		}
	}
}
