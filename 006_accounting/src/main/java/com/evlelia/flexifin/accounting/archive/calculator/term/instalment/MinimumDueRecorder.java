/*
 * On each scheduler run where its recurrence is due, works out the minimum payment due for the
 * agreement. It loads the timeline, picks the effective date, reads the agreement's terms and
 * limits the amount through the inherited calculateInstalment(). The running amount starts at zero
 * on every call.
 */
package com.evlelia.flexifin.accounting.archive.calculator.term.instalment;

import com.evlelia.flexifin.accounting.Utils;
import com.evlelia.flexifin.accounting.calculator.TermRecorder;
import com.evlelia.flexifin.accounting.domain.AgreementTerm;
import com.evlelia.flexifin.accounting.domain.AgreementTermInstalment;
import com.evlelia.flexifin.accounting.exception.AccountingSystemException;
import com.evlelia.flexifin.accounting.helper.AgreementHelper;
import com.evlelia.flexifin.accounting.shared.enums.RecurrenceTypeEnum;

import java.util.List;

import org.joda.time.DateTimeFieldType;
import org.joda.time.LocalDate;

public class MinimumDueRecorder extends MinimumDueCalculator implements TermRecorder {
	public MinimumDueRecorder(AgreementHelper.AgreementInfo agreementInfo, AgreementTerm agreementTerm) {
		super(agreementInfo, agreementTerm);
	}

	public void activate() {

	}
	
	public void trigger(boolean haveTransactionsOccurred, boolean hasInterestRateChanged) {
		double minimumPaymentDue = 0;
		
		// && binds tighter than ||, so each recurrence type pairs only with its own scheduler
		// flag, and DayOfMonth is due only when the run date matches the normalised recurrence
		// day.
		if (agreementInfo.schedulerInfo.isMonthEnd && agreementTermInstalmentMinimumPaymentDue.getRecurrenceType() == RecurrenceTypeEnum.MonthEnd ||
				agreementInfo.schedulerInfo.isPeriodEnd && agreementTermInstalmentMinimumPaymentDue.getRecurrenceType() == RecurrenceTypeEnum.PeriodEnd ||
				agreementInfo.isActivationMensiversary && agreementTermInstalmentMinimumPaymentDue.getRecurrenceType() == RecurrenceTypeEnum.Mensiversary ||
				agreementTermInstalmentMinimumPaymentDue.getRecurrenceType() == RecurrenceTypeEnum.DayOfMonth
						&& Utils.isNormalisedDayOfMonth(agreementTermInstalmentMinimumPaymentDue.getRecurrenceDay(), agreementInfo.getRunDate())) {
			LocalDate effectiveDate;
			
			this.prepare();
			
			// With effective day 15, a run on the 20th gives next month's 15th, while a run on the
			// 15th or earlier stays in the run month.
			if (agreementInfo.getRunDate().get(DateTimeFieldType.dayOfMonth()) > agreementTermInstalmentMinimumPaymentDue.getEffectiveDay())
				effectiveDate = Utils.getNormalisedDate(agreementInfo.getRunDate().plusMonths(1), agreementTermInstalmentMinimumPaymentDue.getEffectiveDay());
			else
				effectiveDate = Utils.getNormalisedDate(agreementInfo.getRunDate(), agreementTermInstalmentMinimumPaymentDue.getEffectiveDay());

			// calculate minimum payment due
			List<AgreementTerm> agreementTermList = daoLookup.getAgreementTermDAO().fetchListByAgreement(agreementInfo.agreement);
			
			TermRecorder termRecorder = null;
			
			for (AgreementTerm agreementTerm : agreementTermList)
				if (agreementTerm instanceof AgreementTermInstalment) {
					
				}
					
			// calculateInstalment() keeps the amount between zero and the agreement's outstanding
			// balance, and within the term's maximum where one is set.
			minimumPaymentDue = calculateInstalment(minimumPaymentDue);
			
			minimumPaymentDue -= Math.round(minimumPaymentDue);
		}
	}
	
	/**
	 * Clearing the timeline is rejected with operation.not.supported.
	 */
	public void clearTimeline() {
		throw new AccountingSystemException("operation.not.supported", "MinimumDueRecorder.clearTimeline()");
	}
}
