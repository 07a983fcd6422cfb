/*
 * Computes GPF admin-fee amounts from three rates (interest, aval and insurance) applied to the
 * term's principal, using 30/360 day-count fractions. prepare() loads the latest timeline once per
 * instance and sets dcf: one full month when both the timeline date and the run date are
 * month-ends, the 30/360 fraction between those two dates otherwise, and zero when there is no
 * timeline. calculateAccruedFeeInterest adds the remainder stored on the timeline at a given index
 * to the newly accrued amount. canCalculateGPF limits accrual by the first instalment date and,
 * optionally, to the activation month. The instalment, quote, raised-amount and loan-info methods
 * return zero or null.
 */
package com.evlelia.flexifin.accounting.calculator.term.adminfee;

import com.evlelia.flexifin.accounting.Calculation;
import com.evlelia.flexifin.accounting.Utils;
import com.evlelia.flexifin.accounting.calculator.TermCalculator;
import com.evlelia.flexifin.accounting.domain.AccountQuote;
import com.evlelia.flexifin.accounting.domain.AgreementTerm;
import com.evlelia.flexifin.accounting.domain.AgreementTermAdminFeeGPF;
import com.evlelia.flexifin.accounting.domain.Timeline;
import com.evlelia.flexifin.accounting.helper.AccountConfigurationHelper;
import com.evlelia.flexifin.accounting.helper.AgreementHelper;
import com.evlelia.flexifin.accounting.shared.dto.LoanInfoPortionDTO;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;
import org.joda.time.Months;

public class GPFCalculator extends TermCalculator {

    AgreementTermAdminFeeGPF agreementTermAdminFeeGPF = null;

    protected Timeline latestTimeline;

    protected BigDecimal dcf;

    AccountConfigurationHelper helper = new AccountConfigurationHelper();

    public GPFCalculator(AgreementHelper.AgreementInfo agreementInfo, AgreementTerm agreementTerm) {
        super(agreementInfo, agreementTerm);
        // The term is cast at construction, so a term of any other type fails here.
        agreementTermAdminFeeGPF = (AgreementTermAdminFeeGPF) agreementTerm;
    }

    @Override
    protected void prepare() {
        // After the first call, latestTimeline and dcf stay fixed for the life of the instance.
        if (initialised) {
            return;
        }

        latestTimeline = daoLookup.getTimelineDAO().fetchLatestTimeline(agreementTerm, agreementInfo.getRunDate());
        if (latestTimeline != null) {
            if (Utils.isMonthEnd(latestTimeline.getDatestamp()) && Utils.isMonthEnd(agreementInfo.getRunDate())) {
                dcf = Calculation.dcf_30_360(Calculation.DCFConstants.OneMonth);
            } else {
                dcf = Calculation.dcf_30_360(latestTimeline.getDatestamp(), agreementInfo.getRunDate());
            }
        } else {
            dcf = BigDecimal.ZERO;
        }

        initialised = true;
    }

    public double calculateAccruedFeeInterest(BigDecimal dcf, Double interestRate, long principal, int index) {
        double accruedFeeInterest = Calculation.accruedInterest(dcf, interestRate, principal).doubleValue();
        // GPFRecorder passes index 0, 1 and 2 for interest, aval and insurance. When no stored
        // remainder exists at that index, only the new accrual is returned.
        if ((latestTimeline != null) && (latestTimeline.getAccruedFeeInterestList() != null) && (latestTimeline.getAccruedFeeInterestList().size() > index)) {
            accruedFeeInterest += latestTimeline.getAccruedFeeInterestList().get(index);
        }
        return accruedFeeInterest;
    }

    protected boolean canCalculateGPF(AgreementTermAdminFeeGPF agreementTermAdminFeeGPF) {
        DateTime runDate = agreementInfo.getRunDate();
        LocalDate feid = agreementTermAdminFeeGPF.getAgreement().getFirstInstalmentDueDate();
        // Accrual stops once the run date is later than one month before the first instalment due
        // date. For example, with a due date of 15 Mar, a run on 20 Feb returns false, while a run
        // on 15 Feb carries on.
        if (feid.minusMonths(1).isBefore(runDate.toLocalDate())) {
            return false;
        }

        // For first-month-only terms, accrual happens only in the calendar month and year of
        // account activation.
        if (agreementTermAdminFeeGPF.getFirstMonthOnly()) {
            DateTime activationDate = agreementTermAdminFeeGPF.getAgreement().getAccount().getActivatedDate();
            if ((activationDate.getMonthOfYear() == runDate.getMonthOfYear()) && (activationDate.getYear() == runDate.getYear())) {
                return true;
            } else {
                return false;
            }
        }

        return true;
    }

    @Override
    public long fixedInstalment() {
        return 0;
    }

    @Override
    public double quote(AccountQuote quoteDTO) {
        return 0;
    }

    protected long calculateRaised() {
        return 0;
    }

    protected long calculateTotalToDate(DateTime runDate) {
        // The end date starts at the last day of the first disbursement month. For terms that are
        // not first-month-only, it is pushed forward by whole months to reach the month before the
        // first instalment, and it is then capped at the run date.
        DateTime endDate = agreementInfo.firstDisbursementDate.dayOfMonth().withMaximumValue();
        if ((endDate.isBefore(runDate)) && (!agreementTermAdminFeeGPF.getFirstMonthOnly())) {
            int numberOfMonths = (new BigDecimal(Months.monthsBetween(endDate.toLocalDate(),
                    agreementInfo.agreement.getFirstInstalmentDueDate().minusMonths(1)).getMonths())).intValue();
            endDate = endDate.plusMonths(numberOfMonths);
        }

        endDate = endDate.isBefore(runDate) ? endDate : runDate;

        BigDecimal dcf = Calculation.dcf_30_360(agreementInfo.firstDisbursementDate, endDate);

        // Each of the three rates is rounded half-up to whole units on its own before the three
        // are summed.
        BigDecimal total = Calculation.accruedInterest(dcf, agreementTermAdminFeeGPF.getInterestRate(), agreementTermAdminFeeGPF.getPrincipal().longValue()).setScale(0,
                RoundingMode.HALF_UP);

        total = total.add(Calculation.accruedInterest(dcf, agreementTermAdminFeeGPF.getAvalRate(), agreementTermAdminFeeGPF.getPrincipal().longValue()).setScale(0, RoundingMode.HALF_UP));

        total = total.add(Calculation.accruedInterest(dcf, agreementTermAdminFeeGPF.getInsuranceRate(), agreementTermAdminFeeGPF.getPrincipal().longValue()).setScale(0, RoundingMode.HALF_UP));

        return total.longValue();
    }

    @Override
    public List<LoanInfoPortionDTO> getLoanInfo() {
        return null;
    }
}
