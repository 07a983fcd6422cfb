/*
 * Bundles the source and target accounts and charts for a system-to-system payment together with
 * its amount and date. The account and chart setters are private, so those four values are fixed
 * once the constructor has run; only the payment date can be changed later.
 */
package com.evlelia.flexifin.accounting.action.system;

import com.evlelia.flexifin.accounting.action.PaymentActionerArg;
import com.evlelia.flexifin.accounting.domain.Account;
import com.evlelia.flexifin.accounting.domain.TxChart;

import org.joda.time.DateTime;

/**
 * Arguments for a payment between two system accounts.
 */
public class PaySystemAccountActionerArg extends PaymentActionerArg {
    
    private Account sourceAccount;
    private Account targetAccount;
    private TxChart sourceChart;
    private TxChart targetChart;
    /**
     * Shadows the inherited paymentDate field; the overriding accessors below read and write this
     * field instead.
     */
    private DateTime paymentDate;

    public PaySystemAccountActionerArg(
    		Long allocationAmount, DateTime paymentDate, Account sourceAccount, Account targetAccount, TxChart sourceChart, TxChart targetChart) {
        this.setSourceAccount(sourceAccount);
        this.setTargetAccount(targetAccount);
        this.setSourceChart(sourceChart);
        this.setTargetChart(targetChart);
        this.amount = allocationAmount;
        this.paymentDate = paymentDate;
    }

	public Account getSourceAccount() {
		return sourceAccount;
	}

	/**
	 * Private, like the other account and chart setters, so only the constructor assigns it.
	 */
	private void setSourceAccount(Account sourceAccount) {
		this.sourceAccount = sourceAccount;
	}

	public Account getTargetAccount() {
		return targetAccount;
	}

	private void setTargetAccount(Account targetAccount) {
		this.targetAccount = targetAccount;
	}

	public TxChart getSourceChart() {
		return sourceChart;
	}

	private void setSourceChart(TxChart sourceChart) {
		this.sourceChart = sourceChart;
	}

	public TxChart getTargetChart() {
		return targetChart;
	}

	private void setTargetChart(TxChart targetChart) {
		this.targetChart = targetChart;
	}
    
	@Override
	public DateTime getPaymentDate() {
		return this.paymentDate;
	}
	
	@Override
	public void setPaymentDate(DateTime paymentDate) {
		this.paymentDate = paymentDate;
	}

	
}
