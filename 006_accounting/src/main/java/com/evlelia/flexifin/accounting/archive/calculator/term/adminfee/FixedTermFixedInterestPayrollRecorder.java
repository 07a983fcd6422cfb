/*
 * Keeps the running accruals of a fixed-term fixed-interest payroll admin fee on the agreement
 * term's current Timeline. The calculator superclass provides prepare() and the accrual
 * calculations. activate and clearTimeline reset the stored fee to zero and the fee-interest list
 * to empty. trigger recomputes both values on month ends and first-disbursement mensiversaries.
 * Each method merges the timeline back through the DAO.
 */
package com.evlelia.flexifin.accounting.archive.calculator.term.adminfee;

import com.evlelia.flexifin.accounting.calculator.TermRecorder;
import com.evlelia.flexifin.accounting.domain.AgreementTerm;
import com.evlelia.flexifin.accounting.domain.Timeline;
import com.evlelia.flexifin.accounting.helper.AgreementHelper;

import java.util.ArrayList;

public class FixedTermFixedInterestPayrollRecorder extends FixedTermFixedInterestPayrollCalculator implements TermRecorder {

	public FixedTermFixedInterestPayrollRecorder(AgreementHelper.AgreementInfo agreementInfo, AgreementTerm agreementTerm) {

		super(agreementInfo, agreementTerm);

	}

	@Override
	public void activate() {

		Timeline timeline = this.daoLookup.getTimelineDAO().fetchOrCreateCurrentTimeline(this.agreementInfo.agreement, agreementTerm, agreementInfo.getRunDate());
		timeline.setAccruedFeeInterestList(new ArrayList<>());
		timeline.setAccruedFee(0.0d);
		this.daoLookup.getTimelineDAO().merge(timeline);

	}

	@Override
	public void trigger(boolean haveTransactionsOccurred, boolean hasInterestRateChanged) {

		// TODO: If interest rate changes, new timeline amount will have to be created with effective dates

		if (agreementInfo.schedulerInfo.isMonthEnd || agreementInfo.isFirstDisbursementMensiversary) {

			prepare();

			Timeline timeline = this.daoLookup.getTimelineDAO().fetchOrCreateCurrentTimeline(this.agreementInfo.agreement, agreementTerm, agreementInfo.getRunDate());

			if (agreementTermAdminFeeFixedTermFixedInterestPayroll.getInterestApplicable()) {

				double accruedFeeInterest = calculateAccruedFeeInterest();
				// The list is replaced by a fresh one-element list on each run rather than
				// appended to.
				ArrayList<Double> accruedFeeInterestList = new ArrayList<>();

				if (agreementInfo.schedulerInfo.isMonthEnd) {

					//
					// Fractional amount to add to the accrual list
					//
					accruedFeeInterest -= Math.round(accruedFeeInterest);

				}

				accruedFeeInterestList.add(accruedFeeInterest);
				timeline.setAccruedFeeInterestList(accruedFeeInterestList);

			}

			double accruedFee = calculateAccruedFee();

			// The fee follows the same rule. A mensiversary that is not a month end stores the
			// full unrounded accrual.
			if (agreementInfo.schedulerInfo.isMonthEnd) {

				timeline.setAccruedFee(accruedFee - Math.round(accruedFee));

			} else {

				timeline.setAccruedFee(accruedFee);

			}

			// Persists both updates together; interest values are untouched when interest does not
			// apply.
			this.daoLookup.getTimelineDAO().merge(timeline);

		}

	}

	/**
	 * Performs the same reset as activate, in the opposite order of the two fields.
	 */
	@Override
	public void clearTimeline() {

		Timeline timeline = this.daoLookup.getTimelineDAO().fetchOrCreateCurrentTimeline(this.agreementInfo.agreement, agreementTerm, agreementInfo.getRunDate());
		timeline.setAccruedFee(0.0d);
		timeline.setAccruedFeeInterestList(new ArrayList<>());
		this.daoLookup.getTimelineDAO().merge(timeline);

	}

}
