/*
 * Builds system payment arguments from configured accounts; the suspense variant takes money from
 * the bank payment account and chart into the suspense account and chart.
 */
package com.evlelia.flexifin.accounting.action.system;

import com.evlelia.flexifin.accounting.action.PaymentActionerArg;
import com.evlelia.flexifin.accounting.helper.AccountConfigurationHelper;

import org.joda.time.DateTime;

/**
 * Responsible for creating the arguments for system account payment actions.
 */
public class SystemActionerArgFactory {
    /**
     * Private so the class is used only through its static method.
     */
    private SystemActionerArgFactory() {

    }

    public static PaymentActionerArg createSuspenseAccountPaymentActionerArgument(
    		Long amount, DateTime paymentDate) {

    	// A new helper is created on every call.
    	AccountConfigurationHelper accountConfigurationHelper = new AccountConfigurationHelper();
        return new PaySystemAccountActionerArg(amount, paymentDate,
            accountConfigurationHelper.getBankPaymentAccount(),
            accountConfigurationHelper.getSuspenseAccount(),
            accountConfigurationHelper.getBankPaymentChart(),
            accountConfigurationHelper.getSuspenseChart()
        );

    }

}
