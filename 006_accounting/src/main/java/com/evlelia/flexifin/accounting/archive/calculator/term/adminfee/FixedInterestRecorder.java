package com.evlelia.flexifin.accounting.archive.calculator.term.adminfee;

import com.evlelia.flexifin.accounting.calculator.TermRecorder;
import com.evlelia.flexifin.accounting.domain.AgreementTerm;
import com.evlelia.flexifin.accounting.domain.Timeline;
import com.evlelia.flexifin.accounting.exception.AccountingSystemException;
import com.evlelia.flexifin.accounting.helper.AgreementHelper;

import java.util.ArrayList;

public class FixedInterestRecorder extends FixedInterestCalculator implements TermRecorder {

	public FixedInterestRecorder(AgreementHelper.AgreementInfo agreementInfo, AgreementTerm agreementTerm) {

		super(agreementInfo, agreementTerm);

	}

	@Override
	public void activate() {
		Timeline timeline = this.daoLookup.getTimelineDAO().fetchOrCreateCurrentTimeline(this.agreementInfo.agreement, agreementTerm, agreementInfo.getRunDate());
		timeline.setAccruedFee(0.0d);
		timeline.setAccruedFeeInterestList(new ArrayList<>());
		timeline.setDayEndBalance(agreementTermAdminFeeFixedInterest.getPrincipal());
		this.daoLookup.getTimelineDAO().merge(timeline);
	}

	@Override
	public void trigger(boolean haveTransactionsOccurred, boolean hasInterestRateChanged) {

		//
		// TODO: If interest rate changes, new timeline amount will have to be created with effective dates
		//

		//
		// If activation date is today (run date), don't trigger anything
		//
		if (agreementInfo.getRunDate().equals(agreementInfo.agreement.getAccount().getActivatedDate().withTime(0, 0, 0, 0)))
			return;

		//
		// There is another scenario
		// Agreement could be disbursed on a 29th, 30th or 31st
		// So the first mensiversary of the first disbursement is a special scenario
		//
		if (agreementInfo.schedulerInfo.isMonthEnd || agreementInfo.isFirstDisbursementMensiversary || haveTransactionsOccurred) {

			prepare();

			Timeline timeline = this.daoLookup.getTimelineDAO().fetchOrCreateCurrentTimeline(this.agreementInfo.agreement, agreementTerm, agreementInfo.getRunDate());

			double accruedFee = calculateAccruedFee();
			long balance = calculateBalance();

			if (agreementInfo.schedulerInfo.isMonthEnd)
				accruedFee -= Math.round(accruedFee);

			timeline.setAccruedFee(accruedFee);

			if (agreementTermAdminFeeFixedInterest.getInterestApplicable()) {

				double accruedFeeInterest = calculateAccruedFeeInterest();
				ArrayList<Double> amortList = new ArrayList<>();

				if (agreementInfo.schedulerInfo.isMonthEnd) {

					//
					// Amount to add to balance
					//
					balance += Math.round(accruedFeeInterest);

					//
					// Fractional amount to add to the accrual list
					//
					accruedFeeInterest -= Math.round(accruedFeeInterest);

				}

				amortList.add(accruedFeeInterest);

				timeline.setAccruedFeeInterestList(amortList);

			}

			timeline.setDayEndBalance(balance);

			this.daoLookup.getTimelineDAO().merge(timeline);

		}

	}

	@Override
	public void clearTimeline() {

		throw new AccountingSystemException("operation.not.supported", "FixedInterestRecorder.clearTimeline()");

	}

}
