/*
 * Records monthly admin-fee accruals for an agreement term on its current timeline. activate makes
 * sure that a timeline exists. trigger runs on month-end runs before the first instalment. It
 * computes interest, aval and insurance accruals, adds the remainders carried on the latest
 * timeline, and stores back only the new rounding remainders. Clearing the timeline is refused.
 */
package com.evlelia.flexifin.accounting.calculator.term.adminfee;

import com.evlelia.flexifin.accounting.calculator.TermRecorder;
import com.evlelia.flexifin.accounting.domain.AgreementTerm;
import com.evlelia.flexifin.accounting.domain.AgreementTermAdminFeeIAF;
import com.evlelia.flexifin.accounting.domain.Timeline;
import com.evlelia.flexifin.accounting.exception.AccountingSystemException;
import com.evlelia.flexifin.accounting.helper.AgreementHelper;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.LocalDate;

public class IAFRecorder extends IAFCalculator implements TermRecorder {

    public IAFRecorder(AgreementHelper.AgreementInfo agreementInfo, AgreementTerm agreementTerm) {
        super(agreementInfo, agreementTerm);
        // The cast throws ClassCastException unless the term is an IAF admin-fee term.
        agreementTermAdminFeeIAF = (AgreementTermAdminFeeIAF) agreementTerm;
    }

    @Override
    public void activate() {
        // fetch or create timeline
        daoLookup.getTimelineDAO().fetchOrCreateCurrentTimeline(agreementInfo.agreement, agreementTermAdminFeeIAF, agreementInfo.getRunDate());
    }

    @Override
    public void trigger(boolean haveTransactionsOccurred, boolean hasInterestRateChanged) {
        LocalDate lastIAFDate = agreementInfo.agreement.getFirstInstalmentDueDate();
        // Accrual goes on only at month end, strictly before the first instalment due date, and
        // not when the run date's month of year equals the first disbursement's month.
        if (!agreementInfo.schedulerInfo.isMonthEnd || !agreementInfo.getRunDate().toLocalDate().isBefore(lastIAFDate) ||
                agreementInfo.firstDisbursementDate.getMonthOfYear() == agreementInfo.getRunDate().getMonthOfYear()) {
            return;
        }

        double interest = calculateAccruedInterest(agreementTermAdminFeeIAF.getInterestRate().doubleValue(), agreementTermAdminFeeIAF.getPrincipal().longValue());
        double aval = calculateAccruedInterest(agreementTermAdminFeeIAF.getAvalRate().doubleValue(), agreementTermAdminFeeIAF.getPrincipal().longValue());
        double insurance = calculateAccruedInterest(agreementTermAdminFeeIAF.getInsuranceRate().doubleValue(), agreementTermAdminFeeIAF.getPrincipal().longValue());

        // The list order is fixed: index 0 is interest, 1 is aval and 2 is insurance. The same
        // order is written below.
        if (latestTimeline != null && !latestTimeline.getAccruedFeeInterestList().isEmpty()) {
            interest += latestTimeline.getAccruedFeeInterestList().get(0);
            aval += latestTimeline.getAccruedFeeInterestList().get(1);
            insurance += latestTimeline.getAccruedFeeInterestList().get(2);
        }

        Timeline timeline = daoLookup.getTimelineDAO().fetchOrCreateCurrentTimeline(agreementInfo.agreement, agreementTerm, agreementInfo.getRunDate());
        List<Double> accruedFeeInterestList = new ArrayList<>();

        // Only the rounding remainder is kept. For example, 12.7 rounds to 13 and stores -0.3,
        // which is added to next month's amount.
        accruedFeeInterestList.add(interest - Math.round(interest));
        accruedFeeInterestList.add(aval - Math.round(aval));
        accruedFeeInterestList.add(insurance - Math.round(insurance));

        timeline.setAccruedFeeInterestList(accruedFeeInterestList);

        daoLookup.getTimelineDAO().merge(timeline);
    }

    @Override
    public void clearTimeline() {
        // This always throws, so callers must not clear this term's timeline.
        throw new AccountingSystemException("operation.not.supported", "IAFRecorder.clearTimeline()");
    }

}
