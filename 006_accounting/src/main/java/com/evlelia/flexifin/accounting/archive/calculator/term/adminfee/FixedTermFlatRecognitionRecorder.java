package com.evlelia.flexifin.accounting.archive.calculator.term.adminfee;

import com.evlelia.flexifin.accounting.calculator.TermRecorder;
import com.evlelia.flexifin.accounting.domain.AgreementTerm;
import com.evlelia.flexifin.accounting.domain.Timeline;
import com.evlelia.flexifin.accounting.helper.AgreementHelper;

/**
 * Keeps the unrecognised balance and the fractional fee carried between months in the timeline.
 */
public class FixedTermFlatRecognitionRecorder extends FixedTermFlatRecognitionCalculator implements TermRecorder {
	public FixedTermFlatRecognitionRecorder(AgreementHelper.AgreementInfo agreementInfo, AgreementTerm agreementTerm) {
		super(agreementInfo, agreementTerm);
	}

	@Override
	public void activate() {
		// Find or create the current timeline.
		Timeline timeline = daoLookup.getTimelineDAO().fetchOrCreateCurrentTimeline(agreementInfo.agreement, agreementTerm, agreementInfo.getRunDate());

		// The day end balance starts at the amount raised as a fee, with nothing accrued yet.
		timeline.setDayEndBalance(agreementTermAdminFeeFixedTermFlatRecognition.getPrincipal());
		// Nothing is carried yet, so the first recognition starts from a whole monthly share.
		timeline.setAccruedFee(0.0);
		daoLookup.getTimelineDAO().merge(timeline);
	}

	@Override
	public void trigger(boolean haveTransactionsOccurred, boolean hasInterestRateChanged) {
		// Only run on month end or on the first disbursement mensiversary.
		if (!agreementInfo.schedulerInfo.isMonthEnd && !agreementInfo.isFirstDisbursementMensiversary) {
			return;
		}

		prepare();

		// Without a timeline, or with the balance used up, nothing is written.
		if (latestTimeline == null || latestTimeline.getDayEndBalance() <= 0) {
			// We cannot recognise any more fees.
			return;
		}
		
		long dayEndBalance = latestTimeline.getDayEndBalance();
		double accruedFee = latestTimeline.getAccruedFee();

		if (agreementInfo.isFirstDisbursementMensiversary) {
			accruedFee = calculateAccruedFee();
			
			// For example, a carry of 0.4 plus 83.333 gives 83.733, which rounds to 84. The
			// balance drops by 84 and the carry becomes -0.267, so the carry may be negative.
			long accruedFee_rounded = Math.round(accruedFee);
			
			// In the final month the remaining balance is recognised exactly, and the carry resets
			// to 0.
			if (accruedFee_rounded > dayEndBalance) {
				// We are recognising more than what was raised - ensure that this does not happen.
				// In this scenario, we force the fee to equal the balance.
				accruedFee = dayEndBalance;
				accruedFee_rounded = dayEndBalance;
			}

			// Deduct the fee from the day end balance
			dayEndBalance -= accruedFee_rounded;
			accruedFee -= accruedFee_rounded;
		}

		// Fetch the latest timeline - we need to update it with this month's data (either balance or fee changed).
		Timeline timeline = daoLookup.getTimelineDAO().fetchOrCreateCurrentTimeline(agreementInfo.agreement, agreementTerm, agreementInfo.getRunDate());
		timeline.setDayEndBalance(dayEndBalance);
		timeline.setAccruedFee(accruedFee);
		daoLookup.getTimelineDAO().merge(timeline);
	}

	@Override
	public void clearTimeline() {
		// Fetch the latest timeline.
		Timeline timeline = daoLookup.getTimelineDAO().fetchOrCreateCurrentTimeline(agreementInfo.agreement, agreementTerm, agreementInfo.getRunDate());
		// Leaves a zero balance, so later triggers stop at the balance check.
		timeline.setAccruedFee(0.0);
		timeline.setDayEndBalance(0L);
		daoLookup.getTimelineDAO().merge(timeline);
	}
}
