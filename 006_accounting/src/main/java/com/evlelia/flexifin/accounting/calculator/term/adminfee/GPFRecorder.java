/*
 * Maintains the GPF term's timeline. activate resets the current timeline's day-end balance to
 * zero. At each month-end allowed by canCalculateGPF, trigger accrues interest, aval and insurance
 * using the dcf from prepare() and stores only each amount's rounding remainder on the current
 * timeline. calculateAccruedFeeInterest adds those remainders back at the next month-end, so
 * fractions are carried forward rather than lost. Clearing the timeline is not available and
 * always throws.
 */
package com.evlelia.flexifin.accounting.calculator.term.adminfee;

import com.evlelia.flexifin.accounting.calculator.TermRecorder;
import com.evlelia.flexifin.accounting.domain.AgreementTerm;
import com.evlelia.flexifin.accounting.domain.Timeline;
import com.evlelia.flexifin.accounting.exception.AccountingSystemException;
import com.evlelia.flexifin.accounting.helper.AgreementHelper;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GPFRecorder extends GPFCalculator implements TermRecorder {

    private static final Logger LOGGER = LoggerFactory.getLogger(GPFRecorder.class);

    public GPFRecorder(AgreementHelper.AgreementInfo agreementInfo, AgreementTerm agreementTerm) {
        super(agreementInfo, agreementTerm);
    }

    @Override
    public void activate() {
        Timeline timeline = daoLookup.getTimelineDAO().fetchOrCreateCurrentTimeline(agreementInfo.agreement, agreementTerm, agreementInfo.getRunDate());
        timeline.setDayEndBalance(0L);
        daoLookup.getTimelineDAO().merge(timeline);
    }

    @Override
    public void trigger(boolean haveTransactionsOccurred, boolean hasInterestRateChanged) {
        if (!agreementInfo.schedulerInfo.isMonthEnd) {
            return;
        }

        if (!canCalculateGPF(agreementTermAdminFeeGPF)) {
            return;
        }

        prepare();

        // The indexes 0, 1 and 2 must match the order in which the remainders are written below,
        // or the remainders would be added to the wrong rate.
        double interest = calculateAccruedFeeInterest(dcf, agreementTermAdminFeeGPF.getInterestRate(), agreementTermAdminFeeGPF.getPrincipal(), 0);
        double aval = calculateAccruedFeeInterest(dcf, agreementTermAdminFeeGPF.getAvalRate(), agreementTermAdminFeeGPF.getPrincipal(), 1);
        double insurance = calculateAccruedFeeInterest(dcf, agreementTermAdminFeeGPF.getInsuranceRate(), agreementTermAdminFeeGPF.getPrincipal(), 2);

        // Carry the rounding remainders forward to the next month-end
        Timeline timeline = daoLookup.getTimelineDAO().fetchOrCreateCurrentTimeline(agreementInfo.agreement, agreementTerm, agreementInfo.getRunDate());
        List<Double> accruedFeeInterestList = new ArrayList<Double>();
        // Math.round rounds half-up, so a remainder can be negative. For example, 12.7 stores -0.3
        // and 12.4 stores 0.4.
        accruedFeeInterestList.add(interest - Math.round(interest));
        accruedFeeInterestList.add(aval - Math.round(aval));
        accruedFeeInterestList.add(insurance - Math.round(insurance));
        timeline.setAccruedFeeInterestList(accruedFeeInterestList);
        daoLookup.getTimelineDAO().merge(timeline);
    }

    @Override
    public void clearTimeline() {
        // Any call throws an AccountingSystemException, so callers must not clear a GPF timeline.
        throw new AccountingSystemException("operation.not.supported", "GPFRecorder.clearTimeline()");
    }
}
