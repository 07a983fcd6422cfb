/*
 * Computes a fixed-term, fixed-interest payroll principal term: a level repayment from principal,
 * nominal rate and term, the outstanding balance at the current cycle, and interest accrued since
 * the latest timeline on a 30/360 day-count fraction. prepare() loads the latest timeline and
 * caches rate, term, payment and day-count fraction once per instance. fixedInstalment and
 * calculateTotalInterest call prepare() themselves, but both accrued-interest methods read the
 * cached fields, so prepare() must run before them. quote() works only from the figures on the
 * quote it is given.
 */
package com.evlelia.flexifin.accounting.archive.calculator.term.principal;

import com.evlelia.flexifin.accounting.Calculation;
import com.evlelia.flexifin.accounting.Utils;
import com.evlelia.flexifin.accounting.archive.domain.AgreementTermPrincipalFixedTermFixedInterestPayroll;
import com.evlelia.flexifin.accounting.calculator.TermCalculator;
import com.evlelia.flexifin.accounting.domain.AccountQuote;
import com.evlelia.flexifin.accounting.domain.AgreementTerm;
import com.evlelia.flexifin.accounting.domain.Timeline;
import com.evlelia.flexifin.accounting.helper.AccountingContextHelper;
import com.evlelia.flexifin.accounting.helper.AgreementHelper;
import com.evlelia.flexifin.accounting.shared.dto.LoanInfoPortionDTO;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;

public class FixedTermFixedInterestPayrollCalculator extends TermCalculator {
	
	protected AgreementTermPrincipalFixedTermFixedInterestPayroll agreementTermPrincipalFixedTermFixedInterestPayroll;
	protected Timeline latestTimeline;
	protected BigDecimal payment;
	/**
	 * The 30/360 fraction from the latest timeline's datestamp to the run date, or zero when there
	 * is no timeline.
	 */
	private BigDecimal dcf;
	private BigDecimal nominalInterestRate;
	private int termInMonths;
	
	public FixedTermFixedInterestPayrollCalculator(AgreementHelper.AgreementInfo agreementInfo, AgreementTerm agreementTerm) {
		super(agreementInfo, agreementTerm);
		this.agreementTermPrincipalFixedTermFixedInterestPayroll = (AgreementTermPrincipalFixedTermFixedInterestPayroll) agreementTerm;
	}

	@Override
	protected void prepare() {
		// The guard makes these fields a per-instance cache, so a later change of run date on the
		// same instance is not reflected.
		if (initialised) return;
		this.latestTimeline = AccountingContextHelper.getDAOLookup().getTimelineDAO().fetchLatestTimeline(agreementTerm, agreementInfo.getRunDate());
		nominalInterestRate = Calculation.nominalInterestRate(agreementTermPrincipalFixedTermFixedInterestPayroll.getInterestRate(),
				agreementTermPrincipalFixedTermFixedInterestPayroll.getRateTermInMonths());
		termInMonths = Utils.getTermInMonths(agreementTerm.getTermType(), agreementTerm.getTerm());
		payment = calculatePayment(agreementTermPrincipalFixedTermFixedInterestPayroll.getPrincipal(), nominalInterestRate, termInMonths);
		if (latestTimeline != null) {
			dcf = Calculation.dcf_30_360(latestTimeline.getDatestamp(), agreementInfo.getRunDate());
		} else {
			// With no earlier timeline there is no start date for the fraction, and no earlier
			// accrued interest is added later either.
			dcf = BigDecimal.ZERO;
		}		
		initialised = true;
	}
	
	private BigDecimal calculatePayment(Long principal, BigDecimal nominalInterestRate, int termInMonths) {
		return Calculation.fixedTermRepayment(principal, nominalInterestRate, termInMonths);
	}

	@Override
	public long fixedInstalment() {
		prepare();
		// CEILING rounds any fraction up, e.g. 1234.01 becomes 1235, so the instalment is never
		// below the computed repayment.
		return payment.setScale(0, RoundingMode.CEILING).longValue();
	}
	
	protected long calculateTotalInterest() {
		prepare();
		// The rate is divided by 12 at DECIMAL64 precision, e.g. 0.12 gives 0.01, the same
		// conversion used for the outstanding balance.
		return Calculation.totalInterest(agreementTermPrincipalFixedTermFixedInterestPayroll.getPrincipal(), termInMonths,
				nominalInterestRate.divide(BigDecimal.valueOf(12), MathContext.DECIMAL64));
	}
	
	protected BigDecimal calculateOutstandingBalance(BigDecimal payment, boolean isFirstDisbursementMensiversary) {
		int currentTerm = Calculation.cycle(agreementInfo.firstDisbursementDate, agreementInfo.getRunDate());
		// On the first disbursement's mensiversary the cycle is lowered by one, e.g. 3 becomes 2,
		// so the balance is taken for the previous term.
		if (isFirstDisbursementMensiversary) currentTerm--;
		return Calculation.outstandingBalance(agreementTermPrincipalFixedTermFixedInterestPayroll.getPrincipal(), payment, nominalInterestRate.divide(BigDecimal.valueOf(12), MathContext.DECIMAL64), currentTerm);
	}
	
	protected double calculateAccruedInterest() {
		// Recomputes the payment from the same inputs as prepare(), so it matches the cached
		// field.
		BigDecimal payment = calculatePayment(agreementTermPrincipalFixedTermFixedInterestPayroll.getPrincipal(), nominalInterestRate, termInMonths);
		BigDecimal outstandingBalance = calculateOutstandingBalance(payment, agreementInfo.isFirstDisbursementMensiversary);
		double accruedInterest = Calculation.accruedInterest(dcf, nominalInterestRate, outstandingBalance).doubleValue(); 
		if (latestTimeline != null) {
			// Adds the interest already held on the latest timeline, giving a running total rather
			// than just the new period's accrual.
			accruedInterest += latestTimeline.getAccruedInterest();
		}
		return accruedInterest;
	}

	protected double calculateAccruedInterest(LocalDate startDate, DateTime endDate) {
		BigDecimal outstandingBalance = calculateOutstandingBalance(payment, agreementInfo.isFirstDisbursementMensiversary);
		// The fraction comes from the given dates instead of the cached one, but the balance still
		// uses the cached payment.
		BigDecimal dcfLocal = Calculation.dcf_30_360(startDate, endDate);
		double accruedInterest = Calculation.accruedInterest(dcfLocal, nominalInterestRate, outstandingBalance).doubleValue(); 
		if (latestTimeline != null) {
			accruedInterest += latestTimeline.getAccruedInterest();
		}
		return accruedInterest;		
	}

	@Override
	public double quote(AccountQuote quoteDTO) {
		// The quote's monthly rate is passed straight in as the nominal rate, without the
		// conversion prepare() applies.
		BigDecimal nominalInterestRate = BigDecimal.valueOf(quoteDTO.getInterestRate().getRatePerMonth());
		return calculatePayment(quoteDTO.getPrincipalAmount(), nominalInterestRate, quoteDTO.getTermInMonths()).doubleValue();
	}

	@Override
	public List<LoanInfoPortionDTO> getLoanInfo() {
		return null;
	}
}
