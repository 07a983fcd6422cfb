package com.evlelia.flexifin.accounting.action;

import org.joda.time.DateTime;

/**
 * Base of the arguments of a payment: the amount paid and the date it is paid on.
 */
public class PaymentActionerArg extends ActionerArg {

	protected Long amount;
	protected DateTime paymentDate;

	public Long getAmount() {
		return amount;
	}

	public void setAmount(Long amount) {
		this.amount = amount;
	}

	public DateTime getPaymentDate() {
		return paymentDate;
	}

	public void setPaymentDate(DateTime paymentDate) {
		this.paymentDate = paymentDate;
	}
}
