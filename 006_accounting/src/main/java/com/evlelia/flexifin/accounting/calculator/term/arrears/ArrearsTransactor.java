package com.evlelia.flexifin.accounting.calculator.term.arrears;

import org.joda.time.DateTime;

public interface ArrearsTransactor {

    /**
     * Called manually to post arrears interest and update the account's arrears status.
     */
    void manualTrigger();

    /**
     * Called after a payment is taken, to reverse arrears interest posted in excess
     * for the employer period of the payment.
     */
    void postPay(DateTime paymentDate);


    /**
     * Called before a payment is taken, to record the arrears interest accrued in the
     * employer period up to the payment date.
     */
    void prePay(DateTime paymentDate);
}
