package com.evlelia.flexifin.accounting.archive.calculator.term.adhocfee;

import com.evlelia.flexifin.accounting.calculator.TermRecorder;
import com.evlelia.flexifin.accounting.domain.AgreementTerm;
import com.evlelia.flexifin.accounting.domain.Timeline;
import com.evlelia.flexifin.accounting.exception.AccountingSystemException;
import com.evlelia.flexifin.accounting.helper.AgreementHelper;

import java.util.ArrayList;

/**
 * Records each day's balance and leftover fractional interest on the term's timeline; these are
 * the inputs for the next accrual.
 */
public class FixedInterestRecorder extends FixedInterestCalculator implements TermRecorder {

	public FixedInterestRecorder(AgreementHelper.AgreementInfo agreementInfo, AgreementTerm agreementTerm) {
		super(agreementInfo, agreementTerm);
	}

	@Override
	public void activate() {
		Timeline timeline = daoLookup.getTimelineDAO().fetchOrCreateCurrentTimeline(agreementInfo.agreement, agreementTerm, agreementInfo.getRunDate());
		// Starts the timeline with a zero balance and no carried interest.
		timeline.setAccruedFeeInterestList(new ArrayList<Double>());
		timeline.setDayEndBalance(0L);
		daoLookup.getTimelineDAO().merge(timeline);
	}

	@Override
	public void trigger(boolean haveTransactionsOccurred, boolean hasInterestRateChanged) {

		if (agreementInfo.getRunDate().equals(agreementInfo.agreement.getAccount().getActivatedDate().withTime(0,0,0,0))) {
			// Timeline for today's date will already have been created when activated
			// This step is required to avoid going earlier than the date when the agreement was activated.
			return;
		}

		if (!agreementTermAdhocFeeFixedInterest.getInterestApplicable()) {
			// no interest is being calculated
			return;
		}

		// determine balance in the transaction and fee interest
		long balance = 0L;
		// Other days leave the timeline untouched, so the next accrual spans the gap through dcf
		// from the latest entry.
		if (haveTransactionsOccurred || agreementInfo.schedulerInfo.isMonthEnd) {

			// Initialise any objects required in the calculation
			prepare();
			double accruedFeeInterest = calculateAccruedFeeInterest();  // in cents
			ArrayList<Double> accruedFeeInterestList = new ArrayList<Double>();
			balance = calculateBalance();

			// record(DayEnd Balance, AccruedInterest)
			if (agreementInfo.schedulerInfo.isMonthEnd) {
				// At month end, whole cents are capitalised into the balance and only the
				// remainder is carried. For example, 123.4 adds 123 and keeps 0.4, while 123.6
				// adds 124 and keeps -0.4.
				balance += Math.round(accruedFeeInterest);
				accruedFeeInterest -= Math.round(accruedFeeInterest);
			}
			accruedFeeInterestList.add(accruedFeeInterest);

			// Persist day end balance
			Timeline timeline = daoLookup.getTimelineDAO().fetchOrCreateCurrentTimeline(agreementInfo.agreement, agreementTerm, agreementInfo.getRunDate());
			timeline.setDayEndBalance(balance);
			timeline.setAccruedFeeInterestList(accruedFeeInterestList);
			daoLookup.getTimelineDAO().merge(timeline);
		}
	}

	@Override
	public void clearTimeline() {
		throw new AccountingSystemException("operation.not.supported", "FixedInterestRecorder.clearTimeline()");
	}
}
