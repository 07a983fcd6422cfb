package com.evlelia.flexifin.accounting.archive.calculator.term.servicefee;

import com.evlelia.flexifin.accounting.Calculation;
import com.evlelia.flexifin.accounting.archive.domain.AgreementTermServiceFeeFixedInterest;
import com.evlelia.flexifin.accounting.calculator.TermCalculator;
import com.evlelia.flexifin.accounting.domain.AgreementTerm;
import com.evlelia.flexifin.accounting.domain.Timeline;
import com.evlelia.flexifin.accounting.helper.AgreementHelper;

import java.math.BigDecimal;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;

/**
 * Accrues fixed interest on a service fee term from the latest timeline entry up to the run date,
 * using a 30/360 day count.
 */
public class FixedInterestCalculator extends TermCalculator {
	protected AgreementTermServiceFeeFixedInterest agreementTermServiceFeeFixedInterest;
	protected Timeline latestTimeline;
	private BigDecimal interestRate;
	private BigDecimal dcf;

	public FixedInterestCalculator(AgreementHelper.AgreementInfo agreementInfo, AgreementTerm agreementTerm)
	{
		super(agreementInfo, agreementTerm);

		this.agreementTermServiceFeeFixedInterest = null;
		// The term must be an AgreementTermServiceFeeFixedInterest, or this cast throws
		// ClassCastException.
		this.agreementTermServiceFeeFixedInterest = (AgreementTermServiceFeeFixedInterest) agreementTerm;
	}

	@Override
	protected void prepare() {
		// Runs once per instance, so later calls reuse the timeline, dcf and rate from the first
		// call.
		if(initialised)	return;

		// fetch latest Time line referring date now
		latestTimeline = daoLookup.getTimelineDAO().fetchLatestTimeline(agreementTerm, agreementInfo.getRunDate());
		// calculate dcf from the latest time line up to the run date
		if (latestTimeline!=null) dcf = Calculation.dcf_30_360(latestTimeline.getDatestamp() , agreementInfo.getRunDate());
		else dcf = BigDecimal.ZERO;

		// interestRate is only set when interest applies.
		if (agreementTermServiceFeeFixedInterest.getInterestApplicable()) {
			interestRate =  Calculation.nominalInterestRate(agreementTermServiceFeeFixedInterest.getInterestRate(), agreementTermServiceFeeFixedInterest.getRateTermInMonths());
		}
		initialised = true;
	}
	/**
	 * @return the fixedInstalment
	 */
	@Override
	public long fixedInstalment() {
		// Called to initialise state. The instalment is always the principal.
		prepare();
		return agreementTermServiceFeeFixedInterest.getPrincipal();
	}
	
	protected long calculateBalance() {
		return daoLookup.getTxBalanceDAO().fetchUnallocatedBalanceByAgreementTerm(agreementTerm);
	}
	
	/**
	 * Relies on prepare() having set latestTimeline, dcf and interestRate.
	 */
	protected double calculateFeeInterest() {
		Long balance = latestTimeline.getDayEndBalance();
		// includes latest balance and interval
		double accruedFeeInterest = Calculation.accruedInterest(dcf, interestRate, balance ).doubleValue();
		// get last interest from time line
		// the list of interest records now contains only one item, that is the interest as at last transaction
		if (latestTimeline!=null && !latestTimeline.getAccruedFeeInterestList().isEmpty()) accruedFeeInterest = accruedFeeInterest + (Double) latestTimeline.getAccruedFeeInterestList().get(0);
		return accruedFeeInterest;
	}
	
	/**
	 * Uses a 30/360 fraction between the given dates instead of the one from prepare(), but still
	 * adds the last accrued interest.
	 */
	protected double calculateFeeInterest(LocalDate startDate, DateTime endDate) {
		Long balance = latestTimeline.getDayEndBalance();

		BigDecimal dcfLocal = Calculation.dcf_30_360(startDate , endDate);
		// includes latest balance and interval
		double accruedFeeInterest = Calculation.accruedInterest(
				dcfLocal, interestRate, balance ).doubleValue();
		// get last interest from time line
		if (latestTimeline!=null && !latestTimeline.getAccruedFeeInterestList().isEmpty()) accruedFeeInterest = accruedFeeInterest + (Double) latestTimeline.getAccruedFeeInterestList().get(0);
		return accruedFeeInterest;
	}
}
