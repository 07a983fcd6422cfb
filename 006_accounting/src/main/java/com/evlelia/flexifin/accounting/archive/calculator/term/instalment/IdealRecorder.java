/*
 * Decides on each scheduler run whether the ideal-repayment instalment term is due, judged by its
 * recurrence type, and works out the effective date of the instalment. When it is due, trigger()
 * loads the latest timeline through prepare() before the date is computed.
 */
package com.evlelia.flexifin.accounting.archive.calculator.term.instalment;

import com.evlelia.flexifin.accounting.Utils;
import com.evlelia.flexifin.accounting.calculator.TermRecorder;
import com.evlelia.flexifin.accounting.domain.AgreementTerm;
import com.evlelia.flexifin.accounting.exception.AccountingSystemException;
import com.evlelia.flexifin.accounting.helper.AgreementHelper;
import com.evlelia.flexifin.accounting.shared.enums.RecurrenceTypeEnum;

import org.joda.time.DateTimeFieldType;
import org.joda.time.LocalDate;

public class IdealRecorder extends IdealCalculator implements TermRecorder {
	public IdealRecorder(AgreementHelper.AgreementInfo agreementInfo, AgreementTerm agreementTerm) {
		super(agreementInfo, agreementTerm);
	}

	public void activate() {

	}
	
	public void trigger(boolean haveTransactionsOccurred, boolean hasInterestRateChanged) {
		// && binds tighter than ||, so each recurrence type is checked only against its own
		// trigger: month end, period end, the activation mensiversary, or a run date matching the
		// normalised recurrence day.
		if (agreementInfo.schedulerInfo.isMonthEnd && agreementTermInstalmentIdealRepayment.getRecurrenceType() == RecurrenceTypeEnum.MonthEnd ||
				agreementInfo.schedulerInfo.isPeriodEnd && agreementTermInstalmentIdealRepayment.getRecurrenceType() == RecurrenceTypeEnum.PeriodEnd ||
				agreementInfo.isActivationMensiversary && agreementTermInstalmentIdealRepayment.getRecurrenceType() == RecurrenceTypeEnum.Mensiversary ||
				agreementTermInstalmentIdealRepayment.getRecurrenceType() == RecurrenceTypeEnum.DayOfMonth
						&& Utils.isNormalisedDayOfMonth(agreementTermInstalmentIdealRepayment.getRecurrenceDay(), agreementInfo.getRunDate())) {
			LocalDate effectiveDate;
			
			this.prepare();
			
			// A run day past the effective day rolls to the next month; with effective day 15, a
			// run on the 20th gives next month's 15th and a run on the 10th gives this month's
			// 15th.
			if (agreementInfo.getRunDate().get(DateTimeFieldType.dayOfMonth()) > agreementTermInstalmentIdealRepayment.getEffectiveDay())
				effectiveDate = Utils.getNormalisedDate(agreementInfo.getRunDate().plusMonths(1), agreementTermInstalmentIdealRepayment.getEffectiveDay());
			else
				effectiveDate = Utils.getNormalisedDate(agreementInfo.getRunDate(), agreementTermInstalmentIdealRepayment.getEffectiveDay());
		}
	}
	
	public void clearTimeline() {
		throw new AccountingSystemException("operation.not.supported", "IdealRecorder.clearTimeline()");
	}
}
