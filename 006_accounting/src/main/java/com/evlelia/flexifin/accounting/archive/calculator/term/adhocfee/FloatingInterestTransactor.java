/*
 * Posts two-line debit and credit journal entries for an ad hoc fee term that carries floating
 * interest. At month end, when the term's interest flag is set, trigger rounds the inherited
 * accrued fee interest to a whole amount and moves it from the agreement's account to the
 * recognised fee interest account. adhoc posts a caller-given amount to the recognised fee account
 * instead. Both paths call the inherited prepare() first and read the shared agreementInfo and
 * agreementTermAdhocFeeFloatingInterest state. The remaining TermTransactor operations throw
 * AccountingSystemException.
 */
package com.evlelia.flexifin.accounting.archive.calculator.term.adhocfee;

import com.evlelia.flexifin.accounting.AccountTransaction;
import com.evlelia.flexifin.accounting.AccountTransactionImpl;
import com.evlelia.flexifin.accounting.bo.TransactionHeader;
import com.evlelia.flexifin.accounting.bo.TransactionLine;
import com.evlelia.flexifin.accounting.calculator.TermTransactor;
import com.evlelia.flexifin.accounting.domain.AgreementQueryRefinance;
import com.evlelia.flexifin.accounting.domain.AgreementTerm;
import com.evlelia.flexifin.accounting.domain.Refinance;
import com.evlelia.flexifin.accounting.domain.RefinanceLine;
import com.evlelia.flexifin.accounting.domain.TxInstalment;
import com.evlelia.flexifin.accounting.enums.PortionTypeEnum;
import com.evlelia.flexifin.accounting.exception.AccountingSystemException;
import com.evlelia.flexifin.accounting.helper.AgreementHelper;
import com.evlelia.flexifin.accounting.shared.enums.ReferenceTypeEnum;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;

public class FloatingInterestTransactor extends FloatingInterestCalculator implements TermTransactor {

    public FloatingInterestTransactor(AgreementHelper.AgreementInfo agreementInfo, AgreementTerm agreementTerm) {
        super(agreementInfo, agreementTerm);
    }

    /**
     * Posts nothing when the term is activated; every entry for this term comes from trigger or
     * adhoc.
     */
    @Override
    public void activate() {
    }

    @Override
    public void trigger(boolean haveTransactionsOccurred) {
        // Both conditions must hold, so a run that is not month end, or a term without interest,
        // posts nothing; the haveTransactionsOccurred flag is never read.
        if (agreementInfo.schedulerInfo.isMonthEnd && agreementTermAdhocFeeFloatingInterest.getInterestApplicable()) {
            // Called before calculateAccruedFeeInterest, the same order adhoc uses before it reads
            // the term.
            prepare();

            // Math.round rounds half up to a long, so an accrual of 12.5 posts 13, while 0.4
            // rounds to 0 and the check below skips it.
            long recognisedFeeInterest = Math.round(calculateAccruedFeeInterest());

            if (recognisedFeeInterest > 0) {
                TransactionHeader transactionHeader = new TransactionHeader();
                transactionHeader.referenceTypeEnum = ReferenceTypeEnum.FeeInterestRecognised;
                transactionHeader.sourceAgreement = agreementInfo.agreement;
                transactionHeader.sourceAgreementTerm = agreementTerm;
                transactionHeader.captureDate = agreementInfo.getRunDate();
                transactionHeader.transactionDate = agreementInfo.getRunDate();

                // Debit line on the agreement's own account for the rounded interest, using the
                // term's debtor chart and narrative.
                TransactionLine line0 = transactionHeader.newLine();
                line0.account = agreementInfo.agreement.getAccount();
                line0.txChart = agreementTermAdhocFeeFloatingInterest.getDebtorChart();
                line0.narrative = agreementTermAdhocFeeFloatingInterest.getDebtorDescr();
                line0.debit = recognisedFeeInterest;

                // Matching credit for the same amount keeps the entry balanced; only this line
                // sets reflectOnMaster and reflectOnBalance.
                TransactionLine line1 = transactionHeader.newLine();
                line1.account = agreementTermAdhocFeeFloatingInterest.getRecognisedFeeInterestAccount();
                line1.txChart = agreementTermAdhocFeeFloatingInterest.getRecognisedFeeInterestChart();
                line1.narrative = agreementTermAdhocFeeFloatingInterest.getRecognisedFeeInterestDescr();
                line1.credit = recognisedFeeInterest;
                line1.reflectOnMaster = true;
                line1.reflectOnBalance = true;

                // Each posting builds a fresh AccountTransactionImpl over the inherited daoLookup.
                AccountTransaction accountTransaction = new AccountTransactionImpl(daoLookup);
                accountTransaction.post(transactionHeader);
            }
        }
    }

    /**
     * Rejects the call with an operation.not.supported AccountingSystemException, as the next
     * three overrides also do.
     */
    @Override
    public void fixedInstalment(TxInstalment txInstalment) {
        throw new AccountingSystemException("operation.not.supported",
                "FloatingInterestTransactor.fixedInstalment()");
    }

    @Override
    public double minimumPaymentDue(LocalDate effectiveDate) {
        throw new AccountingSystemException("operation.not.supported",
                "FloatingInterestTransactor.minimumPaymentDue()");
    }

    @Override
    public void settle(DateTime runDate, DateTime quoteDate, RefinanceLine refinanceLine, PortionTypeEnum portionType, boolean waive) {
        throw new AccountingSystemException("operation.not.supported",
                "FloatingInterestTransactor.close(refinance)");
    }

    @Override
    public long queryRefinance(Refinance refinance, AgreementQueryRefinance agreementQueryRefinance) {
        throw new AccountingSystemException("operation.not.supported",
                "FloatingInterestTransactor.queryRefinance()");
    }

    /**
     * Only clears the active flag on the term object; no entry is posted.
     */
    @Override
    public void deactivate() {
        agreementTermAdhocFeeFloatingInterest.setActive(false);
    }

    /**
     * Posts amount as a recognised ad hoc fee dated runDate with the given reference; the
     * agreementTerm parameter, not the inherited field, becomes the header's source term.
     */
    public void adhoc(AgreementTerm agreementTerm, long amount, String reference, DateTime runDate) {
        // prepare() runs even when amount is zero or negative and nothing is posted.
        prepare();

        if (amount > 0) {
            TransactionHeader transactionHeader = new TransactionHeader();
            transactionHeader.referenceTypeEnum = ReferenceTypeEnum.AdhocFeeRecognised;
            transactionHeader.sourceAgreement = agreementInfo.agreement;
            transactionHeader.sourceAgreementTerm = agreementTerm;
            transactionHeader.captureDate = runDate;
            transactionHeader.transactionDate = runDate;
            transactionHeader.reference = reference;

            TransactionLine line0 = transactionHeader.newLine();
            line0.account = agreementInfo.agreement.getAccount();
            line0.txChart = agreementTermAdhocFeeFloatingInterest.getDebtorChart();
            line0.narrative = agreementTermAdhocFeeFloatingInterest.getDebtorDescr();
            line0.debit = amount;

            // Credits the recognised fee account rather than the fee interest account that trigger
            // uses, with the same two flags set.
            TransactionLine line1 = transactionHeader.newLine();
            line1.account = agreementTermAdhocFeeFloatingInterest.getRecognisedFeeAccount();
            line1.txChart = agreementTermAdhocFeeFloatingInterest.getRecognisedFeeChart();
            line1.narrative = agreementTermAdhocFeeFloatingInterest.getRecognisedFeeDescr();
            line1.credit = amount;
            line1.reflectOnMaster = true;
            line1.reflectOnBalance = true;

            AccountTransaction accountTransaction = new AccountTransactionImpl(daoLookup);
            accountTransaction.post(transactionHeader);
        }
    }
}
