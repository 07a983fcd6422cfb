/*
 * Defines the base for arrears calculators on top of TermCalculator. prepare, getArrearsTotal and
 * both calculateArrearsPrincipal overloads throw AccountingSystemException with the
 * "operation.not.supported" key, so subclasses must override the ones they support.
 * fixedInstalment, quote and getLoanInfo return neutral values instead. fetchEmployerPeriod uses
 * the inherited daoLookup and agreementInfo to find the employer period covering a payment date.
 */
package com.evlelia.flexifin.accounting.calculator.term.arrears;

import com.evlelia.flexifin.accounting.calculator.TermCalculator;
import com.evlelia.flexifin.accounting.domain.AccountQuote;
import com.evlelia.flexifin.accounting.domain.Agreement;
import com.evlelia.flexifin.accounting.domain.AgreementTerm;
import com.evlelia.flexifin.accounting.domain.EmployerPeriod;
import com.evlelia.flexifin.accounting.exception.AccountingSystemException;
import com.evlelia.flexifin.accounting.helper.AgreementHelper;
import com.evlelia.flexifin.accounting.shared.dto.LoanInfoPortionDTO;

import java.util.List;

import org.joda.time.LocalDate;

/**
 * The minimum requirements for an arrears based calculator. ArrearCalculators will only implement a subsection of the available operations.
 * The others will throw {@link AccountingSystemException} errors if involked accidently.
 */
public class ArrearsCalculator extends TermCalculator {

	protected ArrearsCalculator(AgreementHelper.AgreementInfo agreementinfo, AgreementTerm agreementTerm) {
		super(agreementinfo, agreementTerm);
	}

	@Override
	protected void prepare() {
		// The exception carries the message key and the method name, so an unsupported call can be
		// traced to the operation that caused it.
		throw new AccountingSystemException("operation.not.supported", "ArrearsCalculator.prepare()");
	}
	
	public long getArrearsTotal(){
		throw new AccountingSystemException("operation.not.supported", "ArrearsCalculator.getArrearsTotal()");
	}
	
	public long calculateArrearsPrincipal(LocalDate runDate){
		throw new AccountingSystemException("operation.not.supported", "ArrearsCalculator.calculateArrearsPrincipal()");
	}
	
	public long calculateArrearsPrincipal(Agreement agreement, LocalDate runDate){
		throw new AccountingSystemException("operation.not.supported", "ArrearsCalculator.calculateArrearsPrincipal()");
	}

	@Override
	public long fixedInstalment() {
		// Returns zero rather than throwing, so this operation is safe to call on any arrears
		// calculator.
		return 0;
	}

	@Override
	public double quote(AccountQuote quote) {
		return 0;
	}

	/**
	 * Uses the employer id from the agreement's account, so a missing account fails before the DAO
	 * is reached.
	 */
	protected EmployerPeriod fetchEmployerPeriod(LocalDate paymentDate) {
		return daoLookup.getEmployerPeriodDAO().fetchEmployerPeriodByDate(agreementInfo.agreement.getAccount()
				.getEmployerId(), paymentDate);
	}

	@Override
	public List<LoanInfoPortionDTO> getLoanInfo() {
		// Returns null, not an empty list, so callers must check for null.
		return null;
	}

}
