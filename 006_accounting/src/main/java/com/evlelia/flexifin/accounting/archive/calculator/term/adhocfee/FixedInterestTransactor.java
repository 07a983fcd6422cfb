/*
 * Posts ad-hoc fee revenue and the month-end recognition of fixed-rate fee interest for one
 * agreement term. trigger acts only at month end and only when interest is applicable. It runs
 * prepare, rounds the result of calculateAccruedFeeInterest to whole cents and posts it as a
 * two-line transaction that debits the agreement's account and credits the recognised fee interest
 * account. adhoc posts a given fee amount the same way against the recognised fee account.
 * Instalment, minimum payment, settlement and refinance queries throw AccountingSystemException.
 */
package com.evlelia.flexifin.accounting.archive.calculator.term.adhocfee;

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

public class FixedInterestTransactor extends FixedInterestCalculator implements TermTransactor {

	public FixedInterestTransactor(AgreementHelper.AgreementInfo agreementInfo, AgreementTerm agreementTerm) {
		super(agreementInfo, agreementTerm);
	}

	@Override
	public void activate() {
	}

	@Override
	public void trigger(boolean haveTransactionsOccurred) {

		// haveTransactionsOccurred does not affect this method; only the month-end flag and the
		// term's interest flag decide whether anything is posted.
		if (agreementInfo.schedulerInfo.isMonthEnd && agreementTermAdhocFeeFixedInterest.getInterestApplicable()) {

			// Initialise any objects required in the calculation
			prepare();

			// Math.round rounds half up, so an accrual of 1234.5 cents posts 1235, and one of 0.4
			// cents rounds to 0 and posts nothing.
			long recognisedFeeInterest = Math.round(calculateAccruedFeeInterest());  // in cents
			if (recognisedFeeInterest > 0) {

			    TransactionHeader header = new TransactionHeader();
			    header.referenceTypeEnum = ReferenceTypeEnum.FeeInterestRecognised;
			    header.sourceAgreement = agreementInfo.agreement;
			    header.sourceAgreementTerm = agreementTerm;
			    header.captureDate = agreementInfo.getRunDate();
			    header.transactionDate = agreementInfo.getRunDate();
			    // Debit line on the agreement's own account, under the term's debtor chart.
			    TransactionLine line = header.newLine();
			    line.account = agreementInfo.agreement.getAccount();
			    line.txChart = agreementTermAdhocFeeFixedInterest.getDebtorChart();
			    line.narrative = agreementTermAdhocFeeFixedInterest.getDebtorDescr();
			    line.debit = recognisedFeeInterest;
			    // Credit line for the same amount, so the header balances; only this line is
			    // flagged to reflect on the master and on the balance.
			    line = header.newLine();
			    line.account = agreementTermAdhocFeeFixedInterest.getRecognisedFeeInterestAccount();
			    line.txChart = agreementTermAdhocFeeFixedInterest.getRecognisedFeeInterestChart();
			    line.narrative = agreementTermAdhocFeeFixedInterest.getRecognisedFeeInterestDescr();
			    line.credit = recognisedFeeInterest;
				line.reflectOnMaster = true;
				line.reflectOnBalance = true;
		        // A new AccountTransactionImpl is built for each posting, sharing this
		        // calculator's daoLookup.
		        AccountTransaction accountTransaction = new AccountTransactionImpl(daoLookup);
			    accountTransaction.post(header);
			}
		}
	}

	/**
	 * This term type supports none of the instalment, payment-due, settlement or refinance
	 * operations; each one throws with the operation.not.supported key.
	 */
	@Override
	public void fixedInstalment(TxInstalment txInstalment) {
		throw new AccountingSystemException("operation.not.supported", "FixedInterestTransactor.fixedInstalment()");
	}

	@Override
	public double minimumPaymentDue(LocalDate effectiveDate) {
		throw new AccountingSystemException("operation.not.supported", "FixedInterestTransactor.minimumPaymentDue()");
	}

	@Override
	public void settle(DateTime runDate, DateTime quoteDate, RefinanceLine refinanceLine, PortionTypeEnum portionType, boolean waive) {
		throw new AccountingSystemException("operation.not.supported", "FixedInterestTransactor.close(refinance)");
	}

	@Override
	public long queryRefinance(Refinance refinance, AgreementQueryRefinance agreementQueryRefinance) {
		throw new AccountingSystemException("operation.not.supported", "FixedInterestTransactor.queryRefinance()");
	}
	
    @Override
    public void deactivate() {
        // Only clears the term's active flag; no transaction is posted and nothing is merged here.
        agreementTermAdhocFeeFixedInterest.setActive(false);
    }

    // Recognise ad-hoc fee as revenue
    public void adhoc(AgreementTerm agreementTerm, long amount, String reference, DateTime runDate) {

		// Initialise any objects required in the calculation
		prepare();

		// An amount of zero or less posts nothing.
		if (amount > 0) {
		    TransactionHeader header = new TransactionHeader();
		    header.referenceTypeEnum = ReferenceTypeEnum.AdhocFeeRecognised;
		    header.sourceAgreement = agreementInfo.agreement;
		    // The header names the agreementTerm argument, while the accounts, charts and
		    // narratives come from this calculator's own term.
		    header.sourceAgreementTerm = agreementTerm;
		    header.captureDate = runDate;
		    header.transactionDate = runDate;
		    header.reference = reference;
		    TransactionLine line = header.newLine();
		    line.account = agreementInfo.agreement.getAccount();
		    line.txChart = agreementTermAdhocFeeFixedInterest.getDebtorChart();
		    line.narrative = agreementTermAdhocFeeFixedInterest.getDebtorDescr();
		    line.debit = amount;
		    line = header.newLine();
		    line.account = agreementTermAdhocFeeFixedInterest.getRecognisedFeeAccount();
		    line.txChart = agreementTermAdhocFeeFixedInterest.getRecognisedFeeChart();
		    line.narrative = agreementTermAdhocFeeFixedInterest.getRecognisedFeeDescr();
		    line.credit = amount;
			line.reflectOnMaster = true;
			line.reflectOnBalance = true;
	        AccountTransaction accountTransaction = new AccountTransactionImpl(daoLookup);
		    accountTransaction.post(header);
		}
    }

}
