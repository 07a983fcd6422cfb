/*
 * Records instalments for an ideal-repayment term. On a scheduler run that matches the term's
 * recurrence, trigger saves a zero-amount, fully allocated, available instalment dated at the
 * term's effective day. deactivate clears the term's active flag. The fixed-instalment,
 * minimum-payment, settlement and refinance-query operations all throw an unsupported-operation
 * exception. The agreement info, term and DAO lookup are inherited fields set through the
 * constructor.
 */
package com.evlelia.flexifin.accounting.archive.calculator.term.instalment;

import com.evlelia.flexifin.accounting.Utils;
import com.evlelia.flexifin.accounting.calculator.TermTransactor;
import com.evlelia.flexifin.accounting.domain.AgreementQueryRefinance;
import com.evlelia.flexifin.accounting.domain.AgreementTerm;
import com.evlelia.flexifin.accounting.domain.Refinance;
import com.evlelia.flexifin.accounting.domain.RefinanceLine;
import com.evlelia.flexifin.accounting.domain.TxInstalment;
import com.evlelia.flexifin.accounting.enums.InstalmentStatusEnum;
import com.evlelia.flexifin.accounting.enums.PortionTypeEnum;
import com.evlelia.flexifin.accounting.exception.AccountingSystemException;
import com.evlelia.flexifin.accounting.helper.AgreementHelper;
import com.evlelia.flexifin.accounting.shared.enums.RecurrenceTypeEnum;

import org.joda.time.DateTime;
import org.joda.time.DateTimeFieldType;
import org.joda.time.LocalDate;

public class IdealTransactor extends IdealCalculator implements TermTransactor {
	public IdealTransactor(AgreementHelper.AgreementInfo agreementInfo, AgreementTerm agreementTerm) {
		super(agreementInfo, agreementTerm);
	}

	public void activate() {

	}
	
	public void trigger(boolean haveTransactionsOccurred) {
		// Because && binds tighter than ||, each scheduler flag pairs only with its own recurrence
		// type. The DayOfMonth case needs no flag and fires when the run date matches the
		// normalised recurrence day.
		if (agreementInfo.schedulerInfo.isMonthEnd && agreementTermInstalmentIdealRepayment.getRecurrenceType() == RecurrenceTypeEnum.MonthEnd ||
				agreementInfo.schedulerInfo.isPeriodEnd && agreementTermInstalmentIdealRepayment.getRecurrenceType() == RecurrenceTypeEnum.PeriodEnd ||
				agreementInfo.isActivationMensiversary && agreementTermInstalmentIdealRepayment.getRecurrenceType() == RecurrenceTypeEnum.Mensiversary ||
				agreementTermInstalmentIdealRepayment.getRecurrenceType() == RecurrenceTypeEnum.DayOfMonth
						&& Utils.isNormalisedDayOfMonth(agreementTermInstalmentIdealRepayment.getRecurrenceDay(), agreementInfo.getRunDate())) {
			DateTime date = agreementInfo.getRunDate();
			
			this.prepare();
			
			// Once the run date's day is past the effective day, the instalment moves to the next
			// month. With effective day 15, a run on the 20th gives the 15th of next month, and a
			// run on the 10th gives the 15th of the current month.
			if (date.get(DateTimeFieldType.dayOfMonth()) > agreementTermInstalmentIdealRepayment.getEffectiveDay())
				date = date.plusMonths(1);
			
			LocalDate effectiveDate = Utils.getNormalisedDate(date, agreementTermInstalmentIdealRepayment.getEffectiveDay());
			
			TxInstalment txInstalment = new TxInstalment();
			txInstalment.setAgreement(agreementInfo.agreement);
			// A zero amount marked fully allocated leaves nothing to collect on this instalment.
			txInstalment.setAmount(0L);
			txInstalment.setFullyAllocated(true);
			txInstalment.setCreatedDate(agreementInfo.getRunDate());
			txInstalment.setEffectiveDate(effectiveDate);
			txInstalment.setStatus(InstalmentStatusEnum.Available);
			
			daoLookup.getTxInstalmentDAO().save(txInstalment);
		}
	}
	
	/**
	 * Each unsupported operation passes the method name as the exception's detail.
	 */
	public void  fixedInstalment(TxInstalment txInstalment) {
		throw new AccountingSystemException("operation.not.supported", "IdealTransactor.fixedInstalment()");
	}

	public double minimumPaymentDue(LocalDate effectiveDate) {
		throw new AccountingSystemException("operation.not.supported", "IdealTransactor.minimumPaymentDue()");
	}

	public void settle(DateTime runDate, DateTime quoteDate, RefinanceLine refinanceLine, PortionTypeEnum portionType, boolean waive) {
		throw new AccountingSystemException("operation.not.supported", "IdealTransactor.close(refinance)");
	}
	
	public long queryRefinance(Refinance refinance, AgreementQueryRefinance agreementQueryRefinance) {
		throw new AccountingSystemException("operation.not.supported", "IdealTransactor.queryRefinance()");
	}
	
	/**
	 * Only the in-memory flag changes here, and nothing is saved.
	 */
	public void deactivate() {
		// the term is no longer active
		agreementTermInstalmentIdealRepayment.setActive(false);
	}
}
