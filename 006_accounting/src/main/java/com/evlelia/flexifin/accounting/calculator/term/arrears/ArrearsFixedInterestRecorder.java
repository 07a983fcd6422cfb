package com.evlelia.flexifin.accounting.calculator.term.arrears;

import com.evlelia.flexifin.accounting.calculator.TermRecorder;
import com.evlelia.flexifin.accounting.domain.AgreementTerm;
import com.evlelia.flexifin.accounting.domain.Timeline;
import com.evlelia.flexifin.accounting.domain.TxInstalment;
import com.evlelia.flexifin.accounting.helper.AgreementHelper;

import java.util.List;

/**
 * The recorder for arrears terms. Calculations are deferred to the
 * {@link ArrearsFixedInterestCalculator} for the term.
 */
public class ArrearsFixedInterestRecorder extends
        ArrearsFixedInterestCalculator implements TermRecorder {

    public ArrearsFixedInterestRecorder(AgreementHelper.AgreementInfo agreementInfo,
                                        AgreementTerm agreementTerm) {
        super(agreementInfo, agreementTerm);
    }

    /*
     * (non-Javadoc)
     * 
     * @see TermRecorder#activate()
     */
    @Override
    public void activate() {
        Timeline timeline = daoLookup.getTimelineDAO()
                .fetchOrCreateCurrentTimeline(agreementInfo.agreement,
                        agreementTerm, agreementInfo.getRunDate());

        timeline.setArrearsInterest(0.0d);
        timeline.setDayEndBalance(0L);

        daoLookup.getTimelineDAO().merge(timeline);
    }

    /*
     * (non-Javadoc)
     * 
     * @see TermRecorder#trigger()
     */
    @Override
    public void trigger(boolean haveTransactionsOccurred,
            boolean hasInterestRateChanged) {
    }

    /*
     * (non-Javadoc)
     * 
     * @see ArrearsDefaultCalculator#manualTrigger()
     */
    @Override
    public void manualTrigger() {
        // If run date is same date as agreement active date, return. Can't be
        // in
        // arrears on day one.
        if (agreementInfo.getRunDate().equals(
                agreementInfo.agreement.getAccount().getActivatedDate()
                        .withTime(0, 0, 0, 0))) {
            return;
        }
        // If run date is prior to first instalment due date, return. Can't be
        // in arrears before then.
        if (agreementInfo.getRunDate().toLocalDate().isBefore(agreementInfo.agreement.getFirstInstalmentDueDate())) {
        	return;
        }

        prepare();

        boolean inArrears = checkIsInArrears();

        double arrearsInterest = latestTimeline.getArrearsInterest();

        if (inArrears) {
            List<TxInstalment> unpaidInstalments = daoLookup
                    .getTxInstalmentDAO().fetchUnpaidInstalments(
                            agreementInfo.agreement,
                            agreementInfo.getRunDate().toLocalDate());
            // If penalty fee is to charged, charge it.
            if (determineIfPenaltyFeeShouldBeCharged(unpaidInstalments)) {
                // Get total penalty fee.
                Double penaltyFee = calculatePenaltyFee(unpaidInstalments, false);
                arrearsInterest += penaltyFee;
            }
            arrearsInterest += calculateArrearsInterest(agreementInfo.getRunDate());
            latestTimeline.setArrearsInterest(arrearsInterest);
            daoLookup.getTimelineDAO().merge(latestTimeline);
        } else if (inArrears != agreementInfo.agreement.getAccount()
                .isInArrears()) {
            agreementInfo.agreement.getAccount().setInArrears(inArrears);
            daoLookup.getAccountDAO().update(agreementInfo.agreement.getAccount());
        }
    }

    @Override
    public void clearTimeline() {
        Timeline timeline = daoLookup.getTimelineDAO()
                .fetchOrCreateCurrentTimeline(agreementInfo.agreement,
                        agreementTerm, agreementInfo.getRunDate());

        timeline.setArrearsInterest(0.0d);
        timeline.setDayEndBalance(0L);

        daoLookup.getTimelineDAO().merge(timeline);
    }
}
