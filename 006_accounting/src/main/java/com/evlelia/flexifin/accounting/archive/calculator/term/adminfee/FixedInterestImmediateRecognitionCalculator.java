/*
 * Computes admin-fee interest for a fixed-interest term without any instalment or accrued-fee
 * calculation. prepare() loads the latest timeline for the run date and caches the day-count
 * fraction since it and the nominal rate. calculateAccruedFeeInterest adds the accrual since that
 * timeline to the stored amount, and the balance is the term's unallocated transaction balance.
 */
package com.evlelia.flexifin.accounting.archive.calculator.term.adminfee;

import com.evlelia.flexifin.accounting.Calculation;
import com.evlelia.flexifin.accounting.archive.domain.AgreementTermAdminFeeFixedInterestImmediateRecognition;
import com.evlelia.flexifin.accounting.calculator.TermCalculator;
import com.evlelia.flexifin.accounting.domain.AgreementTerm;
import com.evlelia.flexifin.accounting.domain.Timeline;
import com.evlelia.flexifin.accounting.helper.AgreementHelper;

import java.math.BigDecimal;

public class FixedInterestImmediateRecognitionCalculator extends TermCalculator {
    protected AgreementTermAdminFeeFixedInterestImmediateRecognition agreementTermAdminFeeFixedInterestImmediateRecognition;

    private Timeline latestTimeline;
    private BigDecimal dcf, nominalInterestRate;

    public FixedInterestImmediateRecognitionCalculator(AgreementHelper.AgreementInfo agreementInfo, AgreementTerm agreementTerm) {
        super(agreementInfo, agreementTerm);
        // The cast throws ClassCastException if the term is another subtype; the typed reference
        // supplies the interest rate and the rate period.
        this.agreementTermAdminFeeFixedInterestImmediateRecognition = (AgreementTermAdminFeeFixedInterestImmediateRecognition) agreementTerm;
    }

    protected void prepare() {
        // Runs only once per instance, so repeated calls keep the first timeline and dcf.
        if (initialised) return;

        latestTimeline = daoLookup.getTimelineDAO().fetchLatestTimeline(agreementTerm, agreementInfo.getRunDate());

        if (latestTimeline != null) {
            // If a latest timeline is available it will land on a monthiversary
            dcf = Calculation.dcf_30_360(latestTimeline.getDatestamp(), agreementInfo.getRunDate());
        } else {
            // Else, the dcf is zero since we are dealing with the first monthiversary
            dcf = BigDecimal.ZERO;
        }

        // No term length or cycle is cached, since this calculator computes no instalment.
        nominalInterestRate = Calculation.nominalInterestRate(agreementTermAdminFeeFixedInterestImmediateRecognition.getInterestRate(), agreementTermAdminFeeFixedInterestImmediateRecognition.getRateTermInMonths());

        initialised = true;
    }

    protected long calculateBalance() {
        // The amount comes from the transaction balances for this agreement term that are not yet
        // allocated.
        return daoLookup.getTxBalanceDAO().fetchUnallocatedBalanceByAgreementTerm(agreementTerm);
    }

    protected double calculateAccruedFeeInterest() {
        // Without a timeline there is no stored balance or prior interest, so the accrued fee
        // interest is zero.
        if (latestTimeline == null) return 0d;

        Long balance = latestTimeline.getDayEndBalance();
        // Takes the first list element as the interest accrued so far, and an empty list counts as
        // zero.
        double accruedFeeInterest = latestTimeline.getAccruedFeeInterestList().isEmpty() ? 0d : latestTimeline.getAccruedFeeInterestList().get(0);

        // Accrual is added only for a positive day-end balance; otherwise the stored amount is
        // returned as is.
        if (balance > 0) {
            accruedFeeInterest += Calculation.accruedInterest(this.dcf, this.nominalInterestRate, balance).doubleValue();
        }

        return accruedFeeInterest;
    }
}
