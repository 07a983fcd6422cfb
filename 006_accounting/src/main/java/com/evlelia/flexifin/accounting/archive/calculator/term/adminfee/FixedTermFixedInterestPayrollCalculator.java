/*
 * Computes fixed-term payroll fee figures for one agreement term. prepare() fetches the latest
 * timeline before the run date and derives the rate, term length, dcf, current cycle, repayment
 * and outstanding balance once per instance, guarded by the inherited initialised flag. The
 * accrual methods add fresh amounts to those stored on the latest timeline, so they return running
 * totals. calculateAccruedFee and calculateTotalInterest read fields set by prepare() without
 * calling it, so prepare() must run first.
 */
package com.evlelia.flexifin.accounting.archive.calculator.term.adminfee;

import com.evlelia.flexifin.accounting.Calculation;
import com.evlelia.flexifin.accounting.Utils;
import com.evlelia.flexifin.accounting.archive.domain.AgreementTermAdminFeeFixedTermFixedInterestPayroll;
import com.evlelia.flexifin.accounting.calculator.TermCalculator;
import com.evlelia.flexifin.accounting.domain.AgreementTerm;
import com.evlelia.flexifin.accounting.domain.Timeline;
import com.evlelia.flexifin.accounting.helper.AgreementHelper;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;

public class FixedTermFixedInterestPayrollCalculator extends TermCalculator {

	protected AgreementTermAdminFeeFixedTermFixedInterestPayroll agreementTermAdminFeeFixedTermFixedInterestPayroll = null;

	protected Timeline latestTimeline;
	protected BigDecimal payment;

	private BigDecimal nominalInterestRate;
	private int termInMonths;
	private BigDecimal dcf;
	private int currentTerm;
	private BigDecimal outstandingBalance;

	public FixedTermFixedInterestPayrollCalculator(AgreementHelper.AgreementInfo agreementInfo, AgreementTerm agreementTerm) {

		super(agreementInfo, agreementTerm);

		agreementTermAdminFeeFixedTermFixedInterestPayroll = (AgreementTermAdminFeeFixedTermFixedInterestPayroll) agreementTerm;

	}

	@Override
	protected void prepare() {

		// Once initialised, later calls keep the values cached on the first call.
		if (initialised)
			return;

		latestTimeline = this.daoLookup.getTimelineDAO().fetchLatestTimeline(agreementTerm, agreementInfo.getRunDate());

		this.nominalInterestRate = Calculation.nominalInterestRate(agreementTermAdminFeeFixedTermFixedInterestPayroll.getInterestRate(), agreementTermAdminFeeFixedTermFixedInterestPayroll.getRateTermInMonths());
		this.termInMonths = Utils.getTermInMonths(agreementTerm.getTermType(), agreementTerm.getTerm());

		//
		// DCF since the latest timeline, zero if there is none
		//
		if (latestTimeline != null)
			dcf = Calculation.dcf_30_360(latestTimeline.getDatestamp(), agreementInfo.getRunDate());
		else
			dcf = BigDecimal.ZERO;

		// Without a first disbursement the cycle count stays zero.
		if (agreementInfo.firstDisbursementDate == null)
			currentTerm = 0;
		else
			currentTerm = Calculation.cycle(agreementInfo.firstDisbursementDate, agreementInfo.getRunDate());

		// The monthly rate is the nominal rate divided by 12 at DECIMAL64 precision, and the same
		// division is repeated wherever a monthly rate is needed.
		payment = Calculation.fixedTermRepayment(agreementTermAdminFeeFixedTermFixedInterestPayroll.getPrincipal(), nominalInterestRate.divide(BigDecimal.valueOf(12), MathContext.DECIMAL64), termInMonths);
		// On the first disbursement mensiversary one cycle is taken off before the balance is
		// computed, so a cycle of 3 becomes 2.
		outstandingBalance = Calculation.outstandingBalance(agreementTermAdminFeeFixedTermFixedInterestPayroll.getPrincipal(), payment, nominalInterestRate.divide(BigDecimal.valueOf(12), MathContext.DECIMAL64), agreementInfo.isFirstDisbursementMensiversary ? currentTerm - 1 : currentTerm);

		initialised = true;

	}

	@Override
	public long fixedInstalment() {

		prepare();

		// CEILING rounds any fraction up, so a payment of 123.01 becomes 124.
		return payment.setScale(0, RoundingMode.CEILING).longValue();

	}

	protected long calculateTotalInterest() {

		return Calculation.totalInterest(agreementTermAdminFeeFixedTermFixedInterestPayroll.getPrincipal(), termInMonths, nominalInterestRate.divide(BigDecimal.valueOf(12), MathContext.DECIMAL64));

	}

	/**
	 * Needs prepare() to have run, otherwise payment, outstandingBalance and dcf are still unset.
	 */
	protected double calculateAccruedFee() {

		double accruedFee = Calculation.accruedFee(payment, nominalInterestRate.divide(BigDecimal.valueOf(12), MathContext.DECIMAL64), outstandingBalance, dcf, currentTerm, termInMonths, agreementInfo.isFirstDisbursementMensiversary).doubleValue();

		//
		// Get previous amount
		//
		if (latestTimeline != null)
			accruedFee += latestTimeline.getAccruedFee();

		return accruedFee;
	}

	protected double calculateAccruedFeeInterest(LocalDate startDate, DateTime endDate) {

		//
		// TODO: This is needs checking
		//
		BigDecimal dcf = Calculation.dcf_30_360(startDate, endDate);

		double accruedFeeInterest = Calculation.accruedInterest(dcf, this.nominalInterestRate, outstandingBalance).doubleValue();

		// Only the first list entry is carried over, and an empty list adds nothing.
		if (latestTimeline != null && !latestTimeline.getAccruedFeeInterestList().isEmpty())
			accruedFeeInterest += latestTimeline.getAccruedFeeInterestList().get(0);

		return accruedFeeInterest;
	}

	protected double calculateAccruedFeeInterest() {

		prepare();

		// Uses the dcf measured from the latest timeline's datestamp to the run date, which is
		// zero when there is no timeline.
		double accruedFeeInterest = Calculation.accruedInterest(dcf, nominalInterestRate, outstandingBalance).doubleValue();

		if (latestTimeline != null && !latestTimeline.getAccruedFeeInterestList().isEmpty())
			accruedFeeInterest += latestTimeline.getAccruedFeeInterestList().get(0);

		return accruedFeeInterest;
	}

}
