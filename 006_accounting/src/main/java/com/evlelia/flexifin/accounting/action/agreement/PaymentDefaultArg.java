/*
 * Holds one payment for PaymentDefaultActioner; the constructor boxes the amount and stores the
 * effective date as the payment date.
 */
package com.evlelia.flexifin.accounting.action.agreement;

import com.evlelia.flexifin.accounting.action.PaymentActionerArg;

import java.util.List;

import org.joda.time.DateTime;

/**
 * Arguments for a default payment: amount, payment date, optional allocation priority and narrative.
 */
public class PaymentDefaultArg extends PaymentActionerArg {
	/**
	 * May be null; the actioner copies it onto the payment priority only when present.
	 */
	public List<Integer> allocationPriority;
	private String narrative;

	public PaymentDefaultArg(long amount, DateTime effectiveDate, List<Integer> allocationPriority) {
		this.amount = Long.valueOf(amount);
		this.paymentDate = effectiveDate;
		this.allocationPriority = allocationPriority;
	}

	public String getNarrative() {
		return narrative;
	}

	public void setNarrative(String narrative) {
		this.narrative = narrative;
	}
}
