/*
 * Posts the double-entry ledger transactions for the arrears portion of an agreement term:
 * month-end arrears interest, reversals of interest and penalty fees when a payment lands in an
 * earlier period, and write-offs when the term is refinanced. The inherited calculator supplies
 * interest, principal, penalty fees, employer periods and settlement amounts. This class turns
 * those amounts into a TransactionHeader with a debtor line and a contra line on the arrears
 * term's interest or penalty account, then posts it through AccountTransactionImpl. prePay and
 * postPay share the arrearsInterestPriorToPayment field, so prePay must run before postPay for the
 * same payment.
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

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;

/**
 * Members used below but not declared here (agreementTermArrears, latestTimeline, daoLookup, the
 * calculate methods) come from ArrearsFixedInterestCalculator.
 */
public class ArrearsFixedInterestTransactor extends ArrearsFixedInterestCalculator implements TermTransactor, ArrearsTransactor {

    /**
     * Rounded arrears interest for the closed period, from its first day up to the day before the
     * payment. prePay writes it and postPay reads it. It keeps its last value when prePay's
     * condition fails.
     */
    private long arrearsInterestPriorToPayment;

    public ArrearsFixedInterestTransactor(
        AgreementHelper.AgreementInfo agreementInfo, AgreementTerm agreementTerm) {
        super(agreementInfo, agreementTerm);
    }

    @Override
    public void activate() {
    }

    @Override
    public void trigger(boolean haveTransactionsOccurred) {

    }

    @Override
    public void manualTrigger() {
        // Nothing is done on the activation day itself. The run date matches only if it is exactly
        // midnight of the activation date.
        if (agreementInfo.getRunDate().equals(agreementInfo.agreement.getAccount().getActivatedDate().withTime(0, 0, 0, 0))) {
            return;
        }
        prepare();
        boolean inArrears = checkIsInArrears();
        // Interest accrues on the timeline daily but is only posted on the last day of a month. On
        // other days only the arrears flag may change.
        if (inArrears && isLastDayOfMonth(agreementInfo.getRunDate())) {
            double arrearsInterest = latestTimeline.getArrearsInterest();

            // Example: an accrued 1234.6 posts 1235 and leaves -0.4 on the timeline, so the next
            // month's posting absorbs the overshoot.
            long arrearsInterestToPost = Math.round(arrearsInterest);
            // carry the rounding remainder forward on the timeline
            latestTimeline.setArrearsInterest(arrearsInterest - arrearsInterestToPost);
            // The remainder is saved before posting, so the timeline no longer holds the amount
            // being posted.
            daoLookup.getTimelineDAO().merge(latestTimeline);
            postArrearsInterest(arrearsInterestToPost);
        } else if (inArrears !=  agreementInfo.agreement.getAccount().isInArrears()) {
            agreementInfo.agreement.getAccount().setInArrears(inArrears);
            daoLookup.getAccountDAO().update(agreementInfo.agreement.getAccount());
        }
    }

    @Override
    public void fixedInstalment(TxInstalment txInstalment) {
    }

    /**
     * Marks each given instalment as penalised, then debits the debtor and credits the arrears
     * penalty account with the same rounded fee. This keeps both lines equal.
     */
    private void postPenaltyFee(Double penaltyFee, List<TxInstalment> unpaidInstalments) {
        for (TxInstalment unpaidInstalment : unpaidInstalments) {
            unpaidInstalment.setArrearsPenaltyFeeCharged(true); // means a penalty fee has now been charged
            daoLookup.getTxInstalmentDAO().update(unpaidInstalment);
        }
        TransactionHeader header = new TransactionHeader();
        header.referenceTypeEnum = ReferenceTypeEnum.ArrearsPenalty;
        header.sourceAgreement = agreementInfo.agreement;
        header.sourceAgreementTerm = agreementTerm;
        header.captureDate = agreementInfo.getRunDate();
        header.transactionDate = agreementInfo.getRunDate();

        TransactionLine line = header.newLine();
        line.account = agreementInfo.agreement.getAccount();
        line.txChart = agreementTermArrears.getDebtorChart();
        line.narrative = agreementTermArrears.getDebtorDescr();
        line.debit = Math.round(penaltyFee);

        line = header.newLine();
        line.account = agreementTermArrears.getArrearsPenaltyAccount();
        line.txChart = agreementTermArrears.getArrearsPenaltyChart();
        line.narrative = agreementTermArrears.getArrearsPenaltyDescr();
        line.credit = Math.round(penaltyFee);
        line.reflectOnMaster = true;

        AccountTransaction accountTransaction = new AccountTransactionImpl(daoLookup);
        accountTransaction.post(header);
    }

    /**
     * Mirror of the penalty posting: credits the debtor and debits the penalty account. The lines
     * are prefixed "Reversal", the transaction is dated on the given date and it is captured on
     * the run date.
     */
    private void postPenaltyFeeReversal(Double penaltyFee, DateTime paymentDate) {
        TransactionHeader header = new TransactionHeader();
        header.referenceTypeEnum = ReferenceTypeEnum.ArrearsPenalty;
        header.sourceAgreement = agreementInfo.agreement;
        header.sourceAgreementTerm = agreementTerm;
        header.captureDate = agreementInfo.getRunDate();
        header.transactionDate = paymentDate;

        TransactionLine line = header.newLine();
        line.account = agreementInfo.agreement.getAccount();
        line.txChart = agreementTermArrears.getDebtorChart();
        line.narrative = "Reversal " + agreementTermArrears.getDebtorDescr();
        line.credit = Math.round(penaltyFee);

        line = header.newLine();
        line.account = agreementTermArrears.getArrearsPenaltyAccount();
        line.txChart = agreementTermArrears.getArrearsPenaltyChart();
        line.narrative = "Reversal " + agreementTermArrears.getArrearsPenaltyDescr();
        line.debit = Math.round(penaltyFee);
        line.reflectOnMaster = true;

        AccountTransaction accountTransaction = new AccountTransactionImpl(daoLookup);
        accountTransaction.post(header);
    }

    private void postArrearsInterest(long arrearsInterest) {
        // Zero or negative amounts post nothing, so callers may pass a raw difference without
        // checking it.
        if (arrearsInterest > 0) {
            TransactionHeader header = new TransactionHeader();
            header.referenceTypeEnum = ReferenceTypeEnum.ArrearsInterest;
            header.sourceAgreement = agreementInfo.agreement;
            header.sourceAgreementTerm = agreementTerm;
            header.captureDate = agreementInfo.getRunDate();
            header.transactionDate = agreementInfo.getRunDate();

            TransactionLine line = header.newLine();
            line.account = agreementInfo.agreement.getAccount();
            line.txChart = agreementTermArrears.getDebtorChart();
            line.narrative = agreementTermArrears.getDebtorDescr();
            line.debit = arrearsInterest;

            line = header.newLine();
            line.account = agreementTermArrears.getArrearsInterestAccount();
            line.txChart = agreementTermArrears.getArrearsInterestChart();
            line.narrative = agreementTermArrears.getArrearsInterestDescr();
            line.credit = arrearsInterest;
            line.reflectOnMaster = true;

            AccountTransaction accountTransaction = new AccountTransactionImpl(daoLookup);
            accountTransaction.post(header);
        }
    }

    /**
     * Backs arrears interest out by crediting the debtor and debiting the interest account, dated
     * on transactionDate. Like the posting, it does nothing for amounts of zero or less.
     */
    private void postArrearsInterestReversal(long arrearsInterest, DateTime transactionDate) {
        if (arrearsInterest > 0) {
            TransactionHeader header = new TransactionHeader();
            header.referenceTypeEnum = ReferenceTypeEnum.ArrearsInterest;
            header.sourceAgreement = agreementInfo.agreement;
            header.sourceAgreementTerm = agreementTerm;
            header.captureDate = agreementInfo.getRunDate();
            header.transactionDate = transactionDate;

            TransactionLine line = header.newLine();
            line.account = agreementInfo.agreement.getAccount();
            line.txChart = agreementTermArrears.getDebtorChart();
            line.narrative = agreementTermArrears.getDebtorDescr();
            line.credit = arrearsInterest;

            line = header.newLine();
            line.account = agreementTermArrears.getArrearsInterestAccount();
            line.txChart = agreementTermArrears.getArrearsInterestChart();
            line.narrative = agreementTermArrears.getArrearsInterestDescr();
            line.debit = arrearsInterest;
            line.reflectOnMaster = true;
            // Only this reversal sets the interest-account line not to reflect on balance; the
            // forward posting leaves that flag untouched.
            line.reflectOnBalance = false;
            AccountTransaction accountTransaction = new AccountTransactionImpl(daoLookup);
            accountTransaction.post(header);
        }
    }

    @Override
    public double minimumPaymentDue(LocalDate effectiveDate) {
        // Not implemented for this term type; any call fails.
        throw new AccountingSystemException("operation.not.supported", "ArrearsFixedInterestTransactor.minimumPaymentDue()");
    }

    @Override
    public void settle(DateTime runDate, DateTime quoteDate, RefinanceLine refinanceLine, PortionTypeEnum portionType, boolean waive) {
        // Waiving arrears interest is rejected before anything is posted.
        if (waive) {
            throw new FlexiFinSystemException("Unsupported Operation");
        }
        // No refinance line means this term has no arrears part in the refinance, so nothing is
        // written off or reversed.
        if (refinanceLine == null) {
            return;
        }
        long refinanceAmount = refinanceLine.getAmount();
        // Writes off the quoted arrears amount: credit the debtor, debit the interest account,
        // dated on the run date.
        if (refinanceAmount > 0) {
            TransactionHeader header = new TransactionHeader();
            header.referenceTypeEnum = ReferenceTypeEnum.ArrearsInterest;
            header.sourceAgreement = agreementInfo.agreement;
            header.sourceAgreementTerm = agreementTerm;
            header.captureDate = agreementInfo.getRunDate();
            header.transactionDate = agreementInfo.getRunDate();

            TransactionLine line = header.newLine();
            line.account = agreementInfo.agreement.getAccount();
            line.txChart = agreementTermArrears.getDebtorChart();
            line.narrative = agreementTermArrears.getDebtorDescr();
            line.credit = refinanceAmount;
            line = header.newLine();
            line.account = agreementTermArrears.getArrearsInterestAccount();
            line.txChart = agreementTermArrears.getArrearsInterestChart();
            line.narrative = agreementTermArrears.getArrearsInterestDescr();
            line.debit = refinanceAmount;
            line.reflectOnMaster = true;
            AccountTransaction accountTransaction = new AccountTransactionImpl(daoLookup);
            accountTransaction.post(header);
        }
        // some interest might have been already charged for this term after the refinance quote. if so, reverse those amounts
        List<TxAccount> arrearsCharged = daoLookup.getTxAccountDAO().fetchBetweenDatesForAgreement(refinanceLine.getRefinance().getCreatedDate(), agreementInfo.getRunDate(), agreementTermArrears);

        // Sums the debits of entries posted since the refinance was created. For example, two
        // postings of 12 and 9 reverse 21. A zero total posts nothing.
        if (!arrearsCharged.isEmpty()) {
            Long arrearsChargedAfterRefianceQuote = 0l;
            for (TxAccount arrears : arrearsCharged) {
                arrearsChargedAfterRefianceQuote = arrearsChargedAfterRefianceQuote + arrears.getDebit();
            }
            postArrearsInterestReversal(arrearsChargedAfterRefianceQuote, agreementInfo.getRunDate());
        }
    }

    @Override
    public long queryRefinance(Refinance refinance, AgreementQueryRefinance agreementQueryRefinance) {
        // Settlement is worked out as at the current clock time, not the agreement run date.
        Long refinanceAmount = determineSettlementAmount(new DateTime());
        // The amount is returned even when it is zero or negative, but only a positive amount
        // creates and saves a refinance line.
        if (refinanceAmount > 0) {
            RefinanceLine refinanceLine = new RefinanceLine();
            refinanceLine.setAgreementTerm(agreementTermArrears);
            refinanceLine.setAmount(refinanceAmount);
            refinanceLine.setUnrecognised(refinanceAmount);
            refinanceLine.setPortionType(PortionTypeEnum.Arrears);
            refinanceLine.setRefinance(refinance);
            // The line is saved before the refinance that now references it is saved or updated.
            daoLookup.getRefinanceLineDAO().save(refinanceLine);
            refinance.addLine(refinanceLine);
            refinance.addAmount(refinanceAmount);
            daoLookup.getRefinanceDAO().saveOrUpdate(refinance);
        }
        return refinanceAmount;
    }

    @Override
    public void deactivate() {
        // Only the in-memory flag changes. No DAO call is made here, so persisting it is left to
        // the caller's session.
        agreementTermArrears.setActive(false);
    }

    /**
     * Penalty fees are reversed before interest; each reversal queries its own ledger entries, so
     * neither depends on the other's posting.
     */
    public void reverse(DateTime runDate, LocalDate paymentDate) {
        // find  the penalty fee and reverse it according to the payment date
        reversePenaltyFee(runDate, paymentDate);

        // find the interest for the month end and reverse the difference according to payment date
        reverseArrearsInterest(runDate, paymentDate);
    }

    /**
     * Compares the arrears interest already posted in the payment's accounting period with a
     * day-by-day recalculation for that same period. The excess is reversed, dated on the run
     * date.
     */
    private void reverseArrearsInterest(DateTime runDate, LocalDate paymentDate) {
        Double totalArrearsInterestCharged=0.0d;
        double newlyCalculatedInterest=0d;
        EmployerPeriod period = fetchEmployerPeriod(paymentDate);
        // Both bounds are start-of-day, so entries posted later on the period's last day fall
        // outside the range.
        List<TxAccount> arrearsPenaltiesCharged = daoLookup.getTxAccountDAO().fetchByReferenceTypeBetweenDates(agreementTermArrears, ReferenceTypeEnum.ArrearsInterest, period.getAccountingPeriod().getDateFrom().toDateTimeAtStartOfDay(), period.getAccountingPeriod().getDateTo().toDateTimeAtStartOfDay());
        LocalDate accountingDate = new LocalDate(period.getAccountingPeriod().getDateFrom());
        for (TxAccount interest : arrearsPenaltiesCharged) {
            // Each posted debit is rounded before it is added.
            totalArrearsInterestCharged = totalArrearsInterestCharged + Math.round(interest.getDebit());
        }
        // recalculate the interest to be charged based on the payment date
        while (accountingDate.isBefore(period.getAccountingPeriod().getDateTo().plusDays(1))) {
            // The loop runs to dateTo plus one day, so the period's last day is included in the
            // recalculation.
            newlyCalculatedInterest = newlyCalculatedInterest + calculateArrearsInterest(accountingDate);
            accountingDate = accountingDate.plusDays(1);
        }
        // Example: 300 posted and 212.4 recalculated gives a reversal of 88. If the recalculation
        // exceeds what was posted, the negative result posts nothing.
        postArrearsInterestReversal(Math.round(totalArrearsInterestCharged - newlyCalculatedInterest), runDate);
    }

    /**
     * Recomputes the penalty due on instalments between the payment date and the run date that are
     * still not fully allocated. Any excess over the penalties already charged in that window is
     * reversed.
     */
    private void reversePenaltyFee(DateTime runDate, LocalDate paymentDate) {
        Double newlyCalculatedPenaltyFee = 0d;
        List<TxInstalment> unpaidInstalments = new ArrayList<TxInstalment>();
        List<TxInstalment> instalments = daoLookup.getTxInstalmentDAO().fetchInstalmentsBetweenDatesForAgreement(agreementInfo.agreement, paymentDate, runDate.toLocalDate());
        for (TxInstalment instalment : instalments) {
            if (!instalment.isFullyAllocated()) {
                // Each unallocated instalment is saved or updated before it joins the list passed
                // to the penalty calculation.
                daoLookup.getTxInstalmentDAO().saveOrUpdate(instalment);
                unpaidInstalments.add(instalment);
            }
        }
        newlyCalculatedPenaltyFee = calculatePenaltyFee(unpaidInstalments, true);
        List<TxAccount> arrearsPenaltiesCharged = daoLookup.getTxAccountDAO().fetchByReferenceTypeBetweenDates(agreementTermArrears, ReferenceTypeEnum.ArrearsPenalty, paymentDate.toDateTimeAtStartOfDay(), runDate);
        Double totalArrearsPenaltyCharged = 0d;
        for (TxAccount arrearsPenalty : arrearsPenaltiesCharged) {
            totalArrearsPenaltyCharged = totalArrearsPenaltyCharged + Math.round(arrearsPenalty.getDebit());
        }
        // Both totals are rounded before subtracting. Example: 150 charged and 100.4 recalculated
        // reverses 50.
        Double reversalAmount = new Double(Math.round(totalArrearsPenaltyCharged) - Math.round(newlyCalculatedPenaltyFee));
        // Only positive excesses are reversed; an under-charge is left as it is.
        if (reversalAmount > 0) {
            postPenaltyFeeReversal(reversalAmount, runDate);
        }
    }

    /**
     * Acts only when the account is flagged in arrears and the payment's employer period is
     * already closed. It uses the pre-payment interest that prePay stored for the same payment.
     */
    @Override
    /**
     * If an interest payment is redone for the current period, we need to back out the ones that would be replaced by the
     * new arrears interest calculation for the remaining of the period
     */
    public void postPay(DateTime paymentDate) {
        EmployerPeriod employerPeriod = fetchEmployerPeriod(paymentDate.toLocalDate());
        if (agreementInfo.agreement.getAccount().isInArrears() && employerPeriod.getEmployerPeriodStatusEnum().equals(EmployerPeriodStatusEnum.Closed)) {
            LocalDate runDate = new LocalDate(paymentDate);
            double arrearsInterest = 0d;
            long arrearsPrincipalPostPayment = calculateArrearsPrincipal(paymentDate.toLocalDate());
            // Counts the days from the payment date up to, but not including, the period's last
            // day. Each day adds interest on the principal as reduced by the payment.
            while (runDate.isBefore(employerPeriod.getAccountingPeriod().getDateTo())) {
                arrearsInterest = arrearsInterest + calculateArrearsInterest(arrearsPrincipalPostPayment);
                runDate = runDate.plusDays(1);
            }
            // Combines the interest for the days before the payment (from prePay) with the
            // interest for the days after it.
            long adjustedArrearsInterest = arrearsInterestPriorToPayment + Math.round(arrearsInterest);
            // Example: prePay stored 40 and the later days give 60.3, so 100 is due. If 130 was
            // posted since the payment date, 30 is reversed on the run date.
            postArrearsInterestReversal(Math.round(fetchPreviouslyPostedArrears(paymentDate) - adjustedArrearsInterest), agreementInfo.getRunDate());
        }
    }

    /**
     * Totals ArrearsInterest debits on the arrears term from the payment date up to the current
     * clock time, not the run date.
     */
    private long fetchPreviouslyPostedArrears(DateTime paymentDate) {
        List<TxAccount> txAccounts = daoLookup.getTxAccountDAO().fetchByReferenceTypeBetweenDates(agreementTermArrears, ReferenceTypeEnum.ArrearsInterest, paymentDate, new DateTime());
        long previouslyPosted = 0l;
        for (TxAccount txAccount : txAccounts) {
            previouslyPosted += txAccount.getDebit();
        }
        return previouslyPosted;
    }

    /**
     * Under the same arrears-and-closed-period condition as postPay, saves the interest on the
     * pre-payment principal for the period's days before the payment date.
     */
    @Override
    public void prePay(DateTime paymentDate) {
        EmployerPeriod employerPeriod = fetchEmployerPeriod(paymentDate.toLocalDate());
        if (agreementInfo.agreement.getAccount().isInArrears() && employerPeriod.getEmployerPeriodStatusEnum().equals(EmployerPeriodStatusEnum.Closed)) {
            LocalDate runDate = new LocalDate(employerPeriod.getAccountingPeriod().getDateFrom());
            double arrearsInterest = 0d;
            long arrearsPrincipal = calculateArrearsPrincipal(paymentDate.toLocalDate());
             // The payment date itself is excluded; postPay's loop starts counting from that day.
             while (runDate.isBefore(paymentDate.toLocalDate())) {
                arrearsInterest = arrearsInterest + calculateArrearsInterest(arrearsPrincipal);
                runDate = runDate.plusDays(1);
            }
            // Rounded once here; postPay adds it unchanged.
            arrearsInterestPriorToPayment = Math.round(arrearsInterest);
        }
    }
}
