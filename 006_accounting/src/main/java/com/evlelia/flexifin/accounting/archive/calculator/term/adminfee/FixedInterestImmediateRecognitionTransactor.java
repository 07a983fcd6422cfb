/*
 * Posts the two-line journal entries for an admin fee term that is recognised in full when it
 * starts and may then earn fixed interest. activate debits the agreement's account and credits the
 * recognised fee account for the whole principal. trigger, at month end when interest applies,
 * rounds the inherited accrued fee interest and credits it to the recognised fee interest account.
 * Each entry is dated on the run date and posted by a fresh AccountTransactionImpl over daoLookup.
 * Instalment, minimum payment, settlement and refinance requests throw AccountingSystemException.
 */
package com.evlelia.flexifin.accounting.archive.calculator.term.adminfee;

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

public class FixedInterestImmediateRecognitionTransactor extends FixedInterestImmediateRecognitionCalculator implements TermTransactor {

    public FixedInterestImmediateRecognitionTransactor(AgreementHelper.AgreementInfo agreementInfo, AgreementTerm agreementTerm) {
        super(agreementInfo, agreementTerm);
    }

    @Override
    public void activate() {
        // Recognise the fee initially
        if (agreementTermAdminFeeFixedInterestImmediateRecognition.getPrincipal() > 0l) {
            // Reached only for a positive principal; activate never calls prepare() and reads the
            // principal straight from the term.
            TransactionHeader transactionHeader = new TransactionHeader();
            transactionHeader.referenceTypeEnum = ReferenceTypeEnum.FeeRecognised;
            transactionHeader.sourceAgreement = agreementInfo.agreement;
            transactionHeader.sourceAgreementTerm = agreementTerm;
            transactionHeader.captureDate = agreementInfo.getRunDate();
            // Capture and transaction dates both take the run date of activation.
            transactionHeader.transactionDate = agreementInfo.getRunDate();

            TransactionLine line0 = transactionHeader.newLine();
            line0.account = agreementInfo.agreement.getAccount();
            line0.txChart = agreementTermAdminFeeFixedInterestImmediateRecognition.getDebtorChart();
            line0.narrative = agreementTermAdminFeeFixedInterestImmediateRecognition.getDebtorDescr();
            // The full principal is debited at once rather than spread over the term.
            line0.debit = agreementTermAdminFeeFixedInterestImmediateRecognition.getPrincipal();

            TransactionLine line1 = transactionHeader.newLine();
            line1.account = agreementTermAdminFeeFixedInterestImmediateRecognition.getRecognisedFeeAccount();
            line1.txChart = agreementTermAdminFeeFixedInterestImmediateRecognition.getRecognisedFeeChart();
            line1.narrative = agreementTermAdminFeeFixedInterestImmediateRecognition.getRecognisedFeeDescr();
            // Equal credit keeps the entry balanced; only the credit line carries reflectOnMaster
            // and reflectOnBalance.
            line1.credit = agreementTermAdminFeeFixedInterestImmediateRecognition.getPrincipal();
            line1.reflectOnMaster = true;
            line1.reflectOnBalance = true;

            AccountTransaction accountTransaction = new AccountTransactionImpl(daoLookup);
            accountTransaction.post(transactionHeader);
        }
    }

    @Override
    public void trigger(boolean haveTransactionsOccurred) {
        // Fee interest is only recognised at month end
        if (!agreementInfo.schedulerInfo.isMonthEnd) return;

        // haveTransactionsOccurred is not read, so transactions during a month cause no posting
        // here.
        if (agreementTermAdminFeeFixedInterestImmediateRecognition.getInterestApplicable()) {
            // prepare() comes before the accrued interest is read.
            prepare();

            // Math.round gives a whole-unit long with halves rounding up: 7.5 posts 8, while 0.49
            // becomes 0 and posts nothing.
            long recognisedFeeInterest = Math.round(calculateAccruedFeeInterest());

            // Zero or negative results skip the posting.
            if (recognisedFeeInterest > 0) {
                TransactionHeader transactionHeader = new TransactionHeader();
                transactionHeader.referenceTypeEnum = ReferenceTypeEnum.FeeInterestRecognised;
                transactionHeader.sourceAgreement = agreementInfo.agreement;
                transactionHeader.sourceAgreementTerm = agreementTerm;
                transactionHeader.captureDate = agreementInfo.getRunDate();
                transactionHeader.transactionDate = agreementInfo.getRunDate();

                TransactionLine line0 = transactionHeader.newLine();
                line0.account = agreementInfo.agreement.getAccount();
                line0.txChart = agreementTermAdminFeeFixedInterestImmediateRecognition.getDebtorChart();
                line0.narrative = agreementTermAdminFeeFixedInterestImmediateRecognition.getDebtorDescr();
                line0.debit = recognisedFeeInterest;

                TransactionLine line1 = transactionHeader.newLine();
                // Interest goes to the fee interest account, separate from the fee account
                // credited in activate.
                line1.account = agreementTermAdminFeeFixedInterestImmediateRecognition.getRecognisedFeeInterestAccount();
                line1.txChart = agreementTermAdminFeeFixedInterestImmediateRecognition.getRecognisedFeeInterestChart();
                line1.narrative = agreementTermAdminFeeFixedInterestImmediateRecognition.getRecognisedFeeInterestDescr();
                line1.credit = recognisedFeeInterest;
                line1.reflectOnMaster = true;
                line1.reflectOnBalance = true;

                // A new AccountTransactionImpl over the inherited daoLookup is built for each
                // posting.
                AccountTransaction accountTransaction = new AccountTransactionImpl(daoLookup);
                accountTransaction.post(transactionHeader);
            }
        }
    }

    /**
     * Rejects the call with an operation.not.supported AccountingSystemException, as do the three
     * overrides that follow.
     */
    @Override
    public void fixedInstalment(TxInstalment txInstalment) {
        throw new AccountingSystemException("operation.not.supported",
                "FixedInterestImmediateRecognitionTransactor.fixedInstalment()");
    }

    @Override
    public double minimumPaymentDue(LocalDate effectiveDate) {
        throw new AccountingSystemException("operation.not.supported",
                "FixedInterestImmediateRecognitionTransactor.minimumPaymentDue()");
    }

    @Override
    public void settle(DateTime runDate, DateTime quoteDate, RefinanceLine refinanceLine, PortionTypeEnum portionType, boolean waive) {
        throw new AccountingSystemException("operation.not.supported",
                "FixedInterestImmediateRecognitionTransactor.close(refinance)");
    }

    @Override
    public long queryRefinance(Refinance refinance, AgreementQueryRefinance agreementQueryRefinance) {
        throw new AccountingSystemException("operation.not.supported",
                "FixedInterestImmediateRecognitionTransactor.queryRefinance()");
    }

    /**
     * Clears the term's active flag without posting any reversing entry.
     */
    @Override
    public void deactivate() {
        agreementTermAdminFeeFixedInterestImmediateRecognition.setActive(false);
    }
}
