/*
 * Keeps a Timeline record for an admin fee term whose fee was recognised at once and which can
 * accrue fixed interest. activate seeds the current timeline with an empty accrual list and the
 * fee principal as its day-end balance. trigger later refreshes the balance through the inherited
 * calculator and, at month end, folds rounded interest into it. Each change is saved with the
 * timeline DAO's merge.
 */
package com.evlelia.flexifin.accounting.archive.calculator.term.adminfee;

import com.evlelia.flexifin.accounting.calculator.TermRecorder;
import com.evlelia.flexifin.accounting.domain.AgreementTerm;
import com.evlelia.flexifin.accounting.domain.Timeline;
import com.evlelia.flexifin.accounting.exception.AccountingSystemException;
import com.evlelia.flexifin.accounting.helper.AgreementHelper;

import java.util.ArrayList;

public class FixedInterestImmediateRecognitionRecorder extends FixedInterestImmediateRecognitionCalculator implements TermRecorder {

    public FixedInterestImmediateRecognitionRecorder(AgreementHelper.AgreementInfo agreementInfo, AgreementTerm agreementTerm) {
        super(agreementInfo, agreementTerm);
    }

    @Override
    public void activate() {
        // Instantiate a timeline record for this agreement admin fee
        Timeline currentTimeline = daoLookup.getTimelineDAO().fetchOrCreateCurrentTimeline(
                agreementInfo.agreement,
                agreementTerm,
                agreementInfo.getRunDate());

        // Starts with no carried-over interest and the full principal as the opening balance.
        currentTimeline.setAccruedFeeInterestList(new ArrayList<Double>());
        currentTimeline.setDayEndBalance(agreementTermAdminFeeFixedInterestImmediateRecognition.getPrincipal());
        daoLookup.getTimelineDAO().merge(currentTimeline);
    }

    @Override
    public void trigger(boolean haveTransactionsOccurred, boolean hasInteresRateChanged) {
        // On the activation day, do not write a Timeline record
        if (agreementInfo.getRunDate().equals(agreementInfo.agreement.getAccount().getActivatedDate().withTime(0, 0, 0, 0))) return;

        // Only recalculate at month end or when transactions have occurred
        if (!agreementInfo.schedulerInfo.isMonthEnd && !haveTransactionsOccurred) return;

        if (agreementTermAdminFeeFixedInterestImmediateRecognition.getInterestApplicable()) {
            // Called before calculateAccruedFeeInterest and calculateBalance, in the same order
            // the transactor uses.
            prepare();

            // Fetch current timeline
            Timeline currentTimeline = daoLookup.getTimelineDAO().fetchOrCreateCurrentTimeline(agreementInfo.agreement, agreementTerm, agreementInfo.getRunDate());

            double accruedFeeInterest;
            accruedFeeInterest = calculateAccruedFeeInterest();
            // A new list on each run, so a run that is not month end but has transactions saves an
            // empty list and the balance from calculateBalance alone.
            ArrayList<Double> accruedFeeInterestList = new ArrayList<>();
            long latestBalance = calculateBalance();

            if (agreementInfo.schedulerInfo.isMonthEnd) {
                // Only at end of month the fees get amalgamated
                latestBalance += Math.round(accruedFeeInterest);

                // Keeps only the rounding remainder: an accrual of 12.6 adds 13 to the balance and
                // stores -0.4, while 12.4 adds 12 and stores 0.4.
                accruedFeeInterest -= Math.round(accruedFeeInterest);
                accruedFeeInterestList.add(accruedFeeInterest);
            }

            currentTimeline.setAccruedFeeInterestList(accruedFeeInterestList);
            currentTimeline.setDayEndBalance(latestBalance);

            daoLookup.getTimelineDAO().merge(currentTimeline);
        }
    }

    /**
     * Always throws; timelines of this term cannot be cleared through this recorder.
     */
    @Override
    public void clearTimeline() {
        throw new AccountingSystemException("operation.not.supported",
                "FixedInterestImmediateRecognitionRecorder.clearTimeline()");
    }
}
