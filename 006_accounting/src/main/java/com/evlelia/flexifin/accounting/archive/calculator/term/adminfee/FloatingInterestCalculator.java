/*
 * Computes floating-rate interest accrued on an admin-fee agreement term. prepare loads the term's
 * latest timeline up to the run date, a 30/360 day count fraction from that timeline's date to the
 * run date, and, when interest applies, the base rates effective at account activation and at the
 * run date, each combined with the term's rate delta into a nominal rate.
 * calculateAccruedFeeInterest reads the timeline, fraction and effective rate that prepare stored,
 * so prepare must run first. The inherited initialised flag makes prepare load this state once per
 * instance.
 */
package com.evlelia.flexifin.accounting.archive.calculator.term.adminfee;

import com.evlelia.flexifin.accounting.Calculation;
import com.evlelia.flexifin.accounting.Utils;
import com.evlelia.flexifin.accounting.archive.domain.AgreementTermAdminFeeFloatingInterest;
import com.evlelia.flexifin.accounting.calculator.TermCalculator;
import com.evlelia.flexifin.accounting.domain.AgreementTerm;
import com.evlelia.flexifin.accounting.domain.BaseRate;
import com.evlelia.flexifin.accounting.domain.Timeline;
import com.evlelia.flexifin.accounting.helper.AgreementHelper;

import java.math.BigDecimal;

import org.joda.time.LocalDate;

public class FloatingInterestCalculator extends TermCalculator {
	////////////////////////////////////////////////////////////////////////////////////////////////
	// Instance Members
	////////////////////////////////////////////////////////////////////////////////////////////////

	protected AgreementTermAdminFeeFloatingInterest agreementTermAdminFeeFloatingInterest = null;

	/**
	 * May be null when no timeline exists up to the run date, in which case dcf is zero.
	 */
	private Timeline latestTimeline;
	private BaseRate initialBaseRate;
	private BaseRate effectiveBaseRate;
	private int termInMonths;
	private BigDecimal dcf;
	/**
	 * These two rates and both base rates are set only when the term has interest applicable and
	 * otherwise stay null.
	 */
	private BigDecimal initialNominalInterestRate;
	private BigDecimal effectiveNominalInterestRate;

	///////////////////////////////////////////////////////////////////////////////////////////////
	// Instance Initializers
	///////////////////////////////////////////////////////////////////////////////////////////////

	public FloatingInterestCalculator(AgreementHelper.AgreementInfo agreementInfo,
			AgreementTerm agreementTerm) {
		super(agreementInfo, agreementTerm);
		// The cast fails with ClassCastException if the term passed in is not this subtype.
		agreementTermAdminFeeFloatingInterest = (AgreementTermAdminFeeFloatingInterest) agreementTerm;
	}

	@Override
	public void prepare() {
		// A second call keeps the values from the first and does not query the DAOs again.
		if (initialised)
			return;
		latestTimeline = daoLookup.getTimelineDAO().fetchLatestTimeline(agreementTerm, 
				agreementInfo.getRunDate());
		if (latestTimeline != null)
			dcf = Calculation.dcf_30_360(latestTimeline.getDatestamp(), agreementInfo.getRunDate());
		else
			dcf = BigDecimal.ZERO;
		termInMonths = Utils.getTermInMonths(agreementTerm.getTermType(), agreementTerm.getTerm());
		
		if (agreementTermAdminFeeFloatingInterest.getInterestApplicable()) {
			// Stays null when the account has no activation date, and that null is passed on as
			// the lookup date for the initial base rate.
			LocalDate activatedDate = null;
			if (agreementInfo.agreement.getAccount().getActivatedDate() != null)
				activatedDate = agreementInfo.agreement.getAccount().getActivatedDate().toLocalDate();
			initialBaseRate = daoLookup.getBaseRateDAO().fetchEffective(
					agreementTermAdminFeeFloatingInterest.getBaseRate(), activatedDate);
			effectiveBaseRate = daoLookup.getBaseRateDAO().fetchEffective(
					agreementTermAdminFeeFloatingInterest.getBaseRate(), 
					agreementInfo.getRunDate().toLocalDate());
			initialNominalInterestRate = Calculation.nominalFloatingRate(initialBaseRate, 
					agreementTermAdminFeeFloatingInterest.getRateDelta());
			effectiveNominalInterestRate = Calculation.nominalFloatingRate(effectiveBaseRate, 
					agreementTermAdminFeeFloatingInterest.getRateDelta());
		}
		initialised = true;
	}

	/**
	 * This term type keeps no accrued fee of its own, so the result is a constant zero.
	 */
	protected double calculateAccruedFee() {
		return 0D;
	}

	protected long calculateBalance() {
		return 0L;
	}

	protected double calculateAccruedFeeInterest() {
		Long balance = latestTimeline.getDayEndBalance();
		
		double accruedInterest = latestTimeline.getAccruedInterest();
		// A zero or negative balance adds nothing, so the timeline's stored accrued interest is
		// returned unchanged.
		if (balance > 0L)
			accruedInterest += Calculation.accruedInterest(
					dcf, effectiveNominalInterestRate, balance).doubleValue();
			
		return accruedInterest;
	}
}
