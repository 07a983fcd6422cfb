/*
 * Posts the ledger entries for an admin fee that is raised once, recognised monthly and may accrue
 * interest, and answers refinance quotes for it. Every entry point except the unsupported ones and
 * deactivate() calls prepare() before reading the inherited term, timeline and DAO fields.
 * activate() raises the whole principal into the unrecognised fee account. trigger() moves the
 * accrued monthly share to the recognised account. queryRefinance() builds and saves a refinance
 * line from the unallocated recognised balance plus any projected interest.
 */
package com.evlelia.flexifin.accounting.archive.calculator.term.adminfee;

import com.evlelia.flexifin.accounting.AccountTransaction;
import com.evlelia.flexifin.accounting.AccountTransactionImpl;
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
import com.evlelia.flexifin.accounting.shared.enums.ReferenceTypeEnum;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;

public class FixedTermFixedInterestPayrollTransactor extends FixedTermFixedInterestPayrollCalculator implements TermTransactor {

	public FixedTermFixedInterestPayrollTransactor(AgreementHelper.AgreementInfo agreementInfo, AgreementTerm agreementTerm) {
		super(agreementInfo, agreementTerm);
	}

	@Override
	public void activate() {
		prepare();

		// Interest is computed before any posting so the raised entry and the accrued figures come
		// from the same loaded state.
		if (agreementTermAdminFeeFixedTermFixedInterestPayroll.getInterestApplicable()) {
			calculateTotalInterest();
		}
		
		// A zero or negative principal posts nothing; the two lines below always balance, with
		// debit equal to credit equal to principal.
		if (agreementTermAdminFeeFixedTermFixedInterestPayroll.getPrincipal() > 0) {
			TransactionHeader transactionHeader = new TransactionHeader();
			transactionHeader.referenceTypeEnum = ReferenceTypeEnum.FeeRaised;
			transactionHeader.sourceAgreement = agreementInfo.agreement;
			transactionHeader.sourceAgreementTerm = agreementTerm;
			transactionHeader.captureDate = agreementInfo.getRunDate();
			transactionHeader.transactionDate = agreementInfo.getRunDate();
			
			TransactionLine transactionLine = transactionHeader.newLine();
			transactionLine.account = agreementInfo.agreement.getAccount();
			transactionLine.txChart = agreementTermAdminFeeFixedTermFixedInterestPayroll.getDebtorChart();
			transactionLine.narrative = agreementTermAdminFeeFixedTermFixedInterestPayroll.getDebtorDescr();
			transactionLine.debit = agreementTermAdminFeeFixedTermFixedInterestPayroll.getPrincipal();
			
			// The credit side parks the fee as unrecognised, and the recognised fee chart is given
			// as the provision chart for the reflected entry.
			transactionLine = transactionHeader.newLine();
			transactionLine.account = agreementTermAdminFeeFixedTermFixedInterestPayroll.getUnrecognisedFeeAccount();
			transactionLine.txChart = agreementTermAdminFeeFixedTermFixedInterestPayroll.getUnrecognisedFeeChart();
			transactionLine.narrative = agreementTermAdminFeeFixedTermFixedInterestPayroll.getUnrecognisedFeeDescr();
			transactionLine.credit = agreementTermAdminFeeFixedTermFixedInterestPayroll.getPrincipal();
			transactionLine.reflectOnMaster = true;
			transactionLine.reflectProvision = true;
			transactionLine.provisionChart = agreementTermAdminFeeFixedTermFixedInterestPayroll.getRecognisedFeeChart();

			AccountTransaction accountTransaction = new AccountTransactionImpl(daoLookup);
			accountTransaction.post(transactionHeader);
		}
	}

	@Override
	public void trigger(boolean hasTransactionsOccurred) {
		// Ensure that we run on month end. If we are not at month end, then we skip.
		if (!agreementInfo.schedulerInfo.isMonthEnd) {
			return;
		}

		// prepare() follows the month-end check, so runs on other days do no loading at all.
		prepare();

		// Deal with interest
		if (agreementTermAdminFeeFixedTermFixedInterestPayroll.getInterestApplicable()) {
			calculateAccruedFeeInterest();
		}

		// Rounds half up to whole units, for example 1234.5 becomes 1235 and 0.4 becomes 0, so an
		// accrual under half a unit posts nothing.
		long feeRecognised = Math.round(calculateAccruedFee());
		// Only a positive rounded amount is posted; the entry debits unrecognised and credits
		// recognised by the same amount.
		if (feeRecognised > 0) {
			// TODO : do not recognise any more than the unrecognised balance (can never recognise over the available balance)

			TransactionHeader transactionHeader = new TransactionHeader();
			transactionHeader.referenceTypeEnum = ReferenceTypeEnum.FeeRecognised;
			transactionHeader.sourceAgreement = agreementInfo.agreement;
			transactionHeader.sourceAgreementTerm = agreementTerm;
			transactionHeader.captureDate = agreementInfo.getRunDate();
			transactionHeader.transactionDate = agreementInfo.getRunDate();
			
			TransactionLine transactionLine = transactionHeader.newLine();
			transactionLine.account = agreementTermAdminFeeFixedTermFixedInterestPayroll.getUnrecognisedFeeAccount();
			transactionLine.txChart = agreementTermAdminFeeFixedTermFixedInterestPayroll.getUnrecognisedFeeChart();
			transactionLine.narrative = agreementTermAdminFeeFixedTermFixedInterestPayroll.getUnrecognisedFeeDescr();
			transactionLine.debit = feeRecognised;
			
			transactionLine = transactionHeader.newLine();
			transactionLine.account = agreementTermAdminFeeFixedTermFixedInterestPayroll.getRecognisedFeeAccount();
			transactionLine.txChart = agreementTermAdminFeeFixedTermFixedInterestPayroll.getRecognisedFeeChart();
			transactionLine.narrative = agreementTermAdminFeeFixedTermFixedInterestPayroll.getRecognisedFeeDescr();
			transactionLine.credit = feeRecognised;
			// Marks the credit as recognition and tags it as a principal portion.
			transactionLine.reflectRecognition = true;
			transactionLine.portionType = PortionTypeEnum.Principal;

			AccountTransaction accountTransaction = new AccountTransactionImpl(daoLookup);
			accountTransaction.post(transactionHeader);
		}
	}

	@Override
	public void fixedInstalment(TxInstalment txInstalment) {
		// Like trigger(), instalment handling only acts at month end.
		if (!agreementInfo.schedulerInfo.isMonthEnd) {
			return;
		}

		prepare();

		// Fixed Fee Payroll does not get an actual instalment, but it must allocate any TxInstalment that it wakes up on.
		
		if (txInstalment.getAmount() > txInstalment.getAllocated()) {
			// The flag follows amount against allocated: amount 500 with 300 allocated gives
			// false, while 500 or more allocated gives true.
			txInstalment.setFullyAllocated(false);
		} else {
			txInstalment.setFullyAllocated(true);
		}
		
		// The instalment is merged even when the flag did not change.
		daoLookup.getTxInstalmentDAO().merge(txInstalment);
	}

	@Override
	public double minimumPaymentDue(LocalDate effectiveDate) {
		// This term type has no minimum payment, so callers must not ask for one.
		throw new AccountingSystemException("operation.not.supported", "FixedTermFixedInterestPayrollTransactor.minimumPaymentDue()");
	}

	@Override
	public void settle(DateTime runDate, DateTime quoteDate, RefinanceLine refinanceLine, PortionTypeEnum portionType, boolean waive) {
		// Settlement is not supported for this term type.
		throw new AccountingSystemException("operation.not.supported", "FixedTermFixedInterestPayrollTransactor.close(refinance)");
	}

	@Override
	public long queryRefinance(Refinance refinance, AgreementQueryRefinance agreementQueryRefinance) {
		prepare();

		// Both values come from the query; the boxed Boolean is unboxed below, so it must not be
		// null.
		Integer queryPenaltyDays = agreementQueryRefinance.getPenaltyDays();
		Boolean penaltyCapped = agreementQueryRefinance.getPenaltyCapped();
		
		// Ensure the penalty days are properly set up
		int penaltyDays = Utils.loadPenaltyDays(queryPenaltyDays, agreementTermAdminFeeFixedTermFixedInterestPayroll.getRefinancePenaltyDays(), "refinance");
		// Find the balance.
		
		Long unallocated = daoLookup.getTxBalanceDAO().fetchUnallocatedBalanceByAgreementTermAndChart(agreementTerm, agreementTermAdminFeeFixedTermFixedInterestPayroll.getRecognisedFeeChart());
		
		// The balance is unboxed here, so the DAO must return a non-null Long or a
		// NullPointerException is thrown.
		double outstanding = unallocated;

		// Determine the date from which interest is accrued: the last timeline, or the run date if there is none.
		LocalDate fromDate = null;
		
		// With no timeline yet, interest runs from the run date, so only the penalty days are
		// charged.
		if (latestTimeline == null) {
			fromDate = agreementInfo.getRunDate().toLocalDate();
		} else {
			fromDate = latestTimeline.getDatestamp();
		}
		
		if (agreementTermAdminFeeFixedTermFixedInterestPayroll.getInterestApplicable()) {
			// Interest is projected to the run date plus the penalty days, so the quote includes
			// the penalty period.
			outstanding += calculateAccruedFeeInterest(fromDate, agreementInfo.getRunDate().plusDays(penaltyDays));
		}

		// Cap the refinance if wanted, and round to the nearest cent.
		long refinanceAmount = penaltyCapped ? Math.min(unallocated, Math.round(outstanding)) : Math.round(outstanding);

		// Create a refinance line.
		RefinanceLine refinanceLine = new RefinanceLine();
		// Example with unallocated 1000 and outstanding 1012.6: rounding gives 1013, so the line
		// amount is 1000 when capped and 1013 when not.
		refinanceLine.setRefinance(refinance);
		refinanceLine.setAgreementTerm(agreementTerm);
		refinanceLine.setAmount(refinanceAmount);
		// Records the unallocated balance itself, separate from the amount that may include
		// interest.
		refinanceLine.setUnrecognised(unallocated);
		
		// The line is saved before it is attached, and the refinance total grows by the same
		// amount before the refinance is merged.
		daoLookup.getRefinanceLineDAO().save(refinanceLine);
		refinance.addLine(refinanceLine);
		refinance.addAmount(refinanceAmount);
		
		daoLookup.getRefinanceDAO().merge(refinance);

		return refinanceAmount;
	}

	/**
	 * Only clears the active flag on the term object; nothing is persisted here.
	 */
	@Override
	public void deactivate() {
		// Mark the term as inactive in the agreement.
		agreementTermAdminFeeFixedTermFixedInterestPayroll.setActive(false);
	}

}
