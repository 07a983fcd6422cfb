/*
 * Books the ledger entries for an administration fee that is raised in full up front and then
 * recognised over the term on a flat basis. Activation debits the whole fee principal to the
 * debtor account and credits it to an unrecognised-fee account. On each first-disbursement
 * mensiversary, the accrued share moves into the recognised-fee account, capped at what is still
 * unrecognised, and balances are then reallocated. At month end, a matching principal portion is
 * added to the instalment. Every method except deactivate calls the inherited prepare() before
 * reading the inherited fee-term and timeline fields.
 */
package com.evlelia.flexifin.accounting.archive.calculator.term.adminfee;

import com.evlelia.flexifin.accounting.AccountTransaction;
import com.evlelia.flexifin.accounting.AccountTransactionImpl;
import com.evlelia.flexifin.accounting.allocator.BalanceAllocator;
import com.evlelia.flexifin.accounting.bo.TransactionHeader;
import com.evlelia.flexifin.accounting.bo.TransactionLine;
import com.evlelia.flexifin.accounting.calculator.TermTransactor;
import com.evlelia.flexifin.accounting.domain.AgreementQueryRefinance;
import com.evlelia.flexifin.accounting.domain.AgreementTerm;
import com.evlelia.flexifin.accounting.domain.Refinance;
import com.evlelia.flexifin.accounting.domain.RefinanceLine;
import com.evlelia.flexifin.accounting.domain.TxInstalment;
import com.evlelia.flexifin.accounting.domain.TxInstalmentLine;
import com.evlelia.flexifin.accounting.enums.PortionTypeEnum;
import com.evlelia.flexifin.accounting.exception.AccountingSystemException;
import com.evlelia.flexifin.accounting.helper.AgreementHelper;
import com.evlelia.flexifin.accounting.shared.enums.ReferenceTypeEnum;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;

/**
 * Adds posting behaviour to the calculator it extends, which supplies the fee term, timeline and
 * accrual and instalment amounts.
 */
public class FixedTermFlatRecognitionTransactor extends FixedTermFlatRecognitionCalculator implements TermTransactor {

	public FixedTermFlatRecognitionTransactor(AgreementHelper.AgreementInfo agreementInfo, AgreementTerm agreementTerm) {
		super(agreementInfo, agreementTerm);
	}

	@Override
	public void activate() {
		// Must run before the principal is read, since it sets up the inherited state used below.
		prepare();

		// A zero or negative principal raises nothing, so no unbalanced or empty header is posted.
		if (agreementTermAdminFeeFixedTermFlatRecognition.getPrincipal() > 0) {
			TransactionHeader transactionHeader = new TransactionHeader();
			transactionHeader.referenceTypeEnum = ReferenceTypeEnum.FeeRaised;
			transactionHeader.sourceAgreement = agreementInfo.agreement;
			transactionHeader.sourceAgreementTerm = agreementTerm;
			transactionHeader.captureDate = agreementInfo.getRunDate();
			transactionHeader.transactionDate = agreementInfo.getRunDate();
			
			TransactionLine transactionLine = transactionHeader.newLine();
			transactionLine.account = agreementInfo.agreement.getAccount();
			transactionLine.txChart = agreementTermAdminFeeFixedTermFlatRecognition.getDebtorChart();
			transactionLine.narrative = agreementTermAdminFeeFixedTermFlatRecognition.getDebtorDescr();
			transactionLine.debit = agreementTermAdminFeeFixedTermFlatRecognition.getPrincipal();
			
			// The credit leg mirrors the debit, so the header balances: a principal of 1200 gives
			// debit 1200 and credit 1200.
			transactionLine = transactionHeader.newLine();
			transactionLine.account = agreementTermAdminFeeFixedTermFlatRecognition.getUnrecognisedFeeAccount();
			transactionLine.txChart = agreementTermAdminFeeFixedTermFlatRecognition.getUnrecognisedFeeChart();
			transactionLine.narrative = agreementTermAdminFeeFixedTermFlatRecognition.getUnrecognisedFeeDescr();
			transactionLine.credit = agreementTermAdminFeeFixedTermFlatRecognition.getPrincipal();
			transactionLine.reflectOnMaster = true;
			transactionLine.reflectProvision = true;
			// The provision flags and the recognised-fee chart are set only on this unrecognised
			// leg.
			transactionLine.provisionChart = agreementTermAdminFeeFixedTermFlatRecognition.getRecognisedFeeChart();

			AccountTransaction accountTransaction = new AccountTransactionImpl(daoLookup);
			accountTransaction.post(transactionHeader);
		}
	}

	@Override
	public void trigger(boolean haveTransactionsOccurred) {
		// Returns before prepare(), so runs that are not a mensiversary do no loading or posting.
		if (!agreementInfo.isFirstDisbursementMensiversary) {
			return;
		}

		prepare();

		// The day-end balance is the fee still waiting to be recognised; once it reaches zero,
		// nothing more is posted.
		if (latestTimeline.getDayEndBalance() <= 0) {
			// We cannot recognise any more fees.
			return;
		}

		// Rounds to the nearest whole unit, so an accrual of 12.5 becomes 13.
		long feeRecognised = Math.round(calculateAccruedFee());
		
		// For example, an accrual of 130 against a remaining balance of 100 posts only 100, so
		// recognition never exceeds what was raised.
		if (feeRecognised > latestTimeline.getDayEndBalance()) {
			// We are recognising more than what was raised - ensure that this does not happen.
			feeRecognised = latestTimeline.getDayEndBalance();
		}

		if (feeRecognised > 0) {
			TransactionHeader transactionHeader = new TransactionHeader();
			transactionHeader.referenceTypeEnum = ReferenceTypeEnum.FeeRecognised;
			transactionHeader.sourceAgreement = agreementInfo.agreement;
			transactionHeader.sourceAgreementTerm = agreementTerm;
			transactionHeader.captureDate = agreementInfo.getRunDate();
			transactionHeader.transactionDate = agreementInfo.getRunDate();
			
			TransactionLine transactionLine = transactionHeader.newLine();
			transactionLine.account = agreementTermAdminFeeFixedTermFlatRecognition.getUnrecognisedFeeAccount();
			transactionLine.txChart = agreementTermAdminFeeFixedTermFlatRecognition.getUnrecognisedFeeChart();
			transactionLine.narrative = agreementTermAdminFeeFixedTermFlatRecognition.getUnrecognisedFeeDescr();
			transactionLine.debit = feeRecognised;
			
			transactionLine = transactionHeader.newLine();
			transactionLine.account = agreementTermAdminFeeFixedTermFlatRecognition.getRecognisedFeeAccount();
			transactionLine.txChart = agreementTermAdminFeeFixedTermFlatRecognition.getRecognisedFeeChart();
			transactionLine.narrative = agreementTermAdminFeeFixedTermFlatRecognition.getRecognisedFeeDescr();
			transactionLine.credit = feeRecognised;
			// Only the recognised leg carries the recognition flag and a principal portion type.
			transactionLine.reflectRecognition = true;
			transactionLine.portionType = PortionTypeEnum.Principal;

			AccountTransaction accountTransaction = new AccountTransactionImpl(daoLookup);
			accountTransaction.post(transactionHeader);
			
			// Recalculate the balance - the allocation needs to allocate the recognised payment.
			BalanceAllocator balanceAllocator = new BalanceAllocator(daoLookup, agreementInfo);
			// Runs after the posting so the new recognised amount is included when balances are
			// rebuilt for the scheduler's run date.
			balanceAllocator.runTxBalanceOnly(agreementInfo.schedulerInfo.runDate, null);			
		}
	}

	@Override
	public void fixedInstalment(TxInstalment txInstalment) {
		prepare();

		// Non-month-end runs add no instalment line. prepare() has already run by this point.
		if (!agreementInfo.schedulerInfo.isMonthEnd) {
			return;
		}

		// Each instalment books the amount due for that month.
		
		long instalment = (long)Math.ceil(calculateInstalment());

		// The amount is rounded up, so 33.33 becomes 34. Zero after rounding books nothing.
		if (instalment > 0) {
			// Book a portion into the instalment that corresponds with the fee recognition.
			
			TxInstalmentLine txInstalmentLine = new TxInstalmentLine();
			txInstalmentLine.setTxInstalment(txInstalment);
			txInstalmentLine.setAgreementTerm(agreementTerm);
			txInstalmentLine.setAmount(instalment);
			txInstalmentLine.setPortionType(PortionTypeEnum.Principal);			
			txInstalmentLine.setTxChart(agreementTermAdminFeeFixedTermFlatRecognition.getRecognisedFeeChart());
			
			// The line is saved before it is attached, and the instalment total is raised by the
			// same amount.
			daoLookup.getTxInstalmentLineDAO().save(txInstalmentLine);
			txInstalment.add(txInstalmentLine);
			// After this increase, the instalment is marked fully allocated only if the amount
			// already allocated covers its new total.
			txInstalment.add(instalment);
			
			// Do a quick check - if nothing is left unallocated, then the instalment has been paid, so we need to close this off immediately.
			if (txInstalment.getAmount() > txInstalment.getAllocated()) {
				txInstalment.setFullyAllocated(false);
			} else {
				txInstalment.setFullyAllocated(true);
			}
			
			// Persists both the increased amount and the updated allocation flag.
			daoLookup.getTxInstalmentDAO().merge(txInstalment);
		}
	}

	@Override
	public double minimumPaymentDue(LocalDate effectiveDate) {
		// Not supported for this term type; callers get an accounting exception.
		throw new AccountingSystemException("operation.not.supported", "agreementTermAdminFeeFixedTermFlatRecognition.minimumPaymentDue()");
	}

	@Override
	public void settle(DateTime runDate, DateTime quoteDate, RefinanceLine refinanceLine, PortionTypeEnum portionType, boolean waive) {
		// Settling this term is rejected with the same exception.
		throw new AccountingSystemException("operation.not.supported", "agreementTermAdminFeeFixedTermFlatRecognition.close(refinance)");
	}

	@Override
	public long queryRefinance(Refinance refinance, AgreementQueryRefinance agreementQueryRefinance) {
		// This term adds nothing to a refinance quote.
		return 0;
	}

	/**
	 * Only clears the term's active flag; no ledger entries are posted.
	 */
	@Override
	public void deactivate() {
		// Mark the term as inactive in the agreement.
		agreementTermAdminFeeFixedTermFlatRecognition.setActive(false);
	}

}
