/*
 * Records the running state of a floating-rate, open-balance principal term on its timeline row
 * for the run date. activate starts the row with zero accrued interest and a zero day-end balance.
 * trigger refreshes both whenever it is month end, transactions have occurred or the rate has
 * changed, and clearTimeline is refused. Interest is worked out from the latest earlier timeline
 * through the inherited calculator, then saved on the current row, which later runs read back.
 */
package com.evlelia.flexifin.accounting.archive.calculator.term.principal;

import com.evlelia.flexifin.accounting.calculator.TermRecorder;
import com.evlelia.flexifin.accounting.domain.AgreementTerm;
import com.evlelia.flexifin.accounting.domain.Timeline;
import com.evlelia.flexifin.accounting.exception.AccountingSystemException;
import com.evlelia.flexifin.accounting.helper.AgreementHelper;

public class FloatingInterestOpenBalanceRecorder extends FloatingInterestOpenBalanceCalculator implements TermRecorder
{
    public FloatingInterestOpenBalanceRecorder(AgreementHelper.AgreementInfo agreementInfo, AgreementTerm agreementTerm)
    {
        super(agreementInfo, agreementTerm);
    }

    @Override
    public void activate()
    {
        // Create initial timeline
        Timeline timeline = daoLookup.getTimelineDAO().fetchOrCreateCurrentTimeline(agreementInfo.agreement, agreementTerm,
                                                                                    agreementInfo.getRunDate());
        timeline.setAccruedInterest(0.0);
        timeline.setDayEndBalance(0L);
        daoLookup.getTimelineDAO().merge(timeline);
    }

    @Override
    public void trigger(boolean haveTransactionsOccurred, boolean hasInterestRateChanged)
    {
        if (agreementInfo.schedulerInfo.isMonthEnd ||
            haveTransactionsOccurred ||
            hasInterestRateChanged)
        {
            // Accrued interest is worked out from the previous timeline before the current row is
            // fetched or written.
            prepare();

            double accruedInterest = calculateAccruedInterest();
            long   balance = calculateBalance();

            Timeline timeline = daoLookup.getTimelineDAO().fetchOrCreateCurrentTimeline(agreementInfo.agreement,
                                                                                        agreementTerm, agreementInfo.getRunDate());
            // Reporting with rounding (only if end of month), the decimal does carry forward to next month.
            if (agreementInfo.schedulerInfo.isMonthEnd)
            {
                // At month end the whole part of the interest is added to the balance, and only
                // the remainder carries. For example, a balance of 50000 with 123.7 accrued
                // becomes 50124, with -0.3 carried.
                balance += Math.round(accruedInterest);
                accruedInterest = accruedInterest - Math.round(accruedInterest);
            }

            timeline.setAccruedInterest(accruedInterest);
            timeline.setDayEndBalance(balance);
            daoLookup.getTimelineDAO().merge(timeline);
        }
    }

    @Override
    public void clearTimeline()
    {
        // Clearing the timeline is not offered for this term type, and any call fails with this
        // exception.
        throw new AccountingSystemException("operation.not.supported", "FloatingInterestOpenBalanceRecorder.clearTimeline()");
    }
}
