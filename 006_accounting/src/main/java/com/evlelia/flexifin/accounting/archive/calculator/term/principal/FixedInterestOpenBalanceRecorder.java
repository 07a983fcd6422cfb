package com.evlelia.flexifin.accounting.archive.calculator.term.principal;

import com.evlelia.flexifin.accounting.calculator.TermRecorder;
import com.evlelia.flexifin.accounting.domain.AgreementTerm;
import com.evlelia.flexifin.accounting.domain.Timeline;
import com.evlelia.flexifin.accounting.exception.AccountingSystemException;
import com.evlelia.flexifin.accounting.helper.AgreementHelper;

/**
 * Descendant of FixedInterestOpenBalanceCalculator. Records the current
 * Timeline object with the new day end balance and the accrued interest for
 * that date.
 * 
 * <p>
 * Accrued interest is calculated from the latest Timeline object available
 * before the runDate, based on its day-end balance and the dcf up to the run
 * date, and added to the accrued interest already held on that Timeline.
 */
public class FixedInterestOpenBalanceRecorder extends FixedInterestOpenBalanceCalculator implements TermRecorder {

	public FixedInterestOpenBalanceRecorder(AgreementHelper.AgreementInfo agreementInfo, AgreementTerm agreementTerm) {
		super(agreementInfo, agreementTerm);
	}

	@Override
	public void activate() {
		Timeline timeline = daoLookup.getTimelineDAO().fetchOrCreateCurrentTimeline(agreementInfo.agreement, agreementTerm, agreementInfo.getRunDate());
		timeline.setAccruedInterest(0d);
		timeline.setDayEndBalance(0L);
		daoLookup.getTimelineDAO().merge(timeline);
	}

	@Override
	public void trigger(boolean haveTransactionsOccurred, boolean hasInterestRateChanged) {
		if(agreementInfo.schedulerInfo.isMonthEnd || haveTransactionsOccurred) {
			prepare();
			double accruedInterest = calculateAccruedInterest();
			long balance = calculateBalance();
			Timeline timeline = daoLookup.getTimelineDAO().fetchOrCreateCurrentTimeline(agreementInfo.agreement, agreementTerm, agreementInfo.getRunDate());
			if(agreementInfo.schedulerInfo.isMonthEnd) {
				//
				// At month end the rounded accrued interest moves into the balance
				//
				balance += Math.round(accruedInterest);
				accruedInterest = accruedInterest - Math.round(accruedInterest);
			}
			timeline.setAccruedInterest(accruedInterest);
			timeline.setDayEndBalance(balance);
			daoLookup.getTimelineDAO().merge(timeline);
		}

	}

	@Override
	public void clearTimeline() {
		throw new AccountingSystemException("operation.not.supported", "FixedInterestOpenBalanceRecorder.clearTimeline()");
	}


}
