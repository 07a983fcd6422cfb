/*
 * Posts fee-recognition and fee-interest journals for a floating-interest service fee term, and
 * rejects the other term operations. On each run, trigger() first checks whether the term's
 * recurrence type matches a flag for the run date. It then checks that the elapsed cycle is still
 * inside the term, and if so posts the fee principal as a balanced debit/credit pair.
 * Independently, on month-end runs with interest enabled, it posts the rounded accrued fee
 * interest the same way. The fee term, daoLookup and prepare() come from the inherited calculator;
 * deactivate() only clears the term's active flag.
 */
package com.evlelia.flexifin.accounting.archive.calculator.term.servicefee;

import com.evlelia.flexifin.accounting.AccountTransaction;
import com.evlelia.flexifin.accounting.AccountTransactionImpl;
import com.evlelia.flexifin.accounting.Calculation;
import com.evlelia.flexifin.accounting.Utils;
import com.evlelia.flexifin.accounting.bo.TransactionHeader;
import com.evlelia.flexifin.accounting.bo.TransactionLine;
import com.evlelia.flexifin.accounting.calculator.TermTransactor;
import com.evlelia.flexifin.accounting.domain.AgreementQueryRefinance;
import com.evlelia.flexifin.accounting.domain.AgreementTerm;
import com.evlelia.flexifin.accounting.domain.Refinance;
import com.evlelia.flexifin.accounting.domain.RefinanceLine;
import com.evlelia.flexifin.accounting.domain.TxInstalment;
import com.evlelia.flexifin.accounting.enums.PortionTypeEnum;
import com.evlelia.flexifin.accounting.exception.AccountingSystemException;
import com.evlelia.flexifin.accounting.helper.AgreementHelper;
import com.evlelia.flexifin.accounting.shared.enums.RecurrenceTypeEnum;
import com.evlelia.flexifin.accounting.shared.enums.ReferenceTypeEnum;
import com.evlelia.flexifin.accounting.shared.enums.TermTypeEnum;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;

public class FloatingInterestTransactor extends FloatingInterestCalculator implements TermTransactor
{	
	
	public FloatingInterestTransactor(AgreementHelper.AgreementInfo agreementInfo, AgreementTerm agreementTerm)
	{
		super(agreementInfo, agreementTerm);
	}

	/**
	 * Nothing to set up when the term starts; all work happens in trigger().
	 */
	public void activate()
	{		
	}

	public void trigger(boolean haveTransactionsOccurred)
	{
		// Elapsed cycles from first disbursement to the run date, kept as a double so it can be
		// compared against fractional limits for day-based terms.
		double currentTerm = Calculation.cycle(agreementInfo.firstDisbursementDate, agreementInfo.getRunDate());
		
		// The fee posts only when the configured recurrence type matches its own run-date flag;
		// with any other recurrence type this block is skipped entirely.
		if( ( agreementTermServiceFeeFloatingInterest.getRecurrenceType() == RecurrenceTypeEnum.DayOfMonth && 
				Utils.isNormalisedDayOfMonth(agreementTermServiceFeeFloatingInterest.getRecurrenceDay(), agreementInfo.getRunDate())) ||
				(agreementTermServiceFeeFloatingInterest.getRecurrenceType() == RecurrenceTypeEnum.Mensiversary && 
				agreementInfo.isActivationMensiversary) ||
				(agreementTermServiceFeeFloatingInterest.getRecurrenceType() == RecurrenceTypeEnum.MonthEnd && 
				agreementInfo.schedulerInfo.isMonthEnd) ||
				(agreementTermServiceFeeFloatingInterest.getRecurrenceType() == RecurrenceTypeEnum.PeriodEnd && 
				agreementInfo.schedulerInfo.isPeriodEnd) )
		{	
			// Term limit check: a 12-month term posts while currentTerm < 12, and a 45-day term is
			// converted as 45/30.0 = 1.5, so it posts only while currentTerm < 1.5; other term
			// types never post.
			if ((agreementTerm.getTermType() == TermTypeEnum.Months && currentTerm < agreementTerm.getTerm()) ||
					(agreementTerm.getTermType() == TermTypeEnum.Days && currentTerm < (agreementTerm.getTerm()/30.0)))
			{
				// Runs only after the date and term checks pass, so non-posting runs skip the
				// calculator preparation.
				prepare();
				// A zero or negative principal produces no journal at all.
				if(agreementTermServiceFeeFloatingInterest.getPrincipal() > 0)
				{
					TransactionHeader header = new TransactionHeader();
					header.referenceTypeEnum = ReferenceTypeEnum.FeeRecognised;
					header.sourceAgreement = agreementInfo.agreement;
					header.sourceAgreementTerm = agreementTerm;
					
					// Capture and transaction dates are both the run date, so the entry is dated
					// to the day the scheduler ran.
					header.captureDate = agreementInfo.getRunDate();
					header.transactionDate = agreementInfo.getRunDate();
						
					// The debit goes to the agreement's own account, and the credit below carries
					// the same principal, so the two lines always balance.
					TransactionLine line = header.newLine();
					line.account = agreementInfo.agreement.getAccount();
					line.txChart = agreementTermServiceFeeFloatingInterest.getDebtorChart();
					line.narrative = agreementTermServiceFeeFloatingInterest.getDebtorDescr();
					line.debit = agreementTermServiceFeeFloatingInterest.getPrincipal();
					
					line = header.newLine();
					line.account = agreementTermServiceFeeFloatingInterest.getRecognisedFeeAccount();
					line.txChart = agreementTermServiceFeeFloatingInterest.getRecognisedFeeChart();
					line.narrative = agreementTermServiceFeeFloatingInterest.getRecognisedFeeDescr();
					line.credit = agreementTermServiceFeeFloatingInterest.getPrincipal();
					// Only the credit line sets the reflect flags; the debit line keeps whatever
					// defaults TransactionLine has.
					line.reflectOnMaster = true;
					line.reflectOnBalance = true;
					
					// A fresh AccountTransactionImpl is built for each posting, using the
					// inherited daoLookup.
					AccountTransaction accountTransaction = new AccountTransactionImpl(this.daoLookup);
					accountTransaction.post(header);
				}
			}
		}
		
		// ** INTEREST CALCULATIONS ****/
		if(agreementInfo.schedulerInfo.isMonthEnd && agreementTermServiceFeeFloatingInterest.getInterestApplicable())
		{
			// Independent of the fee block above, so a month-end run that also posts the fee calls
			// prepare() a second time.
			prepare();
			// Math.round returns a long, so accrued interest of 12.5 posts 13, while 0.4 rounds to
			// 0 and posts nothing.
			long recognisedFeeInterest = Math.round(calculateAccruedFeeInterest());  // TODO: Must we monitor == 0 accurately??? 
			if(recognisedFeeInterest > 0)
			{				
				TransactionHeader header = new TransactionHeader();
				header.referenceTypeEnum = ReferenceTypeEnum.FeeInterestRecognised;
				header.sourceAgreement = agreementInfo.agreement;
				header.sourceAgreementTerm = agreementTerm;
				
				header.captureDate = agreementInfo.getRunDate();
				header.transactionDate = agreementInfo.getRunDate();
					
				TransactionLine line = header.newLine();
				line.account = agreementInfo.agreement.getAccount();
				line.txChart = agreementTermServiceFeeFloatingInterest.getDebtorChart();
				line.narrative = agreementTermServiceFeeFloatingInterest.getDebtorDescr();
				line.debit = recognisedFeeInterest;
				
				line = header.newLine();
				line.account = agreementTermServiceFeeFloatingInterest.getRecognisedFeeInterestAccount();
				line.txChart = agreementTermServiceFeeFloatingInterest.getRecognisedFeeInterestChart();
				line.narrative = agreementTermServiceFeeFloatingInterest.getRecognisedFeeInterestDescr();
				line.credit = recognisedFeeInterest;
				line.reflectOnMaster = true;
				line.reflectOnBalance = true;
				
				AccountTransaction accountTransaction = new AccountTransactionImpl(this.daoLookup);
				accountTransaction.post(header);
			}
		}
	}
	
			
	/**
	 * Each unsupported TermTransactor operation throws AccountingSystemException with a message
	 * key and a method label instead of returning a value.
	 */
	public void fixedInstalment(TxInstalment txInstalment)
	{
		throw new AccountingSystemException("operation.not.supported", "FloatingInterestTransactor.fixedInstalment()");
	}
	
	public double minimumPaymentDue(LocalDate effectiveDate)
	{
		throw new AccountingSystemException("operation.not.supported", "FloatingInterestTransactor.minimumPaymentDue()");
	}
	
	public void settle(DateTime runDate, DateTime quoteDate, RefinanceLine refinanceLine, PortionTypeEnum portionType, boolean waive)
	{
		throw new AccountingSystemException("operation.not.supported", "FloatingInterestTransactor.close(refinance)");
	}

	public long queryRefinance(Refinance refinance, AgreementQueryRefinance agreementQueryRefinance)
	{
		throw new AccountingSystemException("operation.not.supported", "FloatingInterestTransactor.queryRefinance()");
	}
	
	/**
	 * Only flips the flag on the in-memory term object; saving the change is left to the caller's
	 * session.
	 */
	public void deactivate()
	{
		agreementTermServiceFeeFloatingInterest.setActive(false);
	}
}
