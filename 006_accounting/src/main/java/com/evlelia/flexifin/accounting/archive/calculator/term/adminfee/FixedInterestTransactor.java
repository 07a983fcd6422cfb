/*
 * Posts double-entry accounting transactions for a fixed-interest admin fee term. The calculator
 * superclass supplies agreementTermAdminFeeFixedInterest, daoLookup and the accrual calculations.
 * activate raises the fee principal as a debit to the customer's account and a credit to an
 * unrecognised-fee account. On month-end runs, trigger moves the accrued fee from unrecognised to
 * recognised and, when interest applies, charges the accrued fee interest to the customer. trigger
 * and minimumPaymentDue call prepare() before any calculator method. Refinance, settlement and
 * fixed-instalment calls throw AccountingSystemException.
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

/**
 * Each posting builds a TransactionHeader whose first line is the debit and second line the credit
 * of the same amount, then hands it to a new AccountTransactionImpl.
 */
public class FixedInterestTransactor extends FixedInterestCalculator implements TermTransactor {

	public FixedInterestTransactor(AgreementHelper.AgreementInfo agreementInfo, AgreementTerm agreementTerm) {

		super(agreementInfo, agreementTerm);

	}

	/**
	 * Non-IAS39 terms are rejected before anything is posted. A principal of zero or less posts
	 * nothing and raises no error.
	 */
	@Override
	public void activate() {
		//
		// TODO: This needs customer debit and customer int accrual
		//
		if (!agreementTermAdminFeeFixedInterest.getIas39Applicable())
			throw new AccountingSystemException("operation.not.supported", "Non IAS39 applicable fees");

		//
		// Test to see if transaction required
		//
		if (agreementTermAdminFeeFixedInterest.getPrincipal() > 0) {

			//
			// If activated fee, then any fee income would have to be recognised on to balance sheet for IAS39 compliance
			//
			TransactionHeader header = new TransactionHeader();
			// Capture and transaction dates are both the scheduler run date, as in every posting
			// in this class.
			header.referenceTypeEnum = ReferenceTypeEnum.FeeRaised;
			header.sourceAgreement = agreementInfo.agreement;
			header.sourceAgreementTerm = agreementTerm;
			header.captureDate = agreementInfo.getRunDate();
			header.transactionDate = agreementInfo.getRunDate();

			TransactionLine line = header.newLine();
			line.account = agreementInfo.agreement.getAccount();
			line.txChart = agreementTermAdminFeeFixedInterest.getDebtorChart();
			line.narrative = agreementTermAdminFeeFixedInterest.getDebtorDescr();
			line.debit = agreementTermAdminFeeFixedInterest.getPrincipal();

			line = header.newLine();
			line.account = agreementTermAdminFeeFixedInterest.getUnrecognisedFeeAccount();
			line.txChart = agreementTermAdminFeeFixedInterest.getUnrecognisedFeeChart();
			line.narrative = agreementTermAdminFeeFixedInterest.getUnrecognisedFeeDescr();
			line.credit = agreementTermAdminFeeFixedInterest.getPrincipal();

			// The master, provision and provision-chart settings go only on the credit line,
			// pairing the unrecognised fee with the recognised-fee chart.
			line.reflectOnMaster = true;
			line.reflectProvision = true;
			line.provisionChart = agreementTermAdminFeeFixedInterest.getRecognisedFeeChart();

			AccountTransaction accountTransaction = new AccountTransactionImpl(daoLookup);
			accountTransaction.post(header);
		}

	}

	/**
	 * Acts only on month-end runs; on any other run it posts nothing.
	 */
	@Override
	public void trigger(boolean haveTransactionsOccurred) {

		if (agreementInfo.schedulerInfo.isMonthEnd) {

			// prepare() must run before calculateAccruedFee and calculateAccruedFeeInterest.
			prepare();

			// The accrual is rounded to whole units before posting. For example, 1234.6 posts
			// 1235, while 0.4 rounds to 0 and posts nothing.
			long recognisedFee = Math.round(calculateAccruedFee());
			if (recognisedFee > 0l) {

				TransactionHeader header = new TransactionHeader();
				header.referenceTypeEnum = ReferenceTypeEnum.FeeRecognised;
				header.sourceAgreement = agreementInfo.agreement;
				header.sourceAgreementTerm = agreementTerm;
				header.captureDate = agreementInfo.getRunDate();
				header.transactionDate = agreementInfo.getRunDate();

				// This reverses the direction of activate's second line. The unrecognised-fee
				// account is debited here, moving the rounded accrual into the recognised-fee
				// account.
				TransactionLine line = header.newLine();
				line.account = agreementTermAdminFeeFixedInterest.getUnrecognisedFeeAccount();
				line.txChart = agreementTermAdminFeeFixedInterest.getUnrecognisedFeeChart();
				line.narrative = agreementTermAdminFeeFixedInterest.getUnrecognisedFeeDescr();
				line.debit = recognisedFee;

				line = header.newLine();
				line.account = agreementTermAdminFeeFixedInterest.getRecognisedFeeAccount();
				line.txChart = agreementTermAdminFeeFixedInterest.getRecognisedFeeChart();
				line.narrative = agreementTermAdminFeeFixedInterest.getRecognisedFeeDescr();
				line.credit = recognisedFee;

				// Only the credit line is marked for recognition and tagged as the Principal
				// portion.
				line.reflectRecognition = true;
				line.portionType = PortionTypeEnum.Principal;

				AccountTransaction accountTransaction = new AccountTransactionImpl(daoLookup);
				accountTransaction.post(header);

			}

			// Fee interest is checked independently, so it can post even when no fee recognition
			// was posted above.
			if (agreementTermAdminFeeFixedInterest.getInterestApplicable()) {

				long recognisedFeeInterest = Math.round(calculateAccruedFeeInterest());
				if (recognisedFeeInterest > 0l) {

					//
					// Recognise interest on customer if total fee has not been settled
					//
					TransactionHeader header = new TransactionHeader();
					header.referenceTypeEnum = ReferenceTypeEnum.FeeInterestRecognised;
					header.sourceAgreement = agreementInfo.agreement;
					header.sourceAgreementTerm = agreementTerm;
					header.captureDate = agreementInfo.getRunDate();
					header.transactionDate = agreementInfo.getRunDate();

					// Interest is charged to the customer's own account on the debtor chart, the
					// same account that activate debits for the principal.
					TransactionLine line = header.newLine();
					line.account = agreementInfo.agreement.getAccount();
					line.txChart = agreementTermAdminFeeFixedInterest.getDebtorChart();
					line.narrative = agreementTermAdminFeeFixedInterest.getDebtorDescr();
					line.debit = recognisedFeeInterest;

					line = header.newLine();
					line.account = agreementTermAdminFeeFixedInterest.getRecognisedFeeInterestAccount();
					line.txChart = agreementTermAdminFeeFixedInterest.getRecognisedFeeInterestChart();
					line.narrative = agreementTermAdminFeeFixedInterest.getRecognisedFeeInterestDescr();
					line.credit = recognisedFeeInterest;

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

		throw new AccountingSystemException("operation.not.supported", "FixedInterestTransactor.fixedInstalment()");
	}

	/**
	 * Adds the interest accruing up to effectiveDate to the unallocated balance on the
	 * recognised-fee-interest chart before the run date, then subtracts the term's instalment line
	 * balance. For example, 50 + 20 - 30 gives 40. The result is returned without rounding.
	 */
	@Override
	public double minimumPaymentDue(LocalDate effectiveDate) {

		prepare();

		double payment = calculateFutureAccruedInterest(effectiveDate);
		payment += this.daoLookup.getTxBalanceDAO().fetchUnallocatedBalanceByAgreementTermAndChartBeforeDate(agreementTerm, agreementTermAdminFeeFixedInterest.getRecognisedFeeInterestChart(), agreementInfo.getRunDate());
		payment -= this.daoLookup.getTxInstalmentLineDAO().fetchBalanceByAgreementTerm(agreementTerm);

		return payment;

	}

	/**
	 * Settlement is unsupported, so refinancing cannot close this term through this class.
	 */
	@Override
	public void settle(DateTime runDate, DateTime quoteDate, RefinanceLine refinanceLine, PortionTypeEnum portionType, boolean waive) {

		throw new AccountingSystemException("operation.not.supported", "FixedInterestTransactor.close(refinance)");

	}

	@Override
	public long queryRefinance(Refinance refinance, AgreementQueryRefinance agreementQueryRefinance) {

		throw new AccountingSystemException("operation.not.supported", "FixedInterestTransactor.queryRefinance()");

	}

	/**
	 * Only clears the active flag; nothing is posted or reversed.
	 */
	@Override
	public void deactivate() {

		agreementTermAdminFeeFixedInterest.setActive(false);

	}

}
