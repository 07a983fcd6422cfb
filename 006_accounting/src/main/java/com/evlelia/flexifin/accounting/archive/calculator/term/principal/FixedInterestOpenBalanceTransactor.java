/*
 * Posts the ledger entries for a fixed interest open balance principal term, using the figures its
 * calculator parent caches in prepare. initialise books a positive principal as a balanced
 * disbursement provision. trigger books the accrued interest as interest raised on month-end runs.
 * minimumPaymentDue gives the interest still owed by a date, which the minimum-due instalment
 * sums. The remaining operations throw or, for deactivate, clear the active flag.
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

/**
 * Principal term transactor for fixed interest open balance terms. Posts the
 * principal as a disbursement provision on initialisation and posts the
 * accrued interest as recognised interest at month end.
 */
public class FixedInterestOpenBalanceTransactor extends FixedInterestOpenBalanceCalculator implements PrincipalTermTransactor {

	public FixedInterestOpenBalanceTransactor(AgreementHelper.AgreementInfo agreementInfo, AgreementTerm agreementTerm) {
		super(agreementInfo, agreementTerm);
	}

	@Override
	public void initialise() {
		// A zero or negative principal posts nothing.
		if (agreementTermPrincipalFixedInterestOpenBalance.getPrincipal() > 0) {
			TransactionHeader header = new TransactionHeader();
			header.referenceTypeEnum = ReferenceTypeEnum.DisbursementProvision;
			header.sourceAgreement = agreementInfo.agreement;
			header.sourceAgreementTerm = agreementTerm;
			header.captureDate = agreementInfo.getRunDate();
			header.transactionDate = agreementInfo.getRunDate();
	
			// The debit here and the credit on the next line carry the same principal, so the
			// posting balances.
			TransactionLine line = header.newLine();
			line.account = agreementTermPrincipalFixedInterestOpenBalance.getDebtorAdvanceProvisionAccount();
			line.txChart = agreementTermPrincipalFixedInterestOpenBalance.getDebtorAdvanceProvisionChart();
			line.narrative = agreementTermPrincipalFixedInterestOpenBalance.getDebtorAdvanceProvisionDescr();
			line.debit = agreementTermPrincipalFixedInterestOpenBalance.getPrincipal();
			line.reflectPrincipal = true; // ensure this debtor amount reflects principal
	
			line = header.newLine();
			line.account = agreementTermPrincipalFixedInterestOpenBalance.getDisbursementSuspenseAccount();
			line.txChart = agreementTermPrincipalFixedInterestOpenBalance.getDisbursementSuspenseChart();
			line.narrative = agreementTermPrincipalFixedInterestOpenBalance.getDisbursementSuspenseDescr();
			line.credit = agreementTermPrincipalFixedInterestOpenBalance.getPrincipal();
			// A new AccountTransactionImpl is built for each posting, sharing this calculator's
			// daoLookup.
			AccountTransaction accountTransaction = new AccountTransactionImpl(daoLookup);
			accountTransaction.post(header);
		}
	}

	/**
	 * Like fixedInstalment, settle and queryRefinance below, this operation is unsupported for
	 * this term type and throws.
	 */
	@Override
	public void balanceInstalment(TxInstalment txInstalment, List<AgreementTerm> partialTerms) {
		throw new AccountingSystemException("operation.not.supported", "FixedInterestOpenBalanceTransactor.balanceInstalment()");
	}

	/**
	 * Nothing happens on activation; the principal is posted in initialise instead.
	 */
	@Override
	public void activate() {
	}

	@Override
	public void trigger(boolean hasTransactionsOccurred) {
		//
		// Posts recognised interest
		//
		if (agreementInfo.schedulerInfo.isMonthEnd) {
			prepare();
			// prepare must run first because calculateAccruedInterest reads the cached timeline,
			// rate and day count fraction. The interest is rounded to whole units, so 41.6 posts
			// as 42.
			long postedInterest = Math.round(calculateAccruedInterest());
			//
			// Only realise interest if greater than zero
			//
			if(postedInterest > 0) {
				TransactionHeader header = new TransactionHeader();
				header.referenceTypeEnum = ReferenceTypeEnum.InterestRaised;
				header.sourceAgreement = agreementInfo.agreement;
				header.sourceAgreementTerm = agreementTerm;
				header.captureDate = agreementInfo.getRunDate();
				header.transactionDate = agreementInfo.getRunDate();
		
				TransactionLine line = header.newLine();
				// The debit goes to the agreement's own account, while the chart and narrative
				// come from the term.
				line.account = agreementInfo.agreement.getAccount();
				line.txChart = agreementTermPrincipalFixedInterestOpenBalance.getDebtorChart();
				line.narrative = agreementTermPrincipalFixedInterestOpenBalance.getDebtorDescr();
				line.debit = postedInterest;
		
				line = header.newLine();
				line.account = agreementTermPrincipalFixedInterestOpenBalance.getRecognisedInterestAccount();
				line.txChart = agreementTermPrincipalFixedInterestOpenBalance.getRecognisedInterestChart();
				line.narrative = agreementTermPrincipalFixedInterestOpenBalance.getRecognisedInterestDescr();
				line.credit = postedInterest;
				line.reflectOnMaster = true; // ensure this interest amount reflects on total posted interest
				line.reflectOnBalance = true;// ensure this interest amount reflects on balance
				AccountTransaction accountTransaction = new AccountTransactionImpl(daoLookup);
				accountTransaction.post(header);
			}
		}
	}

	@Override
	public void fixedInstalment(TxInstalment txInstalment) {
		throw new AccountingSystemException("operation.not.supported", "FixedInterestOpenBalanceTransactor.fixedInstalment()");
	}

	@Override
	public double minimumPaymentDue(LocalDate effectiveDate) {
		//
		// Interest accrued up to the effective date plus unallocated recognised interest,
		// less the amounts already on instalment lines
		//
		prepare();
		// For example, 120.4 of interest up to the effective date, plus 80 unallocated before the
		// run date, less 150 already on lines, gives 50.4. The result can be negative, and the
		// caller rounds it.
		double payment = calculateFutureAccruedInterest(effectiveDate);
		payment += daoLookup.getTxBalanceDAO().fetchUnallocatedBalanceByAgreementTermAndChartBeforeDate(agreementTerm, 
				agreementTermPrincipalFixedInterestOpenBalance.getRecognisedInterestChart(), agreementInfo.getRunDate());
		payment -= daoLookup.getTxInstalmentLineDAO().fetchBalanceByAgreementTerm(agreementTerm);
		return payment;
	}

	@Override
	public void settle(DateTime runDate, DateTime quoteDate,
			RefinanceLine refinanceLine, PortionTypeEnum portionType, boolean waive) {
		throw new AccountingSystemException("operation.not.supported", "FixedInterestOpenBalanceTransactor.close(refinance)");
	}

	@Override
	public long queryRefinance(Refinance refinance,
			AgreementQueryRefinance agreementQueryRefinance) {
		throw new AccountingSystemException("operation.not.supported", "FixedInterestOpenBalanceTransactor.queryRefinance()");
	}

	@Override
	public void deactivate() {
		// Only the in-memory flag on the term changes; nothing is saved here.
		agreementTermPrincipalFixedInterestOpenBalance.setActive(false);
	}
}
