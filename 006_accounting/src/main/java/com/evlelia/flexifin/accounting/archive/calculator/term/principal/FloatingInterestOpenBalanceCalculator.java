/*
 * Works out the balance and the simple accrued interest of a floating-rate, open-balance principal
 * term. prepare loads its state once per instance: the latest timeline before the run date, the
 * effective base rate, the nominal rate built from that base rate and the term's delta, and a day
 * count fraction. calculateAccruedInterest builds on the interest and day-end balance stored on
 * the latest timeline, and calculateBalance reads the principal and unallocated balances from the
 * DAOs.
 */
package com.evlelia.flexifin.accounting.archive.calculator.term.principal;

import com.evlelia.flexifin.accounting.Calculation;
import com.evlelia.flexifin.accounting.archive.domain.AgreementTermPrincipalFloatingInterestOpenBalance;
import com.evlelia.flexifin.accounting.calculator.TermCalculator;
import com.evlelia.flexifin.accounting.domain.AgreementTerm;
import com.evlelia.flexifin.accounting.domain.BaseRate;
import com.evlelia.flexifin.accounting.domain.Timeline;
import com.evlelia.flexifin.accounting.helper.AgreementHelper;

import java.math.BigDecimal;

public class FloatingInterestOpenBalanceCalculator extends TermCalculator
{
    /**
     * Holds the same agreement term object, cast to the floating-interest type when the object is
     * constructed.
     */
    protected AgreementTermPrincipalFloatingInterestOpenBalance agreementTermPrincipalFloatingInterestOpenBalance = null;

    // Timeline
    private Timeline latestTimeline;

    // Base rates
    private BaseRate baseRate;
    /**
     * The nominal rate is the effective base rate combined with the term's rate delta through
     * Calculation.nominalFloatingRate.
     */
    private BigDecimal nominalInterestRate;

    // Day count fraction since the latest timeline
    private BigDecimal dcf;

    public FloatingInterestOpenBalanceCalculator(AgreementHelper.AgreementInfo agreementInfo, AgreementTerm agreementTerm)
    {
        super(agreementInfo, agreementTerm);
        // The cast fails at construction if the term passed in is not an
        // AgreementTermPrincipalFloatingInterestOpenBalance.
        agreementTermPrincipalFloatingInterestOpenBalance = (AgreementTermPrincipalFloatingInterestOpenBalance) agreementTerm;
    }

    @Override
    protected void prepare()
    {
        // The initialised flag makes repeat calls free, but it also means state loaded for one run
        // date is reused for the life of the instance.
        if (initialised) return;

        // Timeline
        latestTimeline = daoLookup.getTimelineDAO().fetchLatestTimeline(agreementTerm, agreementInfo.getRunDate());

        // Effective base rate
        this.baseRate = daoLookup.getBaseRateDAO().
                fetchEffective(agreementTermPrincipalFloatingInterestOpenBalance.getBaseRate(),
                               agreementInfo.getRunDate().toLocalDate());

        nominalInterestRate = Calculation.nominalFloatingRate(this.baseRate, agreementTermPrincipalFloatingInterestOpenBalance.getRateDelta());
        // The fraction runs from the latest timeline's date to the run date. With no timeline it
        // defaults to one.
        if (latestTimeline != null)
            dcf = Calculation.dcf_30_360(latestTimeline.getDatestamp(), agreementInfo.getRunDate());
        else
            dcf = BigDecimal.ONE;

        initialised = true;
    }

    protected long calculateBalance()
    {
        // The balance is unboxed in the addition below, so the DAO must return a non-null value.
        Long balance = daoLookup.getTxPrincipalLinkDAO().fetchBalanceByAgreementTerm(agreementTerm, agreementInfo.getRunDate());

        // Add unallocated balance...
        return balance + daoLookup.getTxBalanceDAO().fetchUnallocatedBalanceByAgreementTerm(agreementTerm);
    }

    /**
     * Requires that prepare has run and that a latest timeline exists, since the timeline is read
     * without a null check.
     */
    protected double calculateAccruedInterest()
    {
        Long balance = latestTimeline.getDayEndBalance();
        double accruedInterest = latestTimeline.getAccruedInterest();

        // Add any interest to accrued amount, NB no compounding is done
        if (balance > 0)
        {
            accruedInterest += Calculation.accruedInterest(dcf, nominalInterestRate, balance.longValue()).doubleValue();
        }
        return accruedInterest;
    }
}
