/*
 * Records the partial interest admin fee on timelines, reusing the calculator's accrual. activate
 * starts the current timeline with an empty carry list. trigger acts only at month end or on the
 * first disbursement mensiversary. At month end it stores just the rounding remainder of the
 * accrued interest for the next accrual to add back. Clearing a timeline is not supported.
 */
package com.evlelia.flexifin.accounting.calculator.term.adminfee;

import com.evlelia.flexifin.accounting.calculator.TermRecorder;
import com.evlelia.flexifin.accounting.domain.AgreementTerm;
import com.evlelia.flexifin.accounting.domain.Timeline;
import com.evlelia.flexifin.accounting.exception.AccountingSystemException;
import com.evlelia.flexifin.accounting.helper.AgreementHelper;
import com.evlelia.flexifin.enums.RecognitionModeEnum;

import java.util.ArrayList;

public class FixedTermPartialInterestPayrollRecorder extends FixedTermPartialInterestPayrollCalculator implements TermRecorder {
    public FixedTermPartialInterestPayrollRecorder(final AgreementHelper.AgreementInfo agreementInfo, final AgreementTerm agreementTerm) {
        super(agreementInfo, agreementTerm);
    }

    @Override
    public void activate() {
        Timeline timeline = daoLookup.getTimelineDAO().
                fetchOrCreateCurrentTimeline(agreementInfo.agreement, agreementTerm, agreementInfo.getRunDate());
        // An empty list means the first accrual adds no carried amount.
        timeline.setAccruedFeeInterestList(new ArrayList<Double>());
        daoLookup.getTimelineDAO().merge(timeline);
    }

    @Override
    public void trigger(boolean haveTransactionsOccurred, boolean hasInterestRateChanged) {
        if (agreementInfo.schedulerInfo.isMonthEnd || agreementInfo.isFirstDisbursementMensiversary) {
            // OnExpectedInstalment terms record only at month end, never on the mensiversary
            // alone.
            if (agreementTermAdminFeeFixedTermPartialInterestPayroll.getRecognitionMode() == RecognitionModeEnum.OnExpectedInstalment &&
                    !agreementInfo.schedulerInfo.isMonthEnd) {
                return;
            }
            if (agreementTermAdminFeeFixedTermPartialInterestPayroll.getRecognitionMode()
                    == RecognitionModeEnum.OnExpectedInstalment &&
                    !agreementInfo.isAfterFirstExpectedInstalment) {
                Timeline timeline = daoLookup.getTimelineDAO().
                        fetchOrCreateCurrentTimeline(agreementInfo.agreement, agreementTerm, agreementInfo.getRunDate());
                // Before the first expected instalment nothing accrues; the previous accrued fee,
                // or zero with no earlier timeline, is copied onto the current timeline.
                timeline.setAccruedFee(latestTimeline == null ? 0.0d : latestTimeline.getAccruedFee());
                daoLookup.getTimelineDAO().merge(timeline);
                return;
            }
            prepare();

            Timeline timeline = daoLookup.getTimelineDAO().
                    fetchOrCreateCurrentTimeline(agreementInfo.agreement, agreementTerm, agreementInfo.getRunDate());
            final double accruedFeeInterest = calculateAccruedInterest(cycle);
            ArrayList<Double> accruedFeeInterestList = new ArrayList<>();
            double fee = accruedFeeInterest;
            if (agreementInfo.schedulerInfo.isMonthEnd) {
                // Keeps only what rounding would drop: 123.4 stores 0.4 and 123.6 stores -0.4. On
                // a mensiversary that is not a month end the full amount is stored.
                fee = accruedFeeInterest - Math.round(accruedFeeInterest);
            }
            accruedFeeInterestList.add(fee);
            timeline.setAccruedFeeInterestList(accruedFeeInterestList);
            daoLookup.getTimelineDAO().merge(timeline);
        }
    }

    @Override
    public void clearTimeline() {
        // Always throws, so callers must not clear timelines for this term.
        throw new AccountingSystemException("operation.not.supported", "FixedTermPartialInterestPayrollRecorder.clearTimeline()");
    }
}
