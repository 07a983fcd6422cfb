/*
 * Posts the ledger entries for a floating-interest open-balance principal term. When the term is
 * initialised it posts a disbursement provision pair, and at each month end it posts a
 * recognised-interest pair. Each posting builds a two-line TransactionHeader whose debit and
 * credit carry the same amount, dated at the agreement's run date, and hands it to a new
 * AccountTransactionImpl built from the inherited daoLookup. trigger calls the inherited prepare()
 * before calculateAccruedInterest(). Instalment, payment-due, settlement and refinance requests
 * all throw an AccountingSystemException, and deactivate only clears the term's active flag.
 */
package com.evlelia.flexifin.accounting.archive.calculator.term.principal;

import com.evlelia.flexifin.accounting.AccountTransaction;
import com.evlelia.flexifin.accounting.AccountTransactionImpl;
import com.evlelia.flexifin.accounting.bo.TransactionHeader;
import com.evlelia.flexifin.accounting.bo.TransactionLine;
import com.evlelia.flexifin.accounting.calculator.term.principal.PrincipalTermTransactor;
import com.evlelia.flexifin.accounting.domain.AgreementQueryRefinance;
import com.evlelia.flexifin.accounting.domain.AgreementTerm;
import com.evlelia.flexifin.accounting.domain.Refinance;
import com.evlelia.flexifin.accounting.domain.RefinanceLine;
import com.evlelia.flexifin.accounting.domain.TxInstalment;
import com.evlelia.flexifin.accounting.enums.PortionTypeEnum;
import com.evlelia.flexifin.accounting.exception.AccountingSystemException;
import com.evlelia.flexifin.accounting.helper.AgreementHelper;
import com.evlelia.flexifin.accounting.shared.enums.ReferenceTypeEnum;

import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;

public class FloatingInterestOpenBalanceTransactor extends FloatingInterestOpenBalanceCalculator implements PrincipalTermTransactor {

	public FloatingInterestOpenBalanceTransactor(AgreementHelper.AgreementInfo agreementInfo, AgreementTerm agreementTerm) {
		super(agreementInfo, agreementTerm);
	}

	@Override
	public void initialise() {

		// Firstly we post the principal to the debtor control
		if (agreementTermPrincipalFloatingInterestOpenBalance.getPrincipal() > 0) {
	
			// Create the transaction header
			TransactionHeader header = new TransactionHeader();
			// Capture and transaction dates are both the run date, so the provision is booked on
			// the day initialise runs.
			header.referenceTypeEnum = ReferenceTypeEnum.DisbursementProvision;
			header.sourceAgreement = agreementInfo.agreement;
			header.sourceAgreementTerm = agreementTerm;
			header.captureDate = agreementInfo.getRunDate();
			header.transactionDate = agreementInfo.getRunDate();
			
			TransactionLine line;

			// The first line debits the principal to the debtor advance provision account, and
			// only this side carries reflectPrincipal.
			line = header.newLine();
			line.account = agreementTermPrincipalFloatingInterestOpenBalance.getDebtorAdvanceProvisionAccount();
			line.txChart = agreementTermPrincipalFloatingInterestOpenBalance.getDebtorAdvanceProvisionChart();
			line.narrative = agreementTermPrincipalFloatingInterestOpenBalance.getDebtorAdvanceProvisionDescr();
			line.debit = agreementTermPrincipalFloatingInterestOpenBalance.getPrincipal();
			line.reflectPrincipal = true;
			
			// The second line credits the same principal to disbursement suspense, so the header
			// balances: a principal of 50000 gives a debit of 50000 and a credit of 50000.
			line = header.newLine();		
			line.account = agreementTermPrincipalFloatingInterestOpenBalance.getDisbursementSuspenseAccount();
			line.txChart = agreementTermPrincipalFloatingInterestOpenBalance.getDisbursementSuspenseChart();
			line.narrative = agreementTermPrincipalFloatingInterestOpenBalance.getDisbursementSuspenseDescr();
			line.credit = agreementTermPrincipalFloatingInterestOpenBalance.getPrincipal();
			
			AccountTransaction accountTransaction = new AccountTransactionImpl(daoLookup);
			accountTransaction.post(header);
		}
	}

	@Override
	public void balanceInstalment(TxInstalment txInstalment, List<AgreementTerm> partialTerms) {
		// This term type has no instalment balancing, so any caller gets an exception instead of a
		// silent no-op.
		throw new AccountingSystemException("operation.not.supported",
				"FloatingInterestOpenBalanceTransactor.balanceInstalment()");
	}

	/**
	 * Nothing is posted or changed on activation; the provision is posted in initialise instead.
	 */
	@Override
	public void activate() {
	}

	@Override
	public void trigger(boolean haveTransactionsOccurred) {
		// Interest is posted only on month-end runs, and on other days trigger does nothing;
		// haveTransactionsOccurred is never read.
		if (agreementInfo.schedulerInfo.isMonthEnd) {
			// prepare() runs before the accrual calculation on every month-end call.
			prepare();
			// Math.round rounds half up to whole units: 1234.5 posts 1235, while 0.4 rounds to 0
			// and nothing is posted.
			long postedInterest = Math.round(calculateAccruedInterest());
			if (postedInterest > 0) {
				
				// Create the transaction header
				TransactionHeader header = new TransactionHeader();
				header.referenceTypeEnum = ReferenceTypeEnum.InterestRaised;
				header.sourceAgreement = agreementInfo.agreement;
				header.sourceAgreementTerm = agreementTerm;
				header.captureDate = agreementInfo.getRunDate();
				header.transactionDate = agreementInfo.getRunDate();
				
				TransactionLine line;

				// The debit goes to the agreement's own account but uses the term's debtor chart
				// and narrative.
				line = header.newLine();
				line.account = agreementInfo.agreement.getAccount();
				line.txChart = agreementTermPrincipalFloatingInterestOpenBalance.getDebtorChart();
				line.narrative = agreementTermPrincipalFloatingInterestOpenBalance.getDebtorDescr();
				line.debit = postedInterest;
				
				// The credit goes to recognised interest, and only this line sets reflectOnMaster
				// and reflectOnBalance.
				line = header.newLine();		
				line.account = agreementTermPrincipalFloatingInterestOpenBalance.getRecognisedInterestAccount();
				line.txChart = agreementTermPrincipalFloatingInterestOpenBalance.getRecognisedInterestChart();
				line.narrative = agreementTermPrincipalFloatingInterestOpenBalance.getRecognisedInterestDescr();
				line.credit = postedInterest;
				line.reflectOnMaster = true;
				line.reflectOnBalance = true;
				
				AccountTransaction accountTransaction = new AccountTransactionImpl(daoLookup);
				accountTransaction.post(header);
			}
		}
	}

	@Override
	public void fixedInstalment(TxInstalment txInstalment) {
		// Fixed instalments are not supported for this term and always throw.
		throw new AccountingSystemException("operation.not.supported",
				"FloatingInterestOpenBalanceTransactor.fixedInstalment()");
	}

	@Override
	public double minimumPaymentDue(LocalDate effectiveDate) {
		// No minimum payment is computed, so this throws rather than returning a value.
		throw new AccountingSystemException("operation.not.supported",
				"FloatingInterestOpenBalanceTransactor.minimumPaymentDue()");
	}

	@Override
	public void settle(DateTime runDate, DateTime quoteDate, RefinanceLine refinanceLine,
			PortionTypeEnum portionType, boolean waive) {
		// Settlement is rejected whatever the portion type, refinance line or waive flag.
		throw new AccountingSystemException("operation.not.supported",
				"FloatingInterestOpenBalanceTransactor.close(refinance)");
	}

	@Override
	public long queryRefinance(Refinance refinance, AgreementQueryRefinance agreementQueryRefinance) {
		// This throws rather than returning a refinance amount.
		throw new AccountingSystemException("operation.not.supported",
				"FloatingInterestOpenBalanceTransactor.queryRefinance()");
	}

	@Override
	public void deactivate() {
		// Only the term's active flag changes, and nothing is posted or reversed.
		agreementTermPrincipalFloatingInterestOpenBalance.setActive(false);
	}
}
