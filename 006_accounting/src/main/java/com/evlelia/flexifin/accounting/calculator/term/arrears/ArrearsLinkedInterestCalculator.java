/*
 * Computes arrears interest for a term whose rate is linked to a base rate. The effective rate is
 * the term's arrears interest rate multiplied by the base rate effective on the run date. The
 * effective rate, the arrears principal at that date and a day count factor go into
 * Calculation.accruedArrearsInterest. Both overloads call prepare() before computing the
 * principal.
 */
package com.evlelia.flexifin.accounting.calculator.term.arrears;

import com.evlelia.flexifin.accounting.Calculation;
import com.evlelia.flexifin.accounting.domain.AgreementTerm;
import com.evlelia.flexifin.accounting.helper.AgreementHelper;

import java.math.BigDecimal;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;

/**
 * Has functionality to calculate the effective interest rate using the agreement term interest rate specified,
 * multiplied by the base rate effective at the run date
 */
public class ArrearsLinkedInterestCalculator extends ArrearsDefaultCalculator {

    public ArrearsLinkedInterestCalculator(AgreementHelper.AgreementInfo agreementInfo, AgreementTerm agreementTerm) {
        super(agreementInfo, agreementTerm);
    }

    @Override
    public double calculateArrearsInterest(BigDecimal dcf, LocalDate runDate) {
        prepare();
        long arrearsPrincipal = calculateArrearsPrincipal(runDate);
        // The time of day added here does not affect the result, because the base rate lookup uses
        // only the date part.
        DateTime dateTime = runDate.toDateTimeAtCurrentTime();
        return Calculation.accruedArrearsInterest(dcf, determineEffectiveRate(dateTime).doubleValue(), arrearsPrincipal).doubleValue();
    }

    @Override
    protected double calculateArrearsInterest(DateTime runDate) {
        prepare();
        long arrearsPrincipal = calculateArrearsPrincipal(runDate.toLocalDate());
        // This overload has no dcf parameter, so it uses the inherited dcf field.
        return Calculation.accruedArrearsInterest(dcf, determineEffectiveRate(runDate).doubleValue(), arrearsPrincipal).doubleValue();
    }

    private Double determineEffectiveRate(DateTime runDate) {
        // The rates are multiplied, not added: a term rate of 1.5 and a base rate of 4.0 give 6.0.
        return agreementTermArrears.getInterestRate() * fetchBaseRate(runDate);
    }

    private double fetchBaseRate(DateTime runDate) {
        return daoLookup.getBaseRateDAO().fetchEffective(runDate.toLocalDate()).getRate();
    }
}
