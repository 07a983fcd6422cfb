/*
 * Records linked-rate arrears interest on the agreement's current timeline. activate and
 * clearTimeline both reset the timeline's arrears interest and day-end balance to zero. trigger
 * does nothing, so interest accrues only through manualTrigger. manualTrigger adds a possible
 * penalty fee plus the day's interest to the timeline's running arrears total when the agreement
 * is in arrears. Otherwise it only brings the account's arrears flag in line.
 */
package com.evlelia.flexifin.accounting.calculator.term.arrears;

import com.evlelia.flexifin.accounting.calculator.TermRecorder;
import com.evlelia.flexifin.accounting.domain.AgreementTerm;
import com.evlelia.flexifin.accounting.domain.Timeline;
import com.evlelia.flexifin.accounting.domain.TxInstalment;
import com.evlelia.flexifin.accounting.helper.AgreementHelper;

import java.util.List;

public class ArrearsLinkedInterestRecorder extends ArrearsLinkedInterestCalculator implements TermRecorder {

    public ArrearsLinkedInterestRecorder(AgreementHelper.AgreementInfo agreementInfo, AgreementTerm agreementTerm) {
        super(agreementInfo, agreementTerm);
    }

    @Override
    public void activate() {
        Timeline timeline = daoLookup.getTimelineDAO().fetchOrCreateCurrentTimeline(agreementInfo.agreement, agreementTerm, agreementInfo.getRunDate());
        timeline.setArrearsInterest(0d);
        timeline.setDayEndBalance(0L);
        daoLookup.getTimelineDAO().merge(timeline);
    }

    @Override
    public void trigger(boolean haveTransactionsOccurred, boolean hasInterestRateChanged) {

    }

    @Override
    public void manualTrigger() {
        // The activation date is truncated to midnight, so this skip applies only when the run
        // date is exactly that midnight.
        if (agreementInfo.getRunDate().equals(agreementInfo.agreement.getAccount().getActivatedDate().withTime(0, 0, 0, 0))) {
            return;
        }
        // Nothing can be in arrears before the first instalment falls due.
        if (agreementInfo.getRunDate().toLocalDate().isBefore(agreementInfo.agreement.getFirstInstalmentDueDate())) {
            return;
        }
        // prepare() must run before the arrears check and the read of latestTimeline below.
        prepare();
        boolean inArrears = checkIsInArrears();
        Double arrearsInterest = latestTimeline.getArrearsInterest();
        if (inArrears) {
            List<TxInstalment> unpaidInstalments = daoLookup.getTxInstalmentDAO().fetchUnpaidInstalments(agreementInfo.agreement, agreementInfo.getRunDate().toLocalDate());
            // The penalty fee is added before the day's interest. Both amounts are added to the
            // existing total, so it grows with each run.
            if (determineIfPenaltyFeeShouldBeCharged(unpaidInstalments)) {
                Double penaltyFee = calculatePenaltyFee(unpaidInstalments, false);
                arrearsInterest = arrearsInterest + penaltyFee;
            }
            arrearsInterest = arrearsInterest + calculateArrearsInterest(agreementInfo.getRunDate());
            latestTimeline.setArrearsInterest(arrearsInterest);
            daoLookup.getTimelineDAO().merge(latestTimeline);
        } else if (inArrears != agreementInfo.agreement.getAccount().isInArrears()) {
            agreementInfo.agreement.getAccount().setInArrears(inArrears);
            daoLookup.getAccountDAO().update(agreementInfo.agreement.getAccount());
        }
    }

    @Override
    public void clearTimeline() {
        // This reset is the same as in activate: arrears interest becomes 0.0 and day-end balance
        // becomes 0.
        Timeline timeline = daoLookup.getTimelineDAO().fetchOrCreateCurrentTimeline(agreementInfo.agreement, agreementTerm, agreementInfo.getRunDate());
        timeline.setArrearsInterest(0d);
        timeline.setDayEndBalance(0L);
        daoLookup.getTimelineDAO().merge(timeline);
    }
}
