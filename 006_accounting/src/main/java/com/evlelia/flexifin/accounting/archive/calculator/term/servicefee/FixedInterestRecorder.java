/*
 * Records a service-fee term's day-end balance and leftover accrued fee interest into the
 * agreement's current Timeline instead of posting ledger entries. activate resets that timeline to
 * an empty interest list and a zero balance. trigger skips the activation day. It recomputes both
 * values from the inherited calculator after prepare() and overwrites them. Whether a day is
 * recorded depends on transactions, month end and the term's recurrence type. The fixed principal
 * instalment is added to the balance only while the loan is still within its term. clearTimeline
 * throws an AccountingSystemException.
 */
package com.evlelia.flexifin.accounting.archive.calculator.term.servicefee;

import com.evlelia.flexifin.accounting.Calculation;
import com.evlelia.flexifin.accounting.Utils;
import com.evlelia.flexifin.accounting.calculator.TermRecorder;
import com.evlelia.flexifin.accounting.domain.AgreementTerm;
import com.evlelia.flexifin.accounting.domain.Timeline;
import com.evlelia.flexifin.accounting.exception.AccountingSystemException;
import com.evlelia.flexifin.accounting.helper.AgreementHelper;
import com.evlelia.flexifin.accounting.shared.enums.RecurrenceTypeEnum;
import com.evlelia.flexifin.accounting.shared.enums.TermTypeEnum;

import java.util.ArrayList;

public class FixedInterestRecorder extends FixedInterestCalculator implements TermRecorder {

	public FixedInterestRecorder(AgreementHelper.AgreementInfo agreementInfo, AgreementTerm agreementTerm) {
		super(agreementInfo, agreementTerm);
	}

	@Override
	public void activate() {
		// Fetches the run-date timeline, creating it if absent, and clears it to an empty interest
		// list and zero balance before merge writes it back.
		Timeline timeline = daoLookup.getTimelineDAO().fetchOrCreateCurrentTimeline(
				agreementInfo.agreement, agreementTerm, agreementInfo.getRunDate());
		timeline.setAccruedFeeInterestList(new ArrayList<Double>());
		timeline.setDayEndBalance(0L);
		daoLookup.getTimelineDAO().merge(timeline);
	}

	@Override
	public void trigger(boolean haveTransactionsOccurred, boolean hasInterestRateChanged) {
		// do not perform any trigger on the activation date
		if(agreementInfo.getRunDate().equals(agreementInfo.agreement.getAccount().getActivatedDate().withTime(0, 0, 0, 0))) return;

		// Both accumulators start at zero on every call, and this method reads nothing back from
		// earlier timelines.
		long balance = 0;									// accumulated instalment amount
		double accruedFeeInterest = 0d;						// accumulated interest
		// Holds a single value per recorded call: the interest left over after month-end rounding.
		ArrayList<Double> accruedFeeInterestList = new ArrayList<Double>();

		// get current loan term counted from the first disbursement date
		double currentTerm = Calculation.cycle(
				agreementInfo.firstDisbursementDate, agreementInfo.getRunDate());

		// The timeline is written only if a transaction occurred, it is month end, or the run date
		// matches the term's recurrence; otherwise nothing changes.
		if (haveTransactionsOccurred ||
			agreementInfo.schedulerInfo.isMonthEnd ||
			(agreementInfo.schedulerInfo.isPeriodEnd && agreementTermServiceFeeFixedInterest.getRecurrenceType() == RecurrenceTypeEnum.PeriodEnd) ||
			(agreementInfo.isActivationMensiversary && agreementTermServiceFeeFixedInterest.getRecurrenceType() == RecurrenceTypeEnum.Mensiversary) ||
			(agreementTermServiceFeeFixedInterest.getRecurrenceType() == RecurrenceTypeEnum.DayOfMonth &&
			 Utils.isNormalisedDayOfMonth(agreementTermServiceFeeFixedInterest.getRecurrenceDay(), agreementInfo.getRunDate()))) {

			// prepare() runs before the fee-interest and balance calculations on every recorded
			// day.
			prepare();

			// calculate interest accrued since the latest timeline
			accruedFeeInterest += calculateFeeInterest();

			// calculateBalance gives the base balance, to which month-end interest and the
			// instalment are added.
			balance = balance + calculateBalance();
			// only at the end of the month
			// we put the interest back into the master
			if (agreementInfo.schedulerInfo.isMonthEnd) {
				// balance depending on agreement master balance
				balance = balance + Math.round(accruedFeeInterest);
				// Only whole units move into the balance, and the remainder stays accrued and may
				// be negative: 12.7 adds 13 and leaves -0.3, while 12.2 adds 12 and leaves 0.2.
				accruedFeeInterest = accruedFeeInterest -  Math.round(accruedFeeInterest);
				// A MonthEnd recurrence adds the instalment here; day terms are measured in 30-day
				// months, so a 90-day term allows cycles below 3.0.
				if (agreementTermServiceFeeFixedInterest.getRecurrenceType() == RecurrenceTypeEnum.MonthEnd &&
					((agreementTerm.getTermType() == TermTypeEnum.Months && currentTerm < agreementTerm.getTerm()) ||
					 (agreementTerm.getTermType() == TermTypeEnum.Days   && currentTerm < (double)agreementTerm.getTerm()/30d))) {
					balance += agreementTermServiceFeeFixedInterest.getPrincipal();
				}
			}
			// record into time line the interest of this cycle
			accruedFeeInterestList.add(accruedFeeInterest);

			// balance depending on agreement term balance
			if ((agreementInfo.schedulerInfo.isPeriodEnd && agreementTermServiceFeeFixedInterest.getRecurrenceType() == RecurrenceTypeEnum.PeriodEnd) ||
					(agreementInfo.isActivationMensiversary && agreementTermServiceFeeFixedInterest.getRecurrenceType() == RecurrenceTypeEnum.Mensiversary) ||
					(agreementTermServiceFeeFixedInterest.getRecurrenceType() == RecurrenceTypeEnum.DayOfMonth &&
					 Utils.isNormalisedDayOfMonth(agreementTermServiceFeeFixedInterest.getRecurrenceDay(), agreementInfo.getRunDate()))) {
				// add instalment if still within loan term
				if ((agreementTerm.getTermType() == TermTypeEnum.Months && currentTerm < agreementTerm.getTerm()) ||
					(agreementTerm.getTermType() == TermTypeEnum.Days   && currentTerm < (double)agreementTerm.getTerm()/30d)  ) {
					// This branch needs a recurrence other than MonthEnd, so the principal is
					// added at most once per call.
					balance += agreementTermServiceFeeFixedInterest.getPrincipal();
				}
			}
			// Both computed values overwrite whatever the run-date timeline held.
			Timeline timeline = daoLookup.getTimelineDAO().fetchOrCreateCurrentTimeline(
					agreementInfo.agreement, agreementTerm, agreementInfo.getRunDate());
			timeline.setDayEndBalance(balance);
			timeline.setAccruedFeeInterestList(accruedFeeInterestList);
			daoLookup.getTimelineDAO().merge(timeline);
		}
	}

	@Override
	public void clearTimeline() {
		// Clearing the timeline is not supported for this recorder and always throws.
		throw new AccountingSystemException("operation.not.supported",
				"FixedInterestRecorder.clearTimeline()");
	}
}
