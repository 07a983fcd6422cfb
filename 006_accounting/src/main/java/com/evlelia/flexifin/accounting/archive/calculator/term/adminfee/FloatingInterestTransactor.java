/*
 * Posts the ledger entries for an administration fee term whose fee floats on interest, taking its
 * amounts from FloatingInterestCalculator. activate() raises the whole principal once, debiting
 * the agreement's account and crediting the unrecognised fee account. On a month-end run,
 * trigger() moves the accrued fee from unrecognised to recognised and, when interest applies,
 * charges the accrued fee interest to the agreement's account. Each posting builds a
 * TransactionHeader with two lines and hands it to a new AccountTransactionImpl over the inherited
 * daoLookup. Fixed instalments, minimum payment due, settlement and refinance queries are rejected
 * with an operation.not.supported exception.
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

public class FloatingInterestTransactor extends FloatingInterestCalculator implements TermTransactor {
	public FloatingInterestTransactor(AgreementHelper.AgreementInfo agreementInfo, AgreementTerm agreementTerm) {
		super(agreementInfo, agreementTerm);
	}
	
	/**
	 * Only IAS39-applicable fee terms are supported; any other term throws before anything is
	 * posted.
	 */
	public void activate() {
		if (!agreementTermAdminFeeFloatingInterest.getIas39Applicable())
			throw new AccountingSystemException("operation.not.supported", "Non IAS39 applicable fees");
		
		// A principal of zero or less posts nothing, so the term can activate without any ledger
		// entry.
		if (agreementTermAdminFeeFloatingInterest.getPrincipal() > 0) {
			TransactionHeader transactionHeader;
			TransactionLine transactionLine;
			
			// create the transaction header
			transactionHeader = new TransactionHeader();
			transactionHeader.referenceTypeEnum = ReferenceTypeEnum.FeeRaised;
			transactionHeader.sourceAgreement = agreementInfo.agreement;
			transactionHeader.sourceAgreementTerm = agreementTerm;
			transactionHeader.captureDate = agreementInfo.getRunDate();
			transactionHeader.transactionDate = agreementInfo.getRunDate();
			// create debit transaction line
			transactionLine = transactionHeader.newLine();
			transactionLine.account = agreementInfo.agreement.getAccount();
			transactionLine.txChart = agreementTermAdminFeeFloatingInterest.getDebtorChart();
			transactionLine.narrative = agreementTermAdminFeeFloatingInterest.getDebtorDescr();
			// Debit and credit carry the same principal, so the transaction balances; a principal
			// of 1000 debits the agreement's account 1000 and credits the unrecognised fee account
			// 1000.
			transactionLine.debit = agreementTermAdminFeeFloatingInterest.getPrincipal();
			// create credit transaction line
			transactionLine = transactionHeader.newLine();
			transactionLine.account = agreementTermAdminFeeFloatingInterest.getUnrecognisedFeeAccount();
			transactionLine.txChart = agreementTermAdminFeeFloatingInterest.getUnrecognisedFeeChart();
			transactionLine.narrative = agreementTermAdminFeeFloatingInterest.getUnrecognisedFeeDescr();
			transactionLine.credit = agreementTermAdminFeeFloatingInterest.getPrincipal();
			// The credit side reflects on the master and feeds provisioning, with the recognised
			// fee chart as its provision chart, which is the chart trigger() later credits when
			// the fee is recognised.
			transactionLine.reflectOnMaster = true;
			transactionLine.reflectProvision = true;
			transactionLine.provisionChart = agreementTermAdminFeeFloatingInterest.getRecognisedFeeChart();
			
			// and post it
			AccountTransaction accountTransaction = new AccountTransactionImpl(daoLookup);
			accountTransaction.post(transactionHeader);
		}
	}
	
	/**
	 * Recognition happens only on a month-end run; on any other run the call does nothing.
	 */
	public void trigger(boolean haveTransactionsOccurred) {
		if (agreementInfo.schedulerInfo.isMonthEnd) {
			// prepare() is called first, before the accrued fee and the fee interest are
			// calculated; keep that order if the calculations are moved.
			this.prepare();
			
			// The calculated fee is a double; Math.round turns it into whole ledger units, so 12.5
			// becomes 13 and 0.4 becomes 0, and a result of 0 or less skips the posting.
			long accruedFee = Math.round(this.calculateAccruedFee());

			if (accruedFee > 0) {
				TransactionHeader transactionHeader;
				TransactionLine transactionLine;
				
				// create the transaction header
				transactionHeader = new TransactionHeader();
				// Recognition moves the accrued amount out of the unrecognised fee account
				// credited in activate() and into the recognised fee account.
				transactionHeader.referenceTypeEnum = ReferenceTypeEnum.FeeRecognised;
				transactionHeader.sourceAgreement = agreementInfo.agreement;
				transactionHeader.sourceAgreementTerm = agreementTerm;
				transactionHeader.captureDate = agreementInfo.getRunDate();
				transactionHeader.transactionDate = agreementInfo.getRunDate();
				// create debit transaction line
				transactionLine = transactionHeader.newLine();
				transactionLine.account = agreementTermAdminFeeFloatingInterest.getUnrecognisedFeeAccount();
				transactionLine.txChart = agreementTermAdminFeeFloatingInterest.getUnrecognisedFeeChart();
				transactionLine.narrative = agreementTermAdminFeeFloatingInterest.getUnrecognisedFeeDescr();
				transactionLine.debit = accruedFee;
				// create credit transaction line
				transactionLine = transactionHeader.newLine();
				transactionLine.account = agreementTermAdminFeeFloatingInterest.getRecognisedFeeAccount();
				transactionLine.txChart = agreementTermAdminFeeFloatingInterest.getRecognisedFeeChart();
				transactionLine.narrative = agreementTermAdminFeeFloatingInterest.getRecognisedFeeDescr();
				transactionLine.credit = accruedFee;
				// Only the credit line is marked for recognition and tagged as the principal
				// portion.
				transactionLine.reflectRecognition = true;
				transactionLine.portionType = PortionTypeEnum.Principal;

				// and post it
				AccountTransaction accountTransaction = new AccountTransactionImpl(daoLookup);
				accountTransaction.post(transactionHeader);
			}
			
			// Fee interest is calculated and posted only when the term says interest applies,
			// whether or not a fee was recognised above.
			if (agreementTermAdminFeeFloatingInterest.getInterestApplicable()) {
				long accruedInterest = Math.round(this.calculateAccruedFeeInterest());
				
				if (accruedInterest > 0) {
					TransactionHeader transactionHeader;
					TransactionLine transactionLine;
					
					// create the transaction header
					transactionHeader = new TransactionHeader();
					// Unlike fee recognition, interest is charged to the agreement's own account
					// on the debtor chart and credited to the recognised fee interest account.
					transactionHeader.referenceTypeEnum = ReferenceTypeEnum.FeeInterestRecognised;
					transactionHeader.sourceAgreement = agreementInfo.agreement;
					transactionHeader.sourceAgreementTerm = agreementTerm;
					transactionHeader.captureDate = agreementInfo.getRunDate();
					transactionHeader.transactionDate = agreementInfo.getRunDate();
					// create debit transaction line
					transactionLine = transactionHeader.newLine();
					transactionLine.account = agreementInfo.agreement.getAccount();
					transactionLine.txChart = agreementTermAdminFeeFloatingInterest.getDebtorChart();
					transactionLine.narrative = agreementTermAdminFeeFloatingInterest.getDebtorDescr();
					transactionLine.debit = accruedInterest;
					// create credit transaction line
					transactionLine = transactionHeader.newLine();
					transactionLine.account = agreementTermAdminFeeFloatingInterest.getRecognisedFeeInterestAccount();
					transactionLine.txChart = agreementTermAdminFeeFloatingInterest.getRecognisedFeeInterestChart();
					transactionLine.narrative = agreementTermAdminFeeFloatingInterest.getRecognisedFeeInterestDescr();
					transactionLine.credit = accruedInterest;
					// The interest credit reflects on both master and balance, where the fee
					// recognition line sets reflectRecognition instead.
					transactionLine.reflectOnMaster = true;
					transactionLine.reflectOnBalance = true;
	
					// and post it
					AccountTransaction accountTransaction = new AccountTransactionImpl(daoLookup);
					accountTransaction.post(transactionHeader);
				}				
			}
		}
	}

	/**
	 * This and the next three operations do not apply to this term type and throw
	 * AccountingSystemException with operation.not.supported.
	 */
	public void  fixedInstalment(TxInstalment txInstalment) {
		throw new AccountingSystemException("operation.not.supported", "FloatingInterestTransactor.fixedInstalment()");
	}

	public double minimumPaymentDue(LocalDate effectiveDate) {
		throw new AccountingSystemException("operation.not.supported", "FloatingInterestTransactor.minimumPaymentDue()");
	}
	
	public void settle(DateTime runDate, DateTime quoteDate, RefinanceLine refinanceLine, PortionTypeEnum portionType, boolean waive) {
		throw new AccountingSystemException("operation.not.supported", "FloatingInterestTransactor.close(refinance)");
	}
	
	public long queryRefinance(Refinance refinance, AgreementQueryRefinance agreementQueryRefinance) {
		throw new AccountingSystemException("operation.not.supported", "FloatingInterestTransactor.queryRefinance()");
	}
	
	/**
	 * Deactivation only clears the active flag; it posts no entry for any fee still unrecognised.
	 */
	public void deactivate() {
		// the term is no longer active
		agreementTermAdminFeeFloatingInterest.setActive(false);
	}
}
