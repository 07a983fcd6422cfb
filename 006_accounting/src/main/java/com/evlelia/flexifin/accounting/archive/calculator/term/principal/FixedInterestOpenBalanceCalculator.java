/*
 * Computes figures for a fixed interest open balance principal term. prepare runs once per
 * instance and caches three values for the other methods. They are the latest timeline up to the
 * run date, the nominal interest rate from the term's rate and rate term, and the 30/360 day count
 * fraction from that timeline's date to the run date. fixedInstalment turns the principal into a
 * level monthly repayment. The accrued interest methods add interest from the timeline's day-end
 * balance to the interest already stored on it.
 */
package com.evlelia.flexifin.accounting.archive.calculator.term.principal;

import com.evlelia.flexifin.accounting.Calculation;
import com.evlelia.flexifin.accounting.Utils;
import com.evlelia.flexifin.accounting.archive.domain.AgreementTermPrincipalFixedInterestOpenBalance;
import com.evlelia.flexifin.accounting.calculator.TermCalculator;
import com.evlelia.flexifin.accounting.domain.AgreementTerm;
import com.evlelia.flexifin.accounting.domain.Timeline;
import com.evlelia.flexifin.accounting.helper.AgreementHelper;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;

import org.joda.time.LocalDate;

/**
 * Calculator base for the fixed interest open balance transactor; subclasses call prepare before
 * reading the cached fields.
 */
public class FixedInterestOpenBalanceCalculator extends TermCalculator {

	/**
	 * The same term as agreementTerm, cast once so its specific getters are at hand.
	 */
	protected AgreementTermPrincipalFixedInterestOpenBalance agreementTermPrincipalFixedInterestOpenBalance;
	private Timeline latestTimeline;
	private BigDecimal dcf;
	private BigDecimal nominalInterestRate;

	public FixedInterestOpenBalanceCalculator(AgreementHelper.AgreementInfo agreementInfo, AgreementTerm agreementTerm) {
		super(agreementInfo, agreementTerm);
		this.agreementTermPrincipalFixedInterestOpenBalance = (AgreementTermPrincipalFixedInterestOpenBalance) agreementTerm;
	}

	@Override
	protected void prepare() {
		// Because of the initialised flag, every cached value reflects the run date at the first
		// call on this instance.
		if(initialised) return;
		latestTimeline = daoLookup.getTimelineDAO().fetchLatestTimeline(agreementTerm, agreementInfo.getRunDate());
		nominalInterestRate = Calculation.nominalInterestRate(agreementTermPrincipalFixedInterestOpenBalance.getInterestRate(), agreementTermPrincipalFixedInterestOpenBalance.getRateTermInMonths());
		if(latestTimeline != null) {
			dcf = Calculation.dcf_30_360(latestTimeline.getDatestamp(), agreementInfo.getRunDate());
		} else {
			// With dcf at zero, a missing timeline adds no new interest.
			dcf = BigDecimal.ZERO; // No dcf if there is no timeline
		}
		initialised = true;
	}

	@Override
	public long fixedInstalment() {
		prepare();
		int termInMonths = Utils.getTermInMonths(agreementTerm.getTermType(), agreementTerm.getTerm());
		// The yearly nominal rate is divided by 12 with DECIMAL64 precision to give the monthly
		// rate. The result is rounded up, so 123.01 becomes 124.
		BigDecimal fixedInstalment = Calculation.fixedTermRepayment(agreementTermPrincipalFixedInterestOpenBalance.getPrincipal(), 
				nominalInterestRate.divide(BigDecimal.valueOf(12), MathContext.DECIMAL64), termInMonths);
		return fixedInstalment.setScale(0, RoundingMode.CEILING).longValue();
	}

	protected long calculateBalance() {
		// Principal link balance as at the run date plus any balance not yet allocated on the
		// term.
		Long balance = daoLookup.getTxPrincipalLinkDAO().fetchBalanceByAgreementTerm(agreementTerm, agreementInfo.getRunDate());
		return balance + daoLookup.getTxBalanceDAO().fetchUnallocatedBalanceByAgreementTerm(agreementTerm);
	}

	/**
	 * Needs prepare to have set latestTimeline. Interest is only added when the day-end balance is
	 * positive.
	 */
	protected double calculateAccruedInterest() {
		long balance = latestTimeline.getDayEndBalance();
		double accruedInterest = latestTimeline.getAccruedInterest();
		if (balance > 0L) {			
			accruedInterest += Calculation.accruedInterest(dcf, nominalInterestRate, balance).doubleValue();
		}
		return accruedInterest;
	}

	protected double calculateFutureAccruedInterest(LocalDate effectiveDate) {
		long balance = latestTimeline.getDayEndBalance();
		double accruedInterest = latestTimeline.getAccruedInterest();
		if (balance > 0L) {			
			accruedInterest += Calculation.accruedInterest(dcf, nominalInterestRate, balance).doubleValue();
			// Interest up to the run date is rounded into the balance before interest to the
			// effective date is added. For example, a day-end balance of 10000, 20 stored and 30
			// newly accrued give 50, so the future interest runs on 10050.
			BigDecimal dcfFuture = Calculation.dcf_30_360(agreementInfo.getRunDate(), effectiveDate);
			balance += Math.round(accruedInterest);
			accruedInterest += Calculation.accruedInterest(dcfFuture, nominalInterestRate, balance).doubleValue();
		}		
		return accruedInterest;
	}
}
