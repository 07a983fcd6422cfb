/*
 * Records the accrued admin fee of a fixed-term payroll term on the current timeline for each run
 * date. Activation starts that timeline at zero. Triggering acts only at month end or on the
 * first-disbursement mensiversary. In OnExpectedInstalment mode it waits for month end and, until
 * the first expected instalment, copies the prior accrued fee forward instead of calculating.
 * Otherwise it prepares, calculates the fee for the cycle and, at month end, stores only the
 * fractional remainder.
 */
package com.evlelia.flexifin.accounting.calculator.term.adminfee;

import com.evlelia.flexifin.accounting.calculator.TermRecorder;
import com.evlelia.flexifin.accounting.domain.AgreementTerm;
import com.evlelia.flexifin.accounting.domain.Timeline;
import com.evlelia.flexifin.accounting.exception.AccountingSystemException;
import com.evlelia.flexifin.accounting.helper.AgreementHelper;
import com.evlelia.flexifin.enums.RecognitionModeEnum;

public class FixedTermAmortisedRecognitionPayrollRecorder extends FixedTermAmortisedRecognitionPayrollCalculator implements TermRecorder {

    public FixedTermAmortisedRecognitionPayrollRecorder(AgreementHelper.AgreementInfo agreementInfo, AgreementTerm agreementTerm) {
        super(agreementInfo, agreementTerm);
    }

    @Override
    public void activate() {
        // create the 0-line Timeline
        Timeline timeline = daoLookup.getTimelineDAO().fetchOrCreateCurrentTimeline( agreementInfo.agreement, agreementTerm, agreementInfo.getRunDate() );
        // A newly activated term starts with no accrued fee on its timeline for the run date.
        timeline.setAccruedFee( 0D );
        daoLookup.getTimelineDAO().merge( timeline );
    }

    @Override
    public void trigger(boolean haveTransactionsOccurred, boolean hasInterestRateChanged) {
        // Any other run date leaves the timeline untouched.
        if ( ( agreementInfo.schedulerInfo.isMonthEnd ) || ( agreementInfo.isFirstDisbursementMensiversary ) ) {
            if ((agreementTermAdminFeeFixedTermAmortisedRecognitionPayroll.getRecognitionMode() == RecognitionModeEnum.OnExpectedInstalment) && ( !agreementInfo.schedulerInfo.isMonthEnd )) {
                // only calculate at month end in this recognition mode
                return;
            }

            if ((agreementTermAdminFeeFixedTermAmortisedRecognitionPayroll.getRecognitionMode() == RecognitionModeEnum.OnExpectedInstalment) && (!agreementInfo.isAfterFirstExpectedInstalment)) {
                // before the first instalment goes off, no fee accrued, so just create the timeline event
                Timeline timeline = daoLookup.getTimelineDAO().fetchOrCreateCurrentTimeline(agreementInfo.agreement, agreementTerm, agreementInfo.getRunDate());
                timeline.setAccruedFee(latestTimeline == null ? 0 : latestTimeline.getAccruedFee()); // copy forward the prior accrued fee
                daoLookup.getTimelineDAO().merge(timeline);
                
                // Returning here skips prepare() and the fee calculation entirely.
                return;
            }

            // prepare() runs before cycle is passed to calculateAccruedFee.
            prepare();

            Timeline timeline = daoLookup.getTimelineDAO().fetchOrCreateCurrentTimeline( agreementInfo.agreement, agreementTerm, agreementInfo.getRunDate() );
            
            double accruedFee = calculateAccruedFee( cycle );

            // For example 12.7 rounds to 13, leaving -0.3, while 12.3 leaves 0.3, so the stored
            // value runs from -0.5 up to but not including 0.5.
            if (agreementInfo.schedulerInfo.isMonthEnd) {
                // at month end, keep only the fractional remainder on this timeline
                accruedFee = accruedFee - (double)Math.round(accruedFee);
            }
            
            timeline.setAccruedFee( accruedFee );
            daoLookup.getTimelineDAO().merge( timeline );
        }
    }

    @Override
    public void clearTimeline() {
        // Always throws, so callers must not ask this recorder to clear its timeline.
        throw new AccountingSystemException("operation.not.supported", "FixedTermAmortisedRecognitionPayrollRecorder.clearTimeline()");
    }
}
