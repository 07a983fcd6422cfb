/*
 * Posts the ledger entries for a fixed-term fee-interest term on payroll agreements, using amounts
 * from the inherited calculator. activate raises the whole fee interest as a debit to the
 * agreement's account, balanced by a credit to the unrecognised fee-interest account. Each
 * month-end, trigger moves the accrued part from unrecognised to recognised and reruns balance
 * allocation, while fixedInstalment adds an interest line to that month-end's instalment.
 * queryRefinance stores a refinance line holding the amount owed and the unrecognised balance at
 * quote time, and settle later reads that line back to post recognition adjustments and unload the
 * rest. Methods that read inherited state such as cycle and latestTimeline call prepare() first.
 */
package com.evlelia.flexifin.accounting.calculator.term.adminfee;

import com.evlelia.flexifin.accounting.AccountTransaction;
import com.evlelia.flexifin.accounting.AccountTransactionImpl;
import com.evlelia.flexifin.accounting.allocator.BalanceAllocator;
import com.evlelia.flexifin.accounting.bo.TransactionHeader;
import com.evlelia.flexifin.accounting.bo.TransactionLine;
import com.evlelia.flexifin.accounting.calculator.TermCalculator;
import com.evlelia.flexifin.accounting.calculator.TermTransactor;
import com.evlelia.flexifin.accounting.domain.Account;
import com.evlelia.flexifin.accounting.domain.AgreementQueryRefinance;
import com.evlelia.flexifin.accounting.domain.AgreementTerm;
import com.evlelia.flexifin.accounting.domain.Refinance;
import com.evlelia.flexifin.accounting.domain.RefinanceLine;
import com.evlelia.flexifin.accounting.domain.TxInstalment;
import com.evlelia.flexifin.accounting.domain.TxInstalmentLine;
import com.evlelia.flexifin.accounting.enums.PortionTypeEnum;
import com.evlelia.flexifin.accounting.exception.AccountingSystemException;
import com.evlelia.flexifin.accounting.helper.AgreementHelper;
import com.evlelia.flexifin.accounting.shared.enums.ReferenceTypeEnum;
import com.evlelia.flexifin.enums.RecognitionModeEnum;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;

/**
 * Fixed term fee interest for payroll agreements. The total fee interest is
 * raised on activation, recognised every month-end and invoiced as interest
 * instalment portions.
 */
public class FixedTermPartialInterestPayrollTransactor extends FixedTermPartialInterestPayrollCalculator implements TermTransactor {

    public FixedTermPartialInterestPayrollTransactor(AgreementHelper.AgreementInfo agreementInfo, AgreementTerm agreementTerm) {
        super(agreementInfo, agreementTerm);
    }

    @Override
    public void activate() {

        prepare();

        // When the computed total is zero or negative, activation posts nothing.
        long totalInterest = calculateTotalInterest();

        if (totalInterest > 0) {

            TransactionHeader header = new TransactionHeader();
            header.referenceTypeEnum = ReferenceTypeEnum.FeeInterestRaised;
            header.sourceAgreement = agreementInfo.agreement;
            header.sourceAgreementTerm = agreementTerm;
            header.captureDate = agreementInfo.getRunDate();
            header.transactionDate = agreementInfo.getRunDate();

            // The two lines balance at totalInterest: the debit goes to the agreement's own
            // account on the debtor chart, and the credit goes to the unrecognised fee-interest
            // account.
            TransactionLine line = header.newLine();
            line.account = agreementInfo.agreement.getAccount();
            line.txChart = agreementTermAdminFeeFixedTermPartialInterestPayroll.getDebtorChart();
            line.narrative = agreementTermAdminFeeFixedTermPartialInterestPayroll.getDebtorDescr();
            line.debit = totalInterest;

            line = header.newLine();
            line.account = agreementTermAdminFeeFixedTermPartialInterestPayroll.getUnrecognisedFeeInterestAccount();
            line.txChart = agreementTermAdminFeeFixedTermPartialInterestPayroll.getUnrecognisedFeeInterestChart();
            line.narrative = agreementTermAdminFeeFixedTermPartialInterestPayroll.getUnrecognisedFeeInterestDescr();
            line.credit = totalInterest;
            // The credit line is flagged to reflect on the master and on provision, with the
            // recognised chart given as its provision chart.
            line.reflectOnMaster = true;
            line.reflectProvision = true;
            line.provisionChart = agreementTermAdminFeeFixedTermPartialInterestPayroll.getRecognisedFeeInterestChart();

            AccountTransaction accountTransaction = new AccountTransactionImpl(daoLookup);
            accountTransaction.post(header);
        }
    }

    @Override
    public void trigger(boolean haveTransactionsOccurred) {

        if (agreementInfo.schedulerInfo.isMonthEnd) { // Interest accrues and
                                                      // recognises every
                                                      // month-end
            if (agreementTermAdminFeeFixedTermPartialInterestPayroll.getRecognitionMode() == RecognitionModeEnum.OnExpectedInstalment) {
                if (!agreementInfo.isAfterFirstExpectedInstalment) {
                    return;
                }
            }

            prepare();

            // The accrued double is rounded half-up to whole units, so 12.5 becomes 13 and 12.4
            // becomes 12.
            long accruedFeeInterest = Math.round(calculateAccruedInterest(cycle));

            if (accruedFeeInterest > 0) {

                TransactionHeader header = new TransactionHeader();
                header.referenceTypeEnum = ReferenceTypeEnum.FeeRecognised;
                header.sourceAgreement = agreementInfo.agreement;
                header.sourceAgreementTerm = agreementTerm;
                header.captureDate = agreementInfo.getRunDate();
                header.transactionDate = agreementInfo.getRunDate();

                // This reverses the direction of activation's credit: it debits the unrecognised
                // account and credits the recognised account for the amount accrued this month.
                TransactionLine line = header.newLine();
                line.account = agreementTermAdminFeeFixedTermPartialInterestPayroll.getUnrecognisedFeeInterestAccount();
                line.txChart = agreementTermAdminFeeFixedTermPartialInterestPayroll.getUnrecognisedFeeInterestChart();
                line.narrative = agreementTermAdminFeeFixedTermPartialInterestPayroll.getUnrecognisedFeeInterestDescr();
                line.debit = accruedFeeInterest;

                line = header.newLine();
                line.account = agreementTermAdminFeeFixedTermPartialInterestPayroll.getRecognisedFeeInterestAccount();
                line.txChart = agreementTermAdminFeeFixedTermPartialInterestPayroll.getRecognisedFeeInterestChart();
                line.narrative = agreementTermAdminFeeFixedTermPartialInterestPayroll.getRecognisedFeeInterestDescr();
                line.credit = accruedFeeInterest;
                line.reflectRecognition = true;
                line.portionType = PortionTypeEnum.Interest;

                AccountTransaction accountTransaction = new AccountTransactionImpl(daoLookup);
                accountTransaction.post(header);

                // Balance allocation runs only after the recognition entry is posted, so it sees
                // the new recognised interest.
                BalanceAllocator balanceAllocator = new BalanceAllocator(daoLookup, agreementInfo);
                balanceAllocator.runTxBalanceOnly(agreementInfo.schedulerInfo.runDate, null);
            }
        }
    }

    @Override
    public void fixedInstalment(TxInstalment txInstalment) {

        // Instalment-mode preparation happens before the month-end check, so it also runs on days
        // that return early.
        prepare(TermCalculator.RunMode.Instalment);

        if (!agreementInfo.schedulerInfo.isMonthEnd) {
            return;
        }

        // The instalment amount is rounded up, so 100.2 becomes 101.
        long fixedTermRepayment = (long) Math.ceil(calculateInstalment(cycle));

        // Assemble the instalment line
        TxInstalmentLine txInstalmentLine = new TxInstalmentLine();
        txInstalmentLine.setTxInstalment(txInstalment);
        txInstalmentLine.setAgreementTerm(agreementTerm);
        txInstalmentLine.setAmount(fixedTermRepayment);
        txInstalmentLine.setPortionType(PortionTypeEnum.Interest);
        txInstalmentLine.setTxChart(agreementTermAdminFeeFixedTermPartialInterestPayroll.getRecognisedFeeInterestChart());
        // The line is saved before it is attached, and its amount is also added to the instalment
        // total.
        daoLookup.getTxInstalmentLineDAO().save(txInstalmentLine);

        // Attach the instalment line to the instalment
        txInstalment.add(txInstalmentLine);
        txInstalment.add(fixedTermRepayment);

        // The instalment stays open while its amount exceeds what has been allocated. For example,
        // an amount of 500 with 300 allocated is not fully allocated, while 500 with 500 allocated
        // is.
        if (txInstalment.getAmount() > txInstalment.getAllocated()) {
            txInstalment.setFullyAllocated(false);
        } else {
            txInstalment.setFullyAllocated(true);
        }
        daoLookup.getTxInstalmentDAO().merge(txInstalment);
    }

    @Override
    public double minimumPaymentDue(LocalDate effectiveDate) {
        // Minimum payment due is not available for this term; any call throws.
        throw new AccountingSystemException("operation.not.supported", "FixedTermPartialInterestPayrollTransactor.minimumPaymentDue()");
    }

    @Override
    public void settle(DateTime runDate, DateTime quoteDate, RefinanceLine refinanceLine, PortionTypeEnum portionType, boolean waive) {
        // queryRefinance writes a refinance line only when something was owed or unrecognised, so
        // a null line means there is nothing to settle.
        if (refinanceLine == null) {
            return;
        }

        prepare();

        long settlement = refinanceLine.getAmount();
        // When the Interest portion is being settled, the interest already invoiced on instalments
        // at quote time is excluded. For example, an amount of 300 with an instalment portion of
        // 100 gives a settlement of 200.
        if (portionType == PortionTypeEnum.Interest) {
            settlement -= refinanceLine.getInstalmentPortion();
        }
        long unrecognised_then = refinanceLine.getUnrecognised();
        long unrecognised_now = 0L;
        // Only Interest-portion lines lead to a posting, and queryRefinance always writes its
        // lines with that portion type.
        switch (refinanceLine.getPortionType()) {
        case Interest:
            // The current unrecognised balance is compared with the balance stored at quote time,
            // to find how much month-end recognition has happened since the quote.
            unrecognised_now = calculateUnrecognisedInterest();
            settle(runDate, settlement, unrecognised_then, unrecognised_now, refinanceLine.getRefinance().getAgreementQuery().getAgreement().getAccount());
            break;
        default:
            break;
        }
    }

    @Override
    public long queryRefinance(Refinance refinance, AgreementQueryRefinance agreementQueryRefinance) {
        prepare();

        long refinanceInterest = 0;

        // Accrued interest covers the period from the latest timeline date to the run date. It is
        // zero when no timeline exists, and in OnExpectedInstalment mode it is also zero before
        // the first expected instalment.
        if (agreementTermAdminFeeFixedTermPartialInterestPayroll.getRecognitionMode() == RecognitionModeEnum.OnExpectedInstalment) {
            if (agreementInfo.isAfterFirstExpectedInstalment && latestTimeline != null) {
                refinanceInterest = Math.round(calculateAccruedInterest(latestTimeline.getDatestamp(), agreementInfo.getRunDate(), cycle));
            }
        } else {
            if (latestTimeline != null) {
                refinanceInterest = Math.round(calculateAccruedInterest(latestTimeline.getDatestamp(), agreementInfo.getRunDate(), cycle));
            }
        }

        // Interest portions raised on instalment lines after the run date are added to the amount
        // owed, and are also kept separately as the instalment portion.
        long instalmentPortion = daoLookup.getTxInstalmentLineDAO().fetchSumRaisedByTermAndPortionTypeAfterDate(agreementTermAdminFeeFixedTermPartialInterestPayroll,
                PortionTypeEnum.Interest, agreementInfo.getRunDate().toLocalDate());
        refinanceInterest += instalmentPortion;

        long unrecognised = calculateUnrecognisedInterest();

        // A refinance line is saved only when something is owed or unrecognised. When neither is
        // positive, the amount added to the refinance below is not positive either.
        if (refinanceInterest > 0 || unrecognised > 0) {
            RefinanceLine refinanceLine = new RefinanceLine();
            refinanceLine.setRefinance(refinance);
            refinanceLine.setAgreementTerm(agreementTerm);
            refinanceLine.setAmount(refinanceInterest);
            refinanceLine.setInstalmentPortion(instalmentPortion);
            refinanceLine.setUnrecognised(unrecognised);
            refinanceLine.setPortionType(PortionTypeEnum.Interest);
            daoLookup.getRefinanceLineDAO().save(refinanceLine);
            refinance.addLine(refinanceLine);
        }

        refinance.addAmount(refinanceInterest);
        daoLookup.getRefinanceDAO().merge(refinance);
        return refinanceInterest;
    }

    @Override
    public void deactivate() {
        // Deactivation only clears the term's active flag and posts nothing.
        agreementTermAdminFeeFixedTermPartialInterestPayroll.setActive(false);
    }

    /**
     * Recognition is the interest recognised since the quote. For example, unrecognised_then 1000
     * and unrecognised_now 800 give a recognition of 200. With a settlement of 350, the extra 150
     * moves from unrecognised to recognised. With a settlement of 100, the excess 100 moves back
     * from recognised to unrecognised. Then the 650 or 900 still unrecognised is debited from the
     * unrecognised account and credited to the refinancing account.
     */
    public void settle(DateTime runDate, long settlement, long unrecognised_then, long unrecognised_now, Account refinancingAccount) {

        TransactionHeader header = new TransactionHeader();
        header.referenceTypeEnum = ReferenceTypeEnum.Settlement;
        header.sourceAgreement = agreementInfo.agreement;
        header.sourceAgreementTerm = agreementTerm;
        header.captureDate = runDate;
        header.transactionDate = runDate;

        TransactionLine line = null;

        // Recognise the settled amount beyond what was already recognised since the quote
        // (or reverse the excess), then unload the unsettled unrecognised interest
        long recognition = unrecognised_then - unrecognised_now;
        if (settlement > recognition) {
            line = header.newLine();
            line.account = agreementTermAdminFeeFixedTermPartialInterestPayroll.getUnrecognisedFeeInterestAccount();
            line.txChart = agreementTermAdminFeeFixedTermPartialInterestPayroll.getUnrecognisedFeeInterestChart();
            line.narrative = agreementTermAdminFeeFixedTermPartialInterestPayroll.getUnrecognisedFeeInterestDescr() + ".refinance.settlement";
            line.debit = settlement - recognition;

            line = header.newLine();
            line.account = agreementTermAdminFeeFixedTermPartialInterestPayroll.getRecognisedFeeInterestAccount();
            line.txChart = agreementTermAdminFeeFixedTermPartialInterestPayroll.getRecognisedFeeInterestChart();
            line.narrative = agreementTermAdminFeeFixedTermPartialInterestPayroll.getRecognisedFeeInterestDescr() + ".refinance.settlement";
            line.credit = settlement - recognition;
        } else if (recognition > settlement) {
            line = header.newLine();
            line.account = agreementTermAdminFeeFixedTermPartialInterestPayroll.getRecognisedFeeInterestAccount();
            line.txChart = agreementTermAdminFeeFixedTermPartialInterestPayroll.getRecognisedFeeInterestChart();
            line.narrative = agreementTermAdminFeeFixedTermPartialInterestPayroll.getRecognisedFeeInterestDescr() + ".refinance.settlement.reversal";
            line.debit = recognition - settlement;

            line = header.newLine();
            line.account = agreementTermAdminFeeFixedTermPartialInterestPayroll.getUnrecognisedFeeInterestAccount();
            line.txChart = agreementTermAdminFeeFixedTermPartialInterestPayroll.getUnrecognisedFeeInterestChart();
            line.narrative = agreementTermAdminFeeFixedTermPartialInterestPayroll.getUnrecognisedFeeInterestDescr() + ".refinance.settlement.reversal";
            line.credit = recognition - settlement;
        }

        if (unrecognised_then > settlement) {
            line = header.newLine();
            line.account = agreementTermAdminFeeFixedTermPartialInterestPayroll.getUnrecognisedFeeInterestAccount();
            line.txChart = agreementTermAdminFeeFixedTermPartialInterestPayroll.getUnrecognisedFeeInterestChart();
            line.narrative = agreementTermAdminFeeFixedTermPartialInterestPayroll.getUnrecognisedFeeInterestDescr() + ".refinance.unload";
            line.debit = unrecognised_then - settlement;
            line.reflectOnMaster = true;
            line.reflectChange = true;

            line = header.newLine();
            line.account = refinancingAccount;
            line.txChart = agreementTermAdminFeeFixedTermPartialInterestPayroll.getDebtorChart();
            line.narrative = agreementTermAdminFeeFixedTermPartialInterestPayroll.getDebtorDescr() + ".refinance.unload";
            line.credit = unrecognised_then - settlement;
        }

        // The header can have no lines, for example when settlement equals recognition and
        // unrecognised_then does not exceed the settlement. In that case nothing is posted.
        if (header.lines.size() > 0) {
            AccountTransaction accountTransaction = new AccountTransactionImpl(daoLookup);
            accountTransaction.post(header);
        }
    }
}
