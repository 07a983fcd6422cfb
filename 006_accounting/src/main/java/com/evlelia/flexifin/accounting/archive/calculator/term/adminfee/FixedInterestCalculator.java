/*
 * Computes admin-fee figures for an agreement term whose fee is repaid as a fixed-instalment loan
 * at a fixed interest rate. prepare() loads the latest timeline for the run date and caches the
 * day-count fraction since it, the term length, the cycle and the nominal rate. Later methods read
 * these cached fields. Accrued fee and fee interest take the amounts stored on that timeline and
 * add what has accrued since its date. The payoff variant carries the interest on to a future
 * date, and the balance is the term's unallocated transaction balance.
 */
package com.evlelia.flexifin.accounting.archive.calculator.term.adminfee;

import com.evlelia.flexifin.accounting.Calculation;
import com.evlelia.flexifin.accounting.Utils;
import com.evlelia.flexifin.accounting.archive.domain.AgreementTermAdminFeeFixedInterest;
import com.evlelia.flexifin.accounting.calculator.TermCalculator;
import com.evlelia.flexifin.accounting.domain.AgreementTerm;
import com.evlelia.flexifin.accounting.domain.Timeline;
import com.evlelia.flexifin.accounting.helper.AgreementHelper;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;

import org.joda.time.LocalDate;

public class FixedInterestCalculator extends TermCalculator {
    AgreementTermAdminFeeFixedInterest agreementTermAdminFeeFixedInterest = null;

    private Timeline latestTimeline;
    private BigDecimal dcf, nominalInterestRate;
    private int termInMonths, currentTerm;

    public FixedInterestCalculator(AgreementHelper.AgreementInfo agreementInfo, AgreementTerm agreementTerm) {
        super(agreementInfo, agreementTerm);
        // The cast throws ClassCastException if the term is another subtype; the typed reference
        // supplies the principal, the interest rate and the rate period.
        this.agreementTermAdminFeeFixedInterest = (AgreementTermAdminFeeFixedInterest) agreementTerm;
    }

    protected void prepare() {
        // Runs only once per instance, so later calls keep the timeline, dcf and cycle computed
        // for the first run.
        if (initialised) return;

        latestTimeline = daoLookup.getTimelineDAO().fetchLatestTimeline(agreementTerm, agreementInfo.getRunDate());

        if (latestTimeline != null) {
            // If a latest timeline is available it will land on a monthiversary
            dcf = Calculation.dcf_30_360(latestTimeline.getDatestamp(), agreementInfo.getRunDate());
        } else {
            // Else, the dcf is zero since we are dealing with the first monthiversary
            dcf = BigDecimal.ZERO;
        }

        termInMonths = Utils.getTermInMonths(agreementTerm.getTermType(), agreementTerm.getTerm());
        currentTerm = Calculation.cycle(agreementInfo.agreement.getAccount().getActivatedDate(), agreementInfo.getRunDate());
        // Annual nominal rate built from the term's rate and its rate period in months; callers
        // divide it by 12 to get the monthly rate.
        nominalInterestRate = Calculation.nominalInterestRate(agreementTermAdminFeeFixedInterest.getInterestRate(), agreementTermAdminFeeFixedInterest.getRateTermInMonths());

        initialised = true;
    }

    @Override
    public long fixedInstalment() {
        prepare();

        int termInMonths = Utils.getTermInMonths(agreementTerm.getTermType(), agreementTerm.getTerm());
        // The monthly rate is the nominal rate over 12 at 16 significant digits, so 0.12 gives
        // 0.01. The repayment is rounded half-up to a whole unit, so 1234.5 becomes 1235.
        return Calculation.fixedTermRepayment(agreementTermAdminFeeFixedInterest.getPrincipal(), this.nominalInterestRate.divide(BigDecimal.valueOf(12), MathContext.DECIMAL64), termInMonths).setScale(0, RoundingMode.HALF_UP).longValue();
    }

    /**
     * Does not call prepare() itself; nominalInterestRate, termInMonths and dcf must already be
     * set, or the rate division fails on null.
     */
    protected double calculateAccruedFee() {
        int currentTerm = Calculation.cycle(agreementInfo.agreement.getAccount().getActivatedDate(), agreementInfo.getRunDate());

        BigDecimal payment = Calculation.fixedTermRepayment(agreementTermAdminFeeFixedInterest.getPrincipal(), nominalInterestRate.divide(BigDecimal.valueOf(12), MathContext.DECIMAL64), termInMonths);
        // When the first disbursement fell on a monthiversary, one period fewer is passed: cycle 3
        // passes 2 instead of 3.
        BigDecimal outstandingBalance = Calculation.outstandingBalance(agreementTermAdminFeeFixedInterest.getPrincipal(), payment, nominalInterestRate.divide(BigDecimal.valueOf(12), MathContext.DECIMAL64), (agreementInfo.isFirstDisbursementMensiversary ? currentTerm - 1 : currentTerm));

        double accruedFee = Calculation.accruedFee(payment, nominalInterestRate.divide(BigDecimal.valueOf(12), MathContext.DECIMAL64), outstandingBalance, this.dcf, currentTerm, termInMonths, agreementInfo.isFirstDisbursementMensiversary ).doubleValue();
        if (latestTimeline != null) {
            // Adds the fee already stored on the latest timeline, so the result is cumulative, not
            // only the accrual since that timeline.
            accruedFee += latestTimeline.getAccruedFee();
        }

        return accruedFee;
    }

    protected long calculateBalance() {
        return daoLookup.getTxBalanceDAO().fetchUnallocatedBalanceByAgreementTerm(agreementTerm);
    }

    protected double calculateAccruedFeeInterest() {
        Long balance = latestTimeline.getDayEndBalance();
        // The first element of the timeline's list is taken as the fee interest accrued so far,
        // and an empty list counts as zero.
        double accruedFeeInterest = latestTimeline.getAccruedFeeInterestList().isEmpty() ? 0d : latestTimeline.getAccruedFeeInterestList().get(0);

        // Interest is added only on a positive day-end balance; for zero or negative the stored
        // amount is returned unchanged.
        if (balance > 0) {
            accruedFeeInterest += Calculation.accruedInterest(this.dcf, this.nominalInterestRate, balance).doubleValue();
        }

        return accruedFeeInterest;
    }

    protected double calculateFutureAccruedInterest(LocalDate effectiveDate) {
        long balance = latestTimeline.getDayEndBalance();
        double accruedFeeInterest = latestTimeline.getAccruedFeeInterestList().isEmpty() ? 0d : latestTimeline.getAccruedFeeInterestList().get(0);

        // With no positive balance, nothing is projected to effectiveDate either.
        if (balance > 0) {
            // First add interest due for days since monthiversary
            accruedFeeInterest += Calculation.accruedInterest(this.dcf, this.nominalInterestRate, balance).doubleValue();

            // Second add days between now and payoff date
            BigDecimal dcfFuture = Calculation.dcf_30_360(agreementInfo.getRunDate(), effectiveDate);
            // The rounded interest to date is added to the balance before the second step, so the
            // future period accrues on it too: a balance of 10000 with 50.4 accrued becomes 10050.
            balance += Math.round(accruedFeeInterest);
            // The result is the stored amount, plus the accrual since the timeline, plus the
            // accrual from the run date to effectiveDate.
            accruedFeeInterest += Calculation.accruedInterest(dcfFuture, this.nominalInterestRate, balance).doubleValue();
        }

        return accruedFeeInterest;
    }
}
