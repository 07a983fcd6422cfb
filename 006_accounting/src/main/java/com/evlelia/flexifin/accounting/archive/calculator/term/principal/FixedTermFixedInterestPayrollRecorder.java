/*
 * Keeps the accrued-interest figure on the current timeline row of a fixed-term, fixed-interest
 * payroll principal term. activate and clearTimeline both set that figure to zero. trigger
 * recalculates it with the inherited prepare and calculateAccruedInterest, and writes it only on
 * month end or on the first-disbursement mensiversary. Every write fetches or creates the timeline
 * row for the run date and merges it back.
 */
package com.evlelia.flexifin.accounting.archive.calculator.term.principal;

import com.evlelia.flexifin.accounting.calculator.TermRecorder;
import com.evlelia.flexifin.accounting.domain.AgreementTerm;
import com.evlelia.flexifin.accounting.domain.Timeline;
import com.evlelia.flexifin.accounting.helper.AgreementHelper;

public class FixedTermFixedInterestPayrollRecorder extends FixedTermFixedInterestPayrollCalculator implements TermRecorder
{
    public FixedTermFixedInterestPayrollRecorder(AgreementHelper.AgreementInfo agreementInfo, AgreementTerm agreementTerm)
    {
        super(agreementInfo, agreementTerm);
    }

    @Override
    public void activate()
    {
        // Create initial timeline
        Timeline timeline = daoLookup.getTimelineDAO().fetchOrCreateCurrentTimeline(agreementInfo.agreement, agreementTerm, agreementInfo.getRunDate());
        timeline.setAccruedInterest(0.0);
        daoLookup.getTimelineDAO().merge(timeline);
    }

    @Override
    public void trigger(boolean haveTransactionsOccurred, boolean hasInterestRateChanged)
    {
        // Only these two scheduler flags decide whether anything is written; the
        // haveTransactionsOccurred and hasInterestRateChanged arguments are not read.
        if (agreementInfo.schedulerInfo.isMonthEnd || agreementInfo.isFirstDisbursementMensiversary)
        {

            // prepare runs before calculateAccruedInterest so the inherited state that the
            // calculation reads is loaded for this run.
            prepare();

            double accruedInterest = calculateAccruedInterest();

            // Reporting with rounding (only if end of month), the decimal does carry forward to next month.
            if (agreementInfo.schedulerInfo.isMonthEnd)
            {
                // Only the rounding remainder is kept, because the whole part is reported at month
                // end. For example, 1234.6 rounds to 1235 and leaves -0.4 to carry forward, while
                // 1234.3 leaves 0.3.
                accruedInterest -= Math.round(accruedInterest);
            }

            Timeline timeline = daoLookup.getTimelineDAO().fetchOrCreateCurrentTimeline(agreementInfo.agreement,
                                                                                        agreementTerm, agreementInfo.getRunDate());

            timeline.setAccruedInterest(accruedInterest);
            daoLookup.getTimelineDAO().merge(timeline);
        }
    }

    @Override
    public void clearTimeline()
    {
        Timeline timeline = daoLookup.getTimelineDAO().fetchOrCreateCurrentTimeline(agreementInfo.agreement, agreementTerm, agreementInfo.getRunDate());
        timeline.setAccruedInterest(0.0);
        daoLookup.getTimelineDAO().merge(timeline);
    }
}
