/*
 * Posts and reverses arrears interest and arrears penalty ledger entries for an agreement's
 * arrears term, using state and helpers inherited from ArrearsLinkedInterestCalculator.
 * manualTrigger posts the accrued interest from the latest timeline at month end, or records a
 * change in the account's arrears flag. prePay stores the interest accrued from the start of the
 * accounting period up to a payment in a field. postPay, which needs prePay to have run first on
 * the same instance, adds interest for the rest of the period at the post-payment principal and
 * reverses whatever was posted above that total. settle and queryRefinance handle the arrears
 * portion of a refinance, and each posting builds a two-line TransactionHeader and posts it
 * through a new AccountTransactionImpl.
 */
package com.evlelia.flexifin.accounting.calculator.term.arrears;

import com.evlelia.flexifin.accounting.AccountTransaction;
import com.evlelia.flexifin.accounting.AccountTransactionImpl;
import com.evlelia.flexifin.accounting.bo.TransactionHeader;
import com.evlelia.flexifin.accounting.bo.TransactionLine;
import com.evlelia.flexifin.accounting.calculator.TermTransactor;
import com.evlelia.flexifin.accounting.domain.AgreementQueryRefinance;
import com.evlelia.flexifin.accounting.domain.AgreementTerm;
import com.evlelia.flexifin.accounting.domain.EmployerPeriod;
import com.evlelia.flexifin.accounting.domain.Refinance;
import com.evlelia.flexifin.accounting.domain.RefinanceLine;
import com.evlelia.flexifin.accounting.domain.TxAccount;
import com.evlelia.flexifin.accounting.domain.TxInstalment;
import com.evlelia.flexifin.accounting.enums.PortionTypeEnum;
import com.evlelia.flexifin.accounting.exception.AccountingSystemException;
import com.evlelia.flexifin.accounting.helper.AgreementHelper;
import com.evlelia.flexifin.accounting.shared.enums.EmployerPeriodStatusEnum;
import com.evlelia.flexifin.accounting.shared.enums.ReferenceTypeEnum;
import com.evlelia.flexifin.exception.FlexiFinSystemException;

import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;

public class ArrearsLinkedInterestTransactor extends ArrearsLinkedInterestCalculator implements TermTransactor,
        ArrearsTransactor {

    /**
     * Interest accrued in the employer period before a payment, rounded to whole units; written
     * only by prePay and read only by postPay. When prePay's arrears and closed-period test fails,
     * the value from an earlier prePay call, or 0 on a new instance, stays in place.
     */
    private long arrearsInterestPriorToPayment;


    public ArrearsLinkedInterestTransactor(AgreementHelper.AgreementInfo agreementInfo,
                                           AgreementTerm agreementTerm) {
        super(agreementInfo, agreementTerm);
    }


    /**
     * Does nothing, and neither does trigger below; arrears interest is posted only through
     * manualTrigger and the payment and refinance hooks.
     */
    @Override
    public void activate() {
    }


    @Override
    public void trigger(boolean haveTransactionsOccurred) {
    }


    @Override
    public void manualTrigger() {

        // Ensure we don't execute again on DrawDown date.
        if (agreementInfo.getRunDate().equals(
                agreementInfo.agreement.getAccount().getActivatedDate().withTime(0, 0, 0, 0))) {
            return;
        }

        // Runs before the arrears check and the reads of latestTimeline below, which depend on
        // what it prepares.
        prepare();

        boolean inArrears = checkIsInArrears();
        // Interest is posted only on a month-end run while in arrears. On such a run the stored
        // arrears flag is not touched, because the flag update sits in the else branch.
        if (inArrears && isLastDayOfMonth(agreementInfo.getRunDate())) {
            // Do timeline.
            double arrearsInterest = this.latestTimeline.getArrearsInterest();
            // Posts the accrued interest rounded to whole units and keeps the fractional remainder
            // on the timeline for the next month. For example, 12.6 accrued posts 13 and leaves
            // -0.4, and 12.4 posts 12 and leaves 0.4.
            long arrearsInterestToPost = Math.round(arrearsInterest);
            this.latestTimeline.setArrearsInterest(arrearsInterest - arrearsInterestToPost);
            // The timeline is merged before posting, so the carried remainder is saved even though
            // postArrearsInterest posts nothing for a total of zero or less.
            this.daoLookup.getTimelineDAO().merge(this.latestTimeline);

            // Post arrears penalty interest.
            postArrearsInterest(arrearsInterestToPost);
        } else if (inArrears != agreementInfo.agreement.getAccount().isInArrears()) {
            // Have we moved in or out of arrears?
            agreementInfo.agreement.getAccount().setInArrears(inArrears);
            // Persists the account only when the computed arrears state differs from the stored
            // flag, which avoids a write on every run.
            this.daoLookup.getAccountDAO().update(agreementInfo.agreement.getAccount());
        }
    }


    @Override
    public void fixedInstalment(TxInstalment txInstalment) {
        // Nothing to do.
    }


    /**
     * Flags each given instalment as charged, then debits the debtor and credits the arrears
     * penalty account with the fee rounded to whole units. A null fee throws NullPointerException
     * when it is unboxed.
     */
    private void postPenaltyFee(Double penaltyFee, List<TxInstalment> unpaidInstalments) {

        // Mark the instalments as charged
        for (TxInstalment unpaidInstalment : unpaidInstalments) {
            unpaidInstalment.setArrearsPenaltyFeeCharged(true);
            daoLookup.getTxInstalmentDAO().update(unpaidInstalment);
        }

        // Create transaction header.
        TransactionHeader header = new TransactionHeader();
        header.referenceTypeEnum = ReferenceTypeEnum.ArrearsPenalty;
        header.sourceAgreement = agreementInfo.agreement;
        header.sourceAgreementTerm = this.agreementTerm;
        header.captureDate = agreementInfo.getRunDate();
        header.transactionDate = agreementInfo.getRunDate();

        // Create debit line.
        TransactionLine line = header.newLine();
        line.account = agreementInfo.agreement.getAccount();
        line.txChart = agreementTermArrears.getDebtorChart();
        line.narrative = agreementTermArrears.getDebtorDescr();
        // Both lines round the same value, so the debit and credit always balance.
        line.debit = Math.round(penaltyFee.doubleValue());

        // Create credit line.
        line = header.newLine();
        line.account = agreementTermArrears.getArrearsPenaltyAccount();
        line.txChart = agreementTermArrears.getArrearsPenaltyChart();
        line.narrative = agreementTermArrears.getArrearsPenaltyDescr();
        line.credit = Math.round(penaltyFee.doubleValue());
        line.reflectOnMaster = true;

        // Post the transaction.
        AccountTransaction accountTransaction = new AccountTransactionImpl(daoLookup);
        accountTransaction.post(header);
    }


    /**
     * Mirrors postPenaltyFee with debit and credit swapped and a "Reversal " narrative prefix. Its
     * transaction date is the payment date, while the capture date stays the run date, so the
     * reversal is dated back to the payment.
     */
    private void postPenaltyFeeReversal(Double penaltyFee, DateTime paymentDate) {
        // Create transaction header.
        TransactionHeader header = new TransactionHeader();
        header.referenceTypeEnum = ReferenceTypeEnum.ArrearsPenalty;
        header.sourceAgreement = agreementInfo.agreement;
        header.sourceAgreementTerm = this.agreementTerm;
        header.captureDate = agreementInfo.getRunDate();
        header.transactionDate = paymentDate;

        // Reverse debit line.
        TransactionLine line = header.newLine();
        line.account = agreementInfo.agreement.getAccount();
        line.txChart = agreementTermArrears.getDebtorChart();
        line.narrative = "Reversal " + agreementTermArrears.getDebtorDescr();
        line.credit = Math.round(penaltyFee.doubleValue());

        // Reverse credit line.
        line = header.newLine();
        line.account = agreementTermArrears.getArrearsPenaltyAccount();
        line.txChart = agreementTermArrears.getArrearsPenaltyChart();
        line.narrative = "Reversal " + agreementTermArrears.getArrearsPenaltyDescr();
        line.debit = Math.round(penaltyFee.doubleValue());
        line.reflectOnMaster = true;

        // Post the transaction.
        AccountTransaction accountTransaction = new AccountTransactionImpl(daoLookup);
        accountTransaction.post(header);
    }


    private void postArrearsInterest(long arrearsInterest) {

        // Zero or negative amounts post nothing, for example when rounding leaves no whole unit to
        // charge.
        if (arrearsInterest > 0) {

            // Create transaction header.
            TransactionHeader header = new TransactionHeader();
            header.referenceTypeEnum = ReferenceTypeEnum.ArrearsInterest;
            header.sourceAgreement = agreementInfo.agreement;
            header.sourceAgreementTerm = this.agreementTerm;
            header.captureDate = agreementInfo.getRunDate();
            header.transactionDate = agreementInfo.getRunDate();

            // Create debit line.
            TransactionLine line = header.newLine();
            line.account = agreementInfo.agreement.getAccount();
            line.txChart = agreementTermArrears.getDebtorChart();
            line.narrative = agreementTermArrears.getDebtorDescr();
            line.debit = arrearsInterest;

            // Create credit line.
            line = header.newLine();
            line.account = agreementTermArrears.getArrearsInterestAccount();
            line.txChart = agreementTermArrears.getArrearsInterestChart();
            line.narrative = agreementTermArrears.getArrearsInterestDescr();
            line.credit = arrearsInterest;
            line.reflectOnMaster = true;

            // Post the transaction.
            AccountTransaction accountTransaction = new AccountTransactionImpl(daoLookup);
            accountTransaction.post(header);
        }
    }


    /**
     * Reverses an arrears interest posting dated at the payment date. The positive-only guard
     * matters for postPay, whose computed excess can be negative when less was posted than is now
     * due; then nothing is reversed.
     */
    private void postArrearsInterestReversal(long arrearsInterest, DateTime paymentDate) {

        if (arrearsInterest > 0) {

            // Create transaction header.
            TransactionHeader header = new TransactionHeader();
            header.referenceTypeEnum = ReferenceTypeEnum.ArrearsInterest;
            header.sourceAgreement = agreementInfo.agreement;
            header.sourceAgreementTerm = this.agreementTerm;
            header.captureDate = agreementInfo.getRunDate();
            header.transactionDate = paymentDate;

            // Reverse debit line.
            TransactionLine line = header.newLine();
            line.account = agreementInfo.agreement.getAccount();
            line.txChart = agreementTermArrears.getDebtorChart();
            line.narrative = "Reversal " + agreementTermArrears.getDebtorDescr();
            line.credit = arrearsInterest;

            // Reverse credit line.
            line = header.newLine();
            line.account = agreementTermArrears.getArrearsInterestAccount();
            line.txChart = agreementTermArrears.getArrearsInterestChart();
            line.narrative = "Reversal " + agreementTermArrears.getArrearsInterestDescr();
            line.debit = arrearsInterest;
            line.reflectOnMaster = true;

            // Post the transaction.
            AccountTransaction accountTransaction = new AccountTransactionImpl(daoLookup);
            accountTransaction.post(header);
        }
    }


    @Override
    public double minimumPaymentDue(LocalDate effectiveDate) {

        // Always throws, so no minimum payment is ever derived from this term.
        throw new AccountingSystemException("operation.not.supported",
                "ArrearsFixedInterestTransactor.minimumPaymentDue()");
    }


    @Override
    public void settle(DateTime runDate, DateTime quoteDate, RefinanceLine refinanceLine,
                       PortionTypeEnum portionType, boolean waive) {

        // Waiving is rejected before anything is posted.
        if (waive) {
            throw new FlexiFinSystemException("Unsupported Operation");
        }

        long refinanceAmount = refinanceLine.getAmount();
        // Clears the quoted arrears amount by crediting the debtor and debiting the arrears
        // interest account, the reverse direction of an interest charge.
        if (refinanceAmount > 0) {
            // Create transaction header.
            TransactionHeader header = new TransactionHeader();
            header.referenceTypeEnum = ReferenceTypeEnum.ArrearsInterest;
            header.sourceAgreement = agreementInfo.agreement;
            header.sourceAgreementTerm = this.agreementTerm;
            header.captureDate = agreementInfo.getRunDate();
            header.transactionDate = agreementInfo.getRunDate();

            // Create credit line.
            TransactionLine line = header.newLine();
            line.account = agreementInfo.agreement.getAccount();
            line.txChart = agreementTermArrears.getDebtorChart();
            line.narrative = agreementTermArrears.getDebtorDescr();
            line.credit = refinanceAmount;

            // Create debit line.
            line = header.newLine();
            line.account = agreementTermArrears.getArrearsInterestAccount();
            line.txChart = agreementTermArrears.getArrearsInterestChart();
            line.narrative = agreementTermArrears.getArrearsInterestDescr();
            line.debit = refinanceAmount;
            line.reflectOnMaster = true;

            // Post the transaction.
            AccountTransaction accountTransaction = new AccountTransactionImpl(daoLookup);
            accountTransaction.post(header);
        }

        // Reverse arrears interest charged since the refinance was created.
        List<TxAccount> arrearsCharged = this.daoLookup.getTxAccountDAO()
                .fetchBetweenDatesForAgreement(refinanceLine.getRefinance()
                        .getCreatedDate(), agreementInfo.getRunDate(), agreementTermArrears);
        // Sums the debits of every arrears-term entry between the refinance's creation and the run
        // date, then reverses that sum in one posting. For example, entries with debits of 30 and
        // 45 give a reversal of 75, and an empty list posts nothing.
        if (!arrearsCharged.isEmpty()) {
            Long arrearsChargedAfterRefianceQuote = 0L;
            for (TxAccount arrears : arrearsCharged) {
                arrearsChargedAfterRefianceQuote += arrears.getDebit();
            }
            postArrearsInterestReversal(arrearsChargedAfterRefianceQuote, agreementInfo.getRunDate());
        }
    }


    @Override
    public long queryRefinance(Refinance refinance, AgreementQueryRefinance agreementQueryRefinance) {

        // The settlement amount is taken as at the query's creation date, so the quote reflects
        // arrears on that date rather than on the run date.
        Long refinanceAmount = this.determineSettlementAmount(agreementQueryRefinance.getCreatedDate());
        // A line is created only for a positive amount; the line is saved before it is attached to
        // the refinance and the refinance is saved. The whole amount starts as unrecognised.
        if (refinanceAmount > 0) {
            RefinanceLine refinanceLine = new RefinanceLine();
            refinanceLine.setAgreementTerm(agreementTermArrears);
            refinanceLine.setAmount(refinanceAmount);
            refinanceLine.setUnrecognised(refinanceAmount);
            refinanceLine.setPortionType(PortionTypeEnum.Arrears);
            refinanceLine.setRefinance(refinance);
            this.daoLookup.getRefinanceLineDAO().save(refinanceLine);
            refinance.addLine(refinanceLine);
            refinance.addAmount(refinanceAmount);
            this.daoLookup.getRefinanceDAO().saveOrUpdate(refinance);
        }

        // Returned even when it is zero or negative, so callers see the computed amount whether or
        // not a line was added.
        return refinanceAmount;
    }


    @Override
    public void deactivate() {

        // Only the in-memory flag changes; no DAO call is made here.
        agreementTermArrears.setActive(false);
    }


    @Override
    public void postPay(DateTime paymentDate) {

        // Adjusts only when the account is still flagged in arrears and the employer period
        // covering the payment date is closed.
        EmployerPeriod employerPeriod = this.fetchEmployerPeriod(paymentDate.toLocalDate());
        // Still in arrears and previous period already been closed (due to payment)?
        if (agreementInfo.agreement.getAccount().isInArrears()
                && employerPeriod.getEmployerPeriodStatusEnum().equals(EmployerPeriodStatusEnum.Closed)) {

            // Setup.
            LocalDate runDate = new LocalDate(paymentDate);
            // Accrues from the payment date up to, but not including, the period's end date,
            // calling calculateArrearsInterest once per day with the same post-payment principal.
            // For example, a payment on the 20th and an end date of the 31st give 11 days. That
            // total, rounded, is added to arrearsInterestPriorToPayment, and everything posted
            // since the payment above the sum is reversed. For example, 40 before the payment plus
            // 27.5 after gives 68, and 90 posted reverses 22.
            double arrearsInterest = 0;
            //Now based the calcs on date of payment
            long arrearsPrincipalPostPayment = calculateArrearsPrincipal(paymentDate.toLocalDate());

            // Calculate new arrears interest for remainder of accounting month based on new arrears principal.
            while (runDate.isBefore(employerPeriod.getAccountingPeriod().getDateTo())) {
                arrearsInterest += calculateArrearsInterest(arrearsPrincipalPostPayment);
                runDate = runDate.plusDays(1);
            }

            // Adjust actual interest to take into account arrears interest prior to payment.
            long adjustedArrearsInterest = arrearsInterestPriorToPayment + Math.round(arrearsInterest);

            // Reverse the arrears interest posted in excess of the adjusted amount.
            postArrearsInterestReversal(Math.round(fetchPreviouslyPostedArrears(paymentDate) - adjustedArrearsInterest), agreementInfo.getRunDate());
        }
    }


    /**
     * Adds up the debits of ArrearsInterest entries for the arrears term from the payment date up
     * to the current system time, not the run date.
     */
    private long fetchPreviouslyPostedArrears(DateTime paymentDate) {
        List<TxAccount> txAccounts = this.daoLookup.getTxAccountDAO().fetchByReferenceTypeBetweenDates(
                agreementTermArrears, ReferenceTypeEnum.ArrearsInterest, paymentDate, new DateTime());
        long previouslyPosted = 0L;
        for (TxAccount txAccount : txAccounts) {
            previouslyPosted += txAccount.getDebit();
        }
        return previouslyPosted;
    }


    @Override
    public void prePay(DateTime paymentDate) {

        // Applies the same arrears and closed-period test as postPay; when it fails, the field is
        // left unchanged.
        EmployerPeriod employerPeriod = this.fetchEmployerPeriod(paymentDate.toLocalDate());
        // Still in arrears and previous period already been closed (due to payment)?
        if (agreementInfo.agreement.getAccount().isInArrears()
                && employerPeriod.getEmployerPeriodStatusEnum().equals(EmployerPeriodStatusEnum.Closed)) {

            // Setup.
            LocalDate runDate = new LocalDate(paymentDate);
            double arrearsInterest = 0;
            // The principal is read at the payment date; prePay is meant to run before the payment
            // is taken, so this is the amount still outstanding.
            long arrearsPrincipal = calculateArrearsPrincipal(paymentDate.toLocalDate());

            // Calculate arrears interest based on arrears principal to date.
            runDate = employerPeriod.getAccountingPeriod().getDateFrom();
            while (runDate.isBefore(paymentDate.toLocalDate())) {
                arrearsInterest += calculateArrearsInterest(arrearsPrincipal);
                runDate = runDate.plusDays(1);
            }
            // Rounded once here, and postPay adds its own rounded remainder to this value.
            arrearsInterestPriorToPayment = Math.round(arrearsInterest);
        }
    }
}
