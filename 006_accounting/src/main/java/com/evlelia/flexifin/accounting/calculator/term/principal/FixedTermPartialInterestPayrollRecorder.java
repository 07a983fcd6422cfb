/*
 * Stores the term's accrual carry on the current timeline. activate and clearTimeline reset it to
 * zero. trigger recomputes accrued interest and per-disbursement accrued principal through the
 * inherited calculator methods and keeps the remainders left after rounding. Each write fetches or
 * creates the timeline for the run date and merges it back, so later runs, which add the latest
 * timeline's values, carry those remainders forward.
 */
package com.evlelia.flexifin.accounting.calculator.term.principal;

import com.evlelia.flexifin.accounting.bo.DisbursementPrincipalLink;
import com.evlelia.flexifin.accounting.calculator.TermRecorder;
import com.evlelia.flexifin.accounting.domain.AgreementTerm;
import com.evlelia.flexifin.accounting.domain.Timeline;
import com.evlelia.flexifin.accounting.helper.AgreementHelper;
import com.evlelia.flexifin.enums.RecognitionModeEnum;

import java.util.ArrayList;
import java.util.List;

public class FixedTermPartialInterestPayrollRecorder extends FixedTermPartialInterestPayrollCalculator implements TermRecorder    {
    public FixedTermPartialInterestPayrollRecorder(AgreementHelper.AgreementInfo agreementInfo, AgreementTerm agreementTerm) {
        super(agreementInfo, agreementTerm);
    }

    @Override
    public void activate() {
        Timeline timeline = daoLookup.getTimelineDAO().fetchOrCreateCurrentTimeline(agreementInfo.agreement, agreementTerm, agreementInfo.getRunDate());
        timeline.setAccruedInterest(0D);
        timeline.setAccruedPrincipalList(new ArrayList<>());
        daoLookup.getTimelineDAO().merge(timeline);
    }

    @Override
    public void trigger(boolean haveTransactionsOccurred, boolean hasInterestRateChanged) {
        // Runs only on a month end or on the first-disbursement mensiversary.
        if(!agreementInfo.schedulerInfo.isMonthEnd && !agreementInfo.isFirstDisbursementMensiversary) return;

        // Expected-instalment recognition ignores mensiversaries that are not month ends.
        if(agreementTermPrincipalFixedTermPartialInterestPayroll.getRecognitionMode() == RecognitionModeEnum.OnExpectedInstalment && !agreementInfo.schedulerInfo.isMonthEnd) return;

        // Before the first expected instalment, the previous carry is copied forward unchanged and
        // nothing is recomputed.
        if(agreementTermPrincipalFixedTermPartialInterestPayroll.getRecognitionMode() == RecognitionModeEnum.OnExpectedInstalment && !agreementInfo.isAfterFirstExpectedInstalment) {
            Timeline timeline = daoLookup.getTimelineDAO().fetchOrCreateCurrentTimeline(agreementInfo.agreement, agreementTerm, agreementInfo.getRunDate());
            timeline.setAccruedInterest(latestTimeline == null ? 0D : latestTimeline.getAccruedInterest().doubleValue());
            timeline.setAccruedPrincipalList(latestTimeline == null ? new ArrayList<>() : latestTimeline.getAccruedPrincipalList());

            daoLookup.getTimelineDAO().merge(timeline);
            return;
        }

        prepare();

        List<Double> accruedPrincipalList = new ArrayList<>();

        // Principal is recomputed on the mensiversary for activation mode and at month end for
        // expected-instalment mode. Otherwise the previous list is reused, or stays empty when no
        // timeline exists.
        if( (agreementTermPrincipalFixedTermPartialInterestPayroll.getRecognitionMode() == RecognitionModeEnum.OnActivation && agreementInfo.isFirstDisbursementMensiversary) ||
                (agreementTermPrincipalFixedTermPartialInterestPayroll.getRecognitionMode() == RecognitionModeEnum.OnExpectedInstalment && agreementInfo.schedulerInfo.isMonthEnd)) {
            List<DisbursementPrincipalLink> balancePrincipalLinkList = daoLookup.getTxPrincipalLinkDAO().fetchDisbursementBalanceByAgreementTermInOrder(agreementTermPrincipalFixedTermPartialInterestPayroll);

            int item = 0;

            // Disbursements are read in a fixed order so that item matches the slot used for each
            // one on earlier runs.
            for (DisbursementPrincipalLink balancePrincipalLink : balancePrincipalLinkList) {
                double accruedPrincipal = calculateAccruedPrincipal(balancePrincipalLink.getAmount(), cycle, item);

                // Keeps only the signed rounding remainder, e.g. 12.7 − 13 = −0.3 and 12.3 − 12 =
                // 0.3.
                accruedPrincipal = accruedPrincipal - (double) Math.round(accruedPrincipal);

                accruedPrincipalList.add(accruedPrincipal);

                item += 1;
            }
        } else if(latestTimeline != null) {
            accruedPrincipalList = latestTimeline.getAccruedPrincipalList();
        }

        double accruedInterest = 0.0d;
        // Interest accrues on the balance of the cycle before the current one, with a floor of 0.
        int previousCycle = (cycle == 0) ? 0 : cycle - 1;

        switch (agreementTermPrincipalFixedTermPartialInterestPayroll.getRecognitionMode()) {
            case OnActivation:
                accruedInterest = calculateAccruedInterest(previousCycle);
                break;
            case OnExpectedInstalment:
                accruedInterest = calculatePeriodAccruedInterest(previousCycle);
                break;
            // Other recognition modes leave accrued interest at zero.
            default:
                break;
        }

        // On a mensiversary that is not a month end, the full accrued interest is stored rather
        // than its remainder.
        if(agreementInfo.schedulerInfo.isMonthEnd) {
            accruedInterest = accruedInterest - (double) Math.round(accruedInterest);
        }

        Timeline timeline = daoLookup.getTimelineDAO().fetchOrCreateCurrentTimeline(agreementInfo.agreement, agreementTerm, agreementInfo.getRunDate());

        timeline.setAccruedInterest(accruedInterest);
        timeline.setAccruedPrincipalList(accruedPrincipalList);

        daoLookup.getTimelineDAO().merge(timeline);
    }

    @Override
    public void clearTimeline() {
        Timeline timeline = daoLookup.getTimelineDAO().fetchOrCreateCurrentTimeline(agreementInfo.agreement, agreementTerm, agreementInfo.getRunDate());

        timeline.setAccruedInterest(0D);
        timeline.setAccruedPrincipalList(new ArrayList<>());

        daoLookup.getTimelineDAO().merge(timeline);
    }
}
