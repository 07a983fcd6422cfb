/*
 * Computes admin-fee amounts for an IAF term from its principal, interest rate and number of
 * months. Each month's fee is the accrual for one 30/360 month, and the quoted cost is that
 * monthly accrual times the term, rounded. `prepare` loads the latest timeline for the term once
 * per instance. Instalment, quote and loan-info queries return zero or null.
 */
package com.evlelia.flexifin.accounting.calculator.term.adminfee;

import com.evlelia.flexifin.accounting.Calculation;
import com.evlelia.flexifin.accounting.domain.AccountQuote;
import com.evlelia.flexifin.accounting.domain.AgreementTerm;
import com.evlelia.flexifin.accounting.domain.AgreementTermAdminFeeIAF;
import com.evlelia.flexifin.accounting.domain.Timeline;
import com.evlelia.flexifin.accounting.helper.AccountConfigurationHelper;
import com.evlelia.flexifin.accounting.helper.AgreementHelper;
import com.evlelia.flexifin.accounting.shared.dto.LoanInfoPortionDTO;

import java.math.BigDecimal;
import java.util.List;

public class IAFCalculator extends AdminFeePayrollCalculator {

    /**
     * The constructor argument cast to the IAF term type; the cast fails immediately for any other
     * term type.
     */
    AgreementTermAdminFeeIAF agreementTermAdminFeeIAF;

    protected Timeline latestTimeline;

    AccountConfigurationHelper helper = new AccountConfigurationHelper();

    public IAFCalculator(AgreementHelper.AgreementInfo agreementInfo, AgreementTerm agreementTerm) {
        super(agreementInfo, agreementTerm);
        agreementTermAdminFeeIAF = (AgreementTermAdminFeeIAF) agreementTerm;
    }

    /**
     * Guarded by the inherited `initialised` flag, so the timeline lookup runs at most once per
     * calculator instance, using the run date that applies at that first call.
     */
    @Override
    protected void prepare() {
        if (initialised)
            return; // avoid needless re-reading

        latestTimeline = daoLookup.getTimelineDAO().fetchLatestTimeline(agreementTerm, agreementInfo.getRunDate());
        initialised = true;
    }

    /**
     * Fixes the day-count fraction to one month under 30/360, so every month accrues the same
     * amount whatever its calendar length.
     */
    protected double calculateAccruedInterest(double interestRate, long principalAmount) {
        return calculateAccruedInterest(Calculation.dcf_30_360(Calculation.DCFConstants.OneMonth), interestRate, principalAmount);
    }

    protected double calculateAccruedInterest(BigDecimal dcf, double interestRate, long principalAmount) {
        return Calculation.accruedInterest(dcf, interestRate, principalAmount).doubleValue();
    }

    /**
     * The total is the monthly accrual multiplied by the term. For example, a monthly accrual of
     * 12.5 over a 12-month term gives 150.0.
     */
    protected double calculateTotalIAF(double interestRate, long principalAmount) {
        return calculateAccruedInterest(interestRate, principalAmount) * agreementTermAdminFeeIAF.getTerm();
    }

    @Override
    public long fixedInstalment() {
        return 0L;
    }

    @Override
    public double quote(AccountQuote quoteDTO) {
        return 0;
    }

    /**
     * Rounds the unrounded total only once, so 12.4 per month over 12 months quotes 149 (148.8
     * rounded), not 144.
     */
    @Override
    public long quoteCosts() {
        return Math.round(calculateTotalIAF(agreementTermAdminFeeIAF.getInterestRate().doubleValue(), agreementTermAdminFeeIAF.getPrincipal().longValue()));
    }

    /**
     * Returns null rather than an empty list, so callers must check for null.
     */
    @Override
    public List<LoanInfoPortionDTO> getLoanInfo() {
        return null;
    }
}
