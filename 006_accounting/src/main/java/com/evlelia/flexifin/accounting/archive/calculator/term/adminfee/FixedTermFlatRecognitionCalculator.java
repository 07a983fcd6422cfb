/*
 * Computes a flat monthly recognition of an admin fee: the principal divided by the term in
 * months. prepare() loads the latest timeline up to the run date, the month count and the
 * rounded-up monthly payment once per instance, guarded by the inherited initialised flag.
 * fixedInstalment() and calculateInstalment() return that payment, and calculateAccruedFee() adds
 * one month's unrounded share to the fee already carried on the latest timeline.
 */
package com.evlelia.flexifin.accounting.archive.calculator.term.adminfee;

import com.evlelia.flexifin.accounting.Utils;
import com.evlelia.flexifin.accounting.archive.domain.AgreementTermAdminFeeFixedTermFlatRecognition;
import com.evlelia.flexifin.accounting.calculator.TermCalculator;
import com.evlelia.flexifin.accounting.domain.AccountQuote;
import com.evlelia.flexifin.accounting.domain.AgreementTerm;
import com.evlelia.flexifin.accounting.domain.Timeline;
import com.evlelia.flexifin.accounting.helper.AgreementHelper;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;

public class FixedTermFlatRecognitionCalculator extends TermCalculator {
	protected AgreementTermAdminFeeFixedTermFlatRecognition agreementTermAdminFeeFixedTermFlatRecognition = null;
	/**
	 * Null when no timeline exists up to the run date.
	 */
	protected Timeline latestTimeline;
	protected double payment;
	/**
	 * A zero month count makes the BigDecimal divisions below throw ArithmeticException.
	 */
	private double termInMonths;
	
	public FixedTermFlatRecognitionCalculator(AgreementHelper.AgreementInfo agreementInfo, AgreementTerm agreementTerm) {
		super(agreementInfo, agreementTerm);
		this.agreementTermAdminFeeFixedTermFlatRecognition = (AgreementTermAdminFeeFixedTermFlatRecognition)agreementTerm;
	}
	
	/**
	 * All rate and installment calculations need to have some common objects.
	 */
	@Override
	protected void prepare() {
		if (initialised) {
			// Objects are already loaded.
			return;
		}


		// Find the latest timeline.
		latestTimeline = daoLookup.getTimelineDAO().fetchLatestTimeline(agreementTerm, agreementInfo.getRunDate());
		
		// Find the term in months.
		termInMonths = Utils.getTermInMonths(agreementTerm.getTermType(), agreementTerm.getTerm());

		// Example: principal 1000 over 12 months is 83.33, rounded up to 84 and stored as 84.0.
		payment = BigDecimal.valueOf(agreementTermAdminFeeFixedTermFlatRecognition.getPrincipal()).divide(BigDecimal.valueOf(termInMonths), MathContext.DECIMAL64).setScale(0, RoundingMode.CEILING).longValue();
		initialised = true;
	}

	/**
	 * The parameter shadows the field; the result is rounded up, so 1000 over 12 gives 84.
	 */
	private long calculatePayment(Long principal, int termInMonths) {
		BigDecimal payment = BigDecimal.valueOf(principal).divide(BigDecimal.valueOf(termInMonths), MathContext.DECIMAL64);
		return payment.setScale(0, RoundingMode.CEILING).longValue();	
	}

	@Override
	public long fixedInstalment() {
		prepare();
		
		// payment already holds a whole number, so the ceiling leaves it unchanged.
		return (long)Math.ceil(payment);
	}
	
	protected double calculateAccruedFee() {
		prepare();
		
		// Left unrounded, so 1000 over 12 is about 83.333 and a carried fee of 0.4 makes about
		// 83.733.
		double accruedFee = BigDecimal.valueOf(agreementTermAdminFeeFixedTermFlatRecognition.getPrincipal()).divide(BigDecimal.valueOf(termInMonths), MathContext.DECIMAL64).doubleValue();
		if (latestTimeline != null) {
			accruedFee += latestTimeline.getAccruedFee();
		}
		
		return accruedFee;
	}

	@Override
	public double quote(AccountQuote accountQuote) {
		// Divides by the raw getTerm() value rather than termInMonths and does not call prepare().
		return calculatePayment(agreementTermAdminFeeFixedTermFlatRecognition.getPrincipal(), agreementTermAdminFeeFixedTermFlatRecognition.getTerm());
	}

	protected double calculateInstalment() {
		return (long)Math.ceil(payment);
	}
}
