/*
 * Computes the fee interest accrued on an ad-hoc fee term at a fixed rate. prepare runs once per
 * instance: it loads the latest timeline for the run date and derives a day-count factor through
 * Calculation.dcf_30_360 from that timeline's datestamp to the run date. It also converts the
 * term's rate and rate term into a nominal rate. calculateAccruedFeeInterest then adds interest on
 * the timeline's day-end balance to the amount already carried in that timeline, so prepare must
 * be called first.
 */
package com.evlelia.flexifin.accounting.archive.calculator.term.adhocfee;

import com.evlelia.flexifin.accounting.Calculation;
import com.evlelia.flexifin.accounting.archive.domain.AgreementTermAdhocFeeFixedInterest;
import com.evlelia.flexifin.accounting.calculator.TermCalculator;
import com.evlelia.flexifin.accounting.domain.AgreementTerm;
import com.evlelia.flexifin.accounting.domain.Timeline;
import com.evlelia.flexifin.accounting.helper.AgreementHelper;

import java.math.BigDecimal;

public class FixedInterestCalculator extends TermCalculator {

	protected AgreementTermAdhocFeeFixedInterest agreementTermAdhocFeeFixedInterest = null;
	private Timeline latestTimeline;
	private BigDecimal dcf;
	/**
	 * Stays zero when interest is not applicable.
	 */
	private BigDecimal nominalInterestRate = BigDecimal.ZERO;

	public FixedInterestCalculator(AgreementHelper.AgreementInfo agreementInfo, AgreementTerm agreementTerm) {
		super(agreementInfo, agreementTerm);
		agreementTermAdhocFeeFixedInterest = (AgreementTermAdhocFeeFixedInterest)agreementTerm;
	}

	@Override
	protected void prepare() {
		// Values are cached after the first call, so a later run date on the same instance reuses
		// them.
		if (initialised) {
			return;
		}

		// DCF
		latestTimeline = daoLookup.getTimelineDAO().fetchLatestTimeline(agreementTerm, agreementInfo.getRunDate());
		if (latestTimeline!=null) {
			dcf = Calculation.dcf_30_360(latestTimeline.getDatestamp(), agreementInfo.getRunDate());
		}
		else {
			dcf = BigDecimal.ZERO;
		}

		// Obtain the effective interest rate
		if (agreementTermAdhocFeeFixedInterest.getInterestApplicable()) {
		    nominalInterestRate = Calculation.nominalInterestRate(agreementTermAdhocFeeFixedInterest.getInterestRate(), agreementTermAdhocFeeFixedInterest.getRateTermInMonths());
		}

		initialised = true;
	}

	/*
	 * Fetch balance for interest calculation
	 * (returns: amount owing in cents)
	 */
	protected long calculateBalance() {
		return daoLookup.getTxBalanceDAO().fetchUnallocatedBalanceByAgreementTerm(agreementTerm);
	}

    // (returns: amount of interest accrued in cents)
	protected double calculateAccruedFeeInterest() {

		// Also zero when prepare has not run, since latestTimeline is only set there.
		if (latestTimeline == null) {
			return 0;
		}
		long balance = latestTimeline.getDayEndBalance();
	    double accruedFeeInterest = latestTimeline.getAccruedFeeInterestList().isEmpty() ? 0d : latestTimeline.getAccruedFeeInterestList().get(0);

	    // A zero or negative day-end balance accrues nothing new; only the carried amount is
	    // returned.
	    if (balance > 0) {
		    accruedFeeInterest += Calculation.accruedInterest(dcf, nominalInterestRate, balance).doubleValue();
	    }
	    
	    return accruedFeeInterest;
	}	
}
