/*
 * Maps the named fields of a receipting batch line to their setters by reflection, and turns
 * amount text into a whole number of cents.
 */
package com.evlelia.flexifin.accounting.enums;

import com.evlelia.flexifin.accounting.domain.ReceiptingBatchLine;
import com.evlelia.flexifin.exception.FlexiFinSystemException;

import java.lang.reflect.InvocationTargetException;
import java.math.BigDecimal;

public enum ReceiptingItemProperty {
	
	Ignore,
	FirstNames,
	LastName,
	IdentityNumber,
	PassportNumber,
	ClientId,
	AccountId,
	EmployerName,
	EmployerDivisionName,
	EmployeeNumber,
	Amount, remainderAmount;
	
	/**
	 * Ignore writes nothing; every other constant calls "set" plus its exact name, looked up with
	 * the value's runtime class, so a setter declared with a supertype or primitive parameter is
	 * not found and becomes a FlexiFinSystemException.
	 */
	public void set(ReceiptingBatchLine item, Object value) {
		if(this != Ignore) {
			try {
				ReceiptingBatchLine.class.getMethod("set" + this.name(), value.getClass()).invoke(item, value);
			} catch (InvocationTargetException e) {
				throw new FlexiFinSystemException(e, "system.unexpected");
			} catch (NoSuchMethodException e) {
				throw new FlexiFinSystemException(e, "system.unexpected");
			} catch (IllegalAccessException e) {
				throw new FlexiFinSystemException(e, "system.unexpected");
			}
		}
	}

	public Long amountValue(String value) {
		if(value == null) {
			return 0L;
		}
		// Strips everything except digits and dots, so "R 1,250.50" becomes "1250.50".
		String numeric = value.replaceAll("[^0-9\\.]", "");
		BigDecimal decimalValue = new BigDecimal(numeric);
		int dotPosition = numeric.indexOf('.');
		// the value is scaled to cents, with or without a decimal point
		if(dotPosition > -1) {
			int decimals = numeric.length() - dotPosition - 1;
			// Shifting the decimal point two places gives cents, and longValue drops the rest:
			// "1.5" gives 150 and "1.234" gives 123.
			return decimalValue.movePointRight(2).longValue();
		} else {
			// A value with no dot is whole units, so "12" gives 1200.
			return decimalValue.longValue() * 100;
		}
	}
}
