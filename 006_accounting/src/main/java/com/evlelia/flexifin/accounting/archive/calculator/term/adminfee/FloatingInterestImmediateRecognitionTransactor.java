/*
 * Posts ledger transactions for an immediate-recognition floating-interest admin fee term.
 * activate recognises the whole fee principal at once, with a debit to the agreement's account and
 * an equal credit to the recognised fee account. trigger acts only at month end and only when
 * interest applies. It calls prepare, rounds the accrued fee interest to whole units and, if
 * positive, posts a debit to the agreement's account and an equal credit to the recognised fee
 * interest account. Both postings are built as a TransactionHeader with two lines and posted
 * through a new AccountTransactionImpl. Instalments, minimum payment, settlement and refinance
 * queries are not supported and throw AccountingSystemException. deactivate only clears the term's
 * active flag.
 */
package com.evlelia.flexifin.accounting.archive.calculator.term.adminfee;

import com.evlelia.flexifin.accounting.AccountTransaction;
import com.evlelia.flexifin.accounting.AccountTransactionImpl;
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
import com.evlelia.flexifin.accounting.shared.enums.ReferenceTypeEnum;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;

public class FloatingInterestImmediateRecognitionTransactor 
extends FloatingInterestImmediateRecognitionCalculator implements TermTransactor {
	///////////////////////////////////////////////////////////////////////////////////////////////
	// Instance Initializers
	///////////////////////////////////////////////////////////////////////////////////////////////

	public FloatingInterestImmediateRecognitionTransactor(AgreementHelper.AgreementInfo agreementInfo,
			AgreementTerm agreementTerm) {
		super(agreementInfo, agreementTerm);
	}

	@Override
	public void activate() {
		// A zero or negative principal posts nothing, so a term without a fee produces no
		// transaction.
		if (agreementTermAdminFeeFloatingInterestImmediateRecognition.getPrincipal() > 0L) {
			TransactionHeader header = new TransactionHeader();
			// Capture and transaction dates are both the run date, so the fee is recognised on the
			// day of activation.
			header.referenceTypeEnum = ReferenceTypeEnum.FeeRaised;
			header.sourceAgreement = agreementInfo.agreement;
			header.sourceAgreementTerm = agreementTerm;
			header.captureDate = agreementInfo.getRunDate();
			header.transactionDate = agreementInfo.getRunDate();
	
			// Debit Account
			TransactionLine line = header.newLine();
			line.account = agreementInfo.agreement.getAccount();
			line.txChart = agreementTermAdminFeeFloatingInterestImmediateRecognition.getDebtorChart();
			line.narrative = agreementTermAdminFeeFloatingInterestImmediateRecognition.getDebtorDescr();
			line.debit = agreementTermAdminFeeFloatingInterestImmediateRecognition.getPrincipal();
	
			// Credit Recognised Fee Account
			line = header.newLine();
			line.account = agreementTermAdminFeeFloatingInterestImmediateRecognition.
					getRecognisedFeeAccount();
			line.txChart = agreementTermAdminFeeFloatingInterestImmediateRecognition.
					getRecognisedFeeChart();
			line.narrative = agreementTermAdminFeeFloatingInterestImmediateRecognition.
					getRecognisedFeeDescr();
			line.credit = agreementTermAdminFeeFloatingInterestImmediateRecognition.getPrincipal();
			// Only the credit line sets reflectOnMaster and reflectOnBalance; the debit line keeps
			// whatever defaults TransactionLine has.
			line.reflectOnMaster = true;
			line.reflectOnBalance = true;
	
			// A new AccountTransactionImpl is built for each posting and shares this calculator's
			// daoLookup.
			AccountTransaction accountTransaction = new AccountTransactionImpl(daoLookup);
			accountTransaction.post(header);
		}
	}

	@Override
	public void trigger(boolean haveTransactionsOccurred) {
		if (agreementInfo.schedulerInfo.isMonthEnd) {
			if (agreementTermAdminFeeFloatingInterestImmediateRecognition.getInterestApplicable()) {
				prepare();
				// Math.round rounds half up, so 0.4 gives 0 and posts nothing, 0.5 gives 1, and a
				// negative accrual never posts.
				long accruedFeeInterest = Math.round(calculateAccruedFeeInterest());
				if (accruedFeeInterest > 0L) {
					TransactionHeader header = new TransactionHeader();
					header.referenceTypeEnum = ReferenceTypeEnum.FeeInterestRecognised;
					header.sourceAgreement = agreementInfo.agreement;
					header.sourceAgreementTerm = agreementTerm;
					header.captureDate = agreementInfo.getRunDate();
					header.transactionDate = agreementInfo.getRunDate();
			
					// Debit Account
					TransactionLine line = header.newLine();
					line.account = agreementInfo.agreement.getAccount();
					line.txChart = agreementTermAdminFeeFloatingInterestImmediateRecognition.getDebtorChart();
					line.narrative = agreementTermAdminFeeFloatingInterestImmediateRecognition.getDebtorDescr();
					// The same rounded amount goes on both lines, so any fraction below one unit
					// is not posted here.
					line.debit = accruedFeeInterest;
					
					// Credit Recognised Fee Interest Account
					line = header.newLine();
					line.account = agreementTermAdminFeeFloatingInterestImmediateRecognition.
							getRecognisedFeeInterestAccount();
					line.txChart = agreementTermAdminFeeFloatingInterestImmediateRecognition.
							getRecognisedFeeInterestChart();
					line.narrative = agreementTermAdminFeeFloatingInterestImmediateRecognition.
							getRecognisedFeeInterestDescr();
					line.credit = accruedFeeInterest;
					line.reflectOnMaster = true;
					line.reflectOnBalance = true;
			
					AccountTransaction accountTransaction = new AccountTransactionImpl(daoLookup);
					accountTransaction.post(header);
				}
			}
		}
	}

	@Override
	public void fixedInstalment(TxInstalment txInstalment) {
		throw new AccountingSystemException("operation.not.supported", 
				"FloatingInterestImmediateRecognitionTransactor.fixedInstalment()");
	}

	@Override
	public double minimumPaymentDue(LocalDate effectiveDate) {
		throw new AccountingSystemException("operation.not.supported", 
				"FloatingInterestImmediateRecognitionTransactor.minimumPaymentDue()");
	}

	@Override
	public void settle(DateTime runDate, DateTime quoteDate, RefinanceLine refinanceLine, 
			PortionTypeEnum portionType, boolean waive) {
		throw new AccountingSystemException("operation.not.supported", 
				"FloatingInterestImmediateRecognitionTransactor.close(refinance)");
	}

	@Override
	public long queryRefinance(Refinance refinance,
			AgreementQueryRefinance agreementQueryRefinance) {
		throw new AccountingSystemException("operation.not.supported", 
				"FloatingInterestImmediateRecognitionTransactor.queryRefinance()");
	}

	@Override
	public void deactivate() {
		// Only the active flag on the term object changes; no DAO call or posting is made here.
		agreementTermAdminFeeFloatingInterestImmediateRecognition.setActive(false);
	}
}
