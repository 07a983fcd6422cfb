/*
 * Keeps the timeline for an immediate-recognition floating-interest admin fee up to date. activate
 * resets the current timeline to an empty accrued list and a zero day-end balance. trigger skips
 * the activation date, then acts only at month end or after transactions or a rate change, and
 * only if interest applies: it calls prepare, takes the balance and accrued fee interest, and
 * stores them on the current timeline. At month end the rounded interest moves into the balance.
 * clearTimeline is not supported.
 */
package com.evlelia.flexifin.accounting.archive.calculator.term.adminfee;

import com.evlelia.flexifin.accounting.calculator.TermRecorder;
import com.evlelia.flexifin.accounting.domain.AgreementTerm;
import com.evlelia.flexifin.accounting.domain.Timeline;
import com.evlelia.flexifin.accounting.exception.AccountingSystemException;
import com.evlelia.flexifin.accounting.helper.AgreementHelper;

import java.util.ArrayList;

public class FloatingInterestImmediateRecognitionRecorder 
extends FloatingInterestImmediateRecognitionCalculator implements TermRecorder {
	///////////////////////////////////////////////////////////////////////////////////////////////
	// Instance Initializers
	///////////////////////////////////////////////////////////////////////////////////////////////

	public FloatingInterestImmediateRecognitionRecorder(AgreementHelper.AgreementInfo agreementInfo,
			AgreementTerm agreementTerm) {
		super(agreementInfo, agreementTerm);
	}

	@Override
	public void activate() {
		Timeline timeline = daoLookup.getTimelineDAO().fetchOrCreateCurrentTimeline(
				agreementInfo.agreement, agreementTerm, agreementInfo.getRunDate());
		timeline.setAccruedFeeInterestList(new ArrayList<Double>());
		timeline.setDayEndBalance(0L);
		daoLookup.getTimelineDAO().merge(timeline);
	}

	@Override
	public void trigger(boolean haveTransactionsOccurred, boolean hasInterestRateChanged) {
		// Don't process on Agreement activation date
		if (agreementInfo.getRunDate().equals(agreementInfo.agreement.getAccount().getActivatedDate().withTime(0, 0, 0, 0)))
			return;			
		if (agreementInfo.schedulerInfo.isMonthEnd ||
				haveTransactionsOccurred ||
				hasInterestRateChanged) {
			if (agreementTermAdminFeeFloatingInterestImmediateRecognition.getInterestApplicable()) {
				// Must come before the calculate calls, which read state that prepare sets.
				prepare();
				long balance = calculateBalance();
				Timeline timeline = daoLookup.getTimelineDAO().fetchOrCreateCurrentTimeline(
						agreementInfo.agreement, agreementTerm, agreementInfo.getRunDate());
				double accruedFeeInterest = calculateAccruedFeeInterest();
				ArrayList<Double> accruedFeeInterestList = new ArrayList<Double>();
				// Example: accrued 12.6 rounds to 13, so the balance grows by 13 and the stored
				// remainder is -0.4. The remainder can be negative.
				if (agreementInfo.schedulerInfo.isMonthEnd) {
					balance += Math.round(accruedFeeInterest);
					accruedFeeInterest -= Math.round(accruedFeeInterest);
				}
				// The list is replaced each run, so it holds one entry: the interest still
				// unrounded into the balance.
				accruedFeeInterestList.add(accruedFeeInterest);
				timeline.setAccruedFeeInterestList(accruedFeeInterestList);
				timeline.setDayEndBalance(balance);
				daoLookup.getTimelineDAO().merge(timeline);
			}
		}
	}

	@Override
	public void clearTimeline() {
		throw new AccountingSystemException("operation.not.supported", 
				"FloatingInterestImmediateRecognitionRecorder.clearTimeline()");
	}
}
