/*
 * Moves money between two system accounts as one balanced two-line posting. execute rejects any
 * other argument type and does nothing for zero or negative amounts. Otherwise it debits the
 * source account and credits the target account with the same amount under their charts.
 */
package com.evlelia.flexifin.accounting.action.system;

import com.evlelia.flexifin.accounting.AccountTransaction;
import com.evlelia.flexifin.accounting.AccountTransactionImpl;
import com.evlelia.flexifin.accounting.action.Actioner;
import com.evlelia.flexifin.accounting.action.ActionerArg;
import com.evlelia.flexifin.accounting.bo.TransactionHeader;
import com.evlelia.flexifin.accounting.bo.TransactionLine;
import com.evlelia.flexifin.accounting.exception.AccountingBusinessException;
import com.evlelia.flexifin.accounting.shared.enums.ReferenceTypeEnum;

import org.joda.time.DateTime;

/**
 * Actioner for payments between system accounts, e.g. bank -> suspense account.
 */
public class PaySystemAccountActioner extends Actioner {

    @Override
    public void execute(DateTime runDate, ActionerArg arg) {

        if (!(arg instanceof PaySystemAccountActionerArg))
            throw new AccountingBusinessException("accounting.invalid.actioner.argument", arg.getClass().getSimpleName());

        PaySystemAccountActionerArg paymentArg = (PaySystemAccountActionerArg) arg;

        if (paymentArg.getAmount() > 0) {
            /**
             * Move the money from the source account into the target account.
             */
            TransactionHeader header = new TransactionHeader();
            // Both dates are the run date; the argument's payment date is not read here.
            header.referenceTypeEnum = ReferenceTypeEnum.PaymentReceived;
            header.captureDate = runDate;
            header.transactionDate = runDate;

            TransactionLine line = header.newLine();
            line.account = paymentArg.getSourceAccount();
            line.txChart = paymentArg.getSourceChart();
            // Each line's narrative is simply its chart's name.
            line.narrative = paymentArg.getSourceChart().getName();
            line.debit = paymentArg.getAmount();

            line = header.newLine();
            line.account = paymentArg.getTargetAccount();
            line.txChart = paymentArg.getTargetChart();
            line.narrative = paymentArg.getTargetChart().getName();
            line.credit = paymentArg.getAmount();
            AccountTransaction accountTransaction = new AccountTransactionImpl(this.daoLookup);
            // Posted without a change reference, so no change is returned, and no priority or
            // allocation follows.
            accountTransaction.post(header);
        }

    }

}
