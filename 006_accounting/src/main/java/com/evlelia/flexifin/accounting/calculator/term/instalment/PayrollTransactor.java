/*
 * Posts month-end instalments for a payroll agreement and handles its settlement and refinance. On
 * a month-end run, trigger saves an empty instalment and has each non-instalment term fill in its
 * fixed portion through its own transactor. Each payroll partial-interest principal term then
 * balances the instalment against its linked fee terms, and the balance allocator allocates
 * instalments. Settlement backs out instalment links up to the quote date, refinance querying sums
 * those links, and createRefinanceInstalment posts one principal line and deactivates this term.
 */
package com.evlelia.flexifin.accounting.calculator.term.instalment;

import com.evlelia.flexifin.accounting.Utils;
import com.evlelia.flexifin.accounting.allocator.BalanceAllocator;
import com.evlelia.flexifin.accounting.calculator.CalculatorFactory;
import com.evlelia.flexifin.accounting.calculator.TermTransactor;
import com.evlelia.flexifin.accounting.calculator.term.principal.PrincipalTermTransactor;
import com.evlelia.flexifin.accounting.domain.AgreementQueryRefinance;
import com.evlelia.flexifin.accounting.domain.AgreementTerm;
import com.evlelia.flexifin.accounting.domain.AgreementTermAdminFeeAval;
import com.evlelia.flexifin.accounting.domain.AgreementTermAdminFeeFixedTermPartialInterestPayroll;
import com.evlelia.flexifin.accounting.domain.AgreementTermAdminFeeInsurance;
import com.evlelia.flexifin.accounting.domain.AgreementTermInstalment;
import com.evlelia.flexifin.accounting.domain.AgreementTermPrincipalFixedTermPartialInterestPayroll;
import com.evlelia.flexifin.accounting.domain.Refinance;
import com.evlelia.flexifin.accounting.domain.RefinanceLine;
import com.evlelia.flexifin.accounting.domain.TxInstalment;
import com.evlelia.flexifin.accounting.domain.TxInstalmentLine;
import com.evlelia.flexifin.accounting.domain.TxInstalmentLink;
import com.evlelia.flexifin.accounting.enums.InstalmentStatusEnum;
import com.evlelia.flexifin.accounting.enums.PortionTypeEnum;
import com.evlelia.flexifin.accounting.exception.AccountingSystemException;
import com.evlelia.flexifin.accounting.helper.AgreementHelper;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;

public class PayrollTransactor extends PayrollCalculator implements
		TermTransactor, InstalmentTransactor {

	public PayrollTransactor(AgreementHelper.AgreementInfo agreementInfo,
			AgreementTerm agreementTerm) {
		
		super(agreementInfo, agreementTerm);
		
	}

	@Override
	public void activate() {
		
		// DO NOTHING HERE.
		
	}
	
	/**
	 * Generate the month end instalment, let the other agreement terms fill it in
	 * and allocate it.
	 */

	@Override
	public void trigger(boolean haveTransactionsOccurred) {

		// Inactive terms, agreements without a first due date and runs that are not month end
		// produce no instalment.
		if (!this.agreementTerm.isActive())
			return;
		
		if (this.agreementTerm.getAgreement().getFirstInstalmentDueDate() == null)
			return;
		
		if (!agreementInfo.schedulerInfo.isMonthEnd)
			return;
		
		// This is the last day of the month before the first due date, so a first due date in
		// March gives the last day of February.
		LocalDate instalmentStartDate = this.agreementTerm.getAgreement().getFirstInstalmentDueDate().minusMonths(1).dayOfMonth().withMaximumValue();

		// Proceeds only when the run date is on or after that start date.
		if (!(instalmentStartDate.isEqual(agreementInfo.getRunDate().toLocalDate()) ||
				instalmentStartDate.isBefore(agreementInfo.getRunDate().toLocalDate())))
			
			return;
	
		// Numbering counts only non-cancelled instalments. With a term of 12 and 12 already
		// posted, this gives 13, which exceeds the term, so nothing more is generated.
		long instalmentNumber = daoLookup.getTxInstalmentDAO().fetchNonCancelledCountByAgreement(this.agreementTerm.getAgreement()) + 1;
		
		if (instalmentNumber > this.agreementTerm.getTerm())
			return;
		
		this.prepare();
		
		LocalDate effectiveDate;
		
		// If the run date is on or past the effective day normalised into the run month, the
		// effective date rolls into the next month. Otherwise it stays in the run month.
		if (agreementInfo.getRunDate().toLocalDate().isAfter(Utils.getNormalisedDate(agreementInfo.getRunDate(), this.agreementTermInstalment.getEffectiveDay())) ||
				agreementInfo.getRunDate().toLocalDate().equals(Utils.getNormalisedDate(agreementInfo.getRunDate(), this.agreementTermInstalment.getEffectiveDay()))) {
			
			effectiveDate = Utils.getNormalisedDate(agreementInfo.getRunDate().plusMonths(1), this.agreementTermInstalment.getEffectiveDay());
			
		} else {
			
			effectiveDate = Utils.getNormalisedDate(agreementInfo.getRunDate(), this.agreementTermInstalment.getEffectiveDay());
			
		}
	
		// The instalment starts at zero and is flagged fully allocated. It is saved before the
		// other terms are called, and they all receive this same instance.
		TxInstalment txInstalment = new TxInstalment();
	    txInstalment.setAgreement(this.agreementInfo.agreement);
	    txInstalment.setAmount(0L);
	    txInstalment.setFullyAllocated(true);
	    txInstalment.setCreatedDate(this.agreementInfo.getRunDate());
	    txInstalment.setEffectiveDate(effectiveDate);
	    txInstalment.setStatus(InstalmentStatusEnum.Available);
	    
	    daoLookup.getTxInstalmentDAO().save(txInstalment);
	    
	    List<AgreementTerm> principalPartialTermList = new ArrayList<AgreementTerm>();
	    
	    for (AgreementTerm agreementTerm : this.agreementInfo.agreement.getAgreementTerms()) {
	    	
	    	// Skipping instalment-compatible terms keeps this term, and any other instalment term,
	    	// out of the fill-in loop.
	    	if (agreementTerm.isCompatible(AgreementTermInstalment.class))
	    		continue;
	    	
	    	// The exact class is compared, so subclasses are not collected for balancing.
	    	// Collected principal terms still get their own fixedInstalment call below.
	    	if (agreementTerm.getClass() == AgreementTermPrincipalFixedTermPartialInterestPayroll.class)
	    		principalPartialTermList.add(agreementTerm);
	    	
	    	// The factory result is cast, so it must implement TermTransactor for every
	    	// non-instalment term on the agreement.
	    	TermTransactor transactor = (TermTransactor) CalculatorFactory.generateTransactor(agreementTerm, agreementInfo);
	    	
	    	transactor.fixedInstalment(txInstalment);
	    	
	    }
	    
	    List<AgreementTerm> partialTermList = new ArrayList<AgreementTerm>();
	    
	    for (AgreementTerm principalTerm : principalPartialTermList) {
	    	
	    	// The list is reused and cleared for each principal term, so each balancing call sees
	    	// only that term's fee terms.
	    	partialTermList.clear();
	    	
		    for (AgreementTerm agreementTerm : this.agreementInfo.agreement.getAgreementTerms()) {
		    	
		    	// Fee terms are matched by exact class and by reference identity of their
		    	// principal term, not by equality.
		    	if (agreementTerm.getClass() == AgreementTermAdminFeeFixedTermPartialInterestPayroll.class &&
		    			((AgreementTermAdminFeeFixedTermPartialInterestPayroll) agreementTerm).getPrincipalTerm() == principalTerm) {
		    		
		    		partialTermList.add(agreementTerm);
			    	
		    	} else if (agreementTerm.getClass() == AgreementTermAdminFeeAval.class &&
		    			((AgreementTermAdminFeeAval) agreementTerm).getPrincipalTerm() == principalTerm) {
		    		
		    		partialTermList.add(agreementTerm);
			    	
		    	} else if (agreementTerm.getClass() == AgreementTermAdminFeeInsurance.class &&
		    			((AgreementTermAdminFeeInsurance) agreementTerm).getPrincipalTerm() == principalTerm) {
		    		
		    		partialTermList.add(agreementTerm);
			    	
		    	}
		    	
		    }
		    
		    // Balancing runs only after every term has added its fixed portion, so it works on the
		    // filled-in instalment.
		    PrincipalTermTransactor principalTransactor = (PrincipalTermTransactor) CalculatorFactory.generateTransactor(principalTerm, agreementInfo);
		    
		    // Balance the instalment.
		    
		    principalTransactor.balanceInstalment(txInstalment, partialTermList);
		    
	    }
	    
	    // Allocation runs last, after all balancing is done.
	    BalanceAllocator balanceAllocator = new BalanceAllocator(daoLookup, agreementInfo);
	    
	    balanceAllocator.runTxInstalmentOnly(agreementInfo.getRunDate(), null);
	    
	}

	/**
	 * WITHDRAWAL OF FIXED INSTALMENT NOT SUPPORTED HERE.
	 */
	
	@Override
	public void fixedInstalment(TxInstalment txInstalment) {
		
		// Payroll instalments are built by trigger, so a direct request for this term's fixed
		// portion throws.
		throw new AccountingSystemException("operation.not.supported", "PayrollTransactor.fixedInstalment()");
		
	}
	
	/**
	 * NO REQUIREMENT TO CALCULATE MINIMUM PAYMENT DUE HERE.
	 */
	
	@Override
	public double minimumPaymentDue(LocalDate effectiveDate) {
		
		// This operation is not supported for payroll terms and always throws.
		throw new AccountingSystemException("operation.not.supported", "PayrollTransactor.minimumPaymentDue()");
		
	}

	/**
	 * Unallocate the instalment links up to the quote date and disable future instalments.
	 */
	
	@Override
	public void settle(DateTime runDate, DateTime quoteDate,
			RefinanceLine refinanceLine, PortionTypeEnum portionType, boolean waive) {
		
		// Fetches the agreement's links up to the quote date, newest transaction first.
		List<TxInstalmentLink> txInstalmentLinkList = daoLookup.getTxInstalmentLinkDAO().fetchListByAgreementAndEffectiveDateOrderTransactionDateDesc(agreementInfo.agreement, quoteDate.toLocalDate());
		
		for (TxInstalmentLink link : txInstalmentLinkList) {
			
			// Each link's amount is backed out of both its instalment and its transaction change.
			// Both are then marked not fully allocated and merged, and the link is deleted.
			link.getTxInstalment().unallocate(link.getAmount());
			
			link.getTxInstalment().setFullyAllocated(false);
			
			daoLookup.getTxInstalmentDAO().merge(link.getTxInstalment());
			
			link.getTxChange().unallocateInstalment(link.getAmount());
			
			link.getTxChange().setInstalmentFullyAllocated(false);
			
			daoLookup.getTxChangeDAO().merge(link.getTxChange());
			
			daoLookup.getTxInstalmentLinkDAO().delete(link);
			
		}
		
		// Instalments after the quote date are disabled, so none of them stay open once the
		// agreement is settled.
		daoLookup.getTxInstalmentDAO().disableFutureInstalmentsByAgreement(agreementInfo.agreement, quoteDate.toLocalDate());
		
	}

	/**
	 * Add the negated instalment link amounts up to the run date to the refinance.
	 */

	@Override
	public long queryRefinance(Refinance refinance,
			AgreementQueryRefinance agreementQueryRefinance) {
		
		// Unlike settle, this query cuts off at the run date rather than a quote date.
		List<TxInstalmentLink> txInstalmentLinkList = daoLookup.getTxInstalmentLinkDAO().fetchListByAgreementAndEffectiveDateOrderTransactionDateDesc(agreementInfo.agreement, agreementInfo.getRunDate().toLocalDate());
		
		long instalmentBalance = 0L;
		
		for (TxInstalmentLink link : txInstalmentLinkList) {
			
			// Link amounts are negated, so links of 300 and 200 give a balance of -500.
			instalmentBalance += -link.getAmount();
			
		}
		
		// A refinance line of portion type Interest is recorded only for a negative balance. A
		// zero or positive balance is still added to the refinance total, which is merged in every
		// case.
		if (instalmentBalance < 0) {
			
			RefinanceLine refinanceLine = new RefinanceLine();
			refinanceLine.setRefinance(refinance);
			refinanceLine.setAgreementTerm(this.agreementTerm);
			refinanceLine.setAmount(instalmentBalance);
			refinanceLine.setUnrecognised(0L);
			refinanceLine.setPortionType(PortionTypeEnum.Interest);
			
			daoLookup.getRefinanceLineDAO().save(refinanceLine);
			
			refinance.addLine(refinanceLine);
			
		}

		refinance.addAmount(instalmentBalance);
		
		daoLookup.getRefinanceDAO().merge(refinance);
		
		return instalmentBalance;
		
	}

	/**
	 * Deactivate agreement term from future calculations.
	 */
	
	@Override
	public void deactivate() {
		
		// Only the active flag changes, and trigger returns at its first check once it is false.
		agreementTermInstalment.setActive(false);
		
	}

	/**
	 * Create a refinance instalment for the given balance.
	 * 
	 */
	
	@Override
	public void createRefinanceInstalment(long amount) {
		
		// Unlike month-end instalments, this one carries the full amount, is left unallocated and
		// takes effect on the run date.
		TxInstalment txInstalment = new TxInstalment();
		txInstalment.setAgreement(agreementInfo.agreement);
		txInstalment.setAmount(amount);
		txInstalment.setFullyAllocated(false);
		txInstalment.setCreatedDate(agreementInfo.getRunDate());
		txInstalment.setEffectiveDate(agreementInfo.getRunDate().toLocalDate());
		txInstalment.setStatus(InstalmentStatusEnum.Available);
		
		TxInstalmentLine txInstalmentLine = new TxInstalmentLine();
		txInstalmentLine.setTxInstalment(txInstalment);
		txInstalmentLine.setAgreementTerm(agreementTerm);
		txInstalmentLine.setAmount(amount);
		txInstalmentLine.setPortionType(PortionTypeEnum.Principal);
		
		txInstalment.add(txInstalmentLine);
		
		// The instalment is saved before its line, which refers to it.
		daoLookup.getTxInstalmentDAO().save(txInstalment);
		
		daoLookup.getTxInstalmentLineDAO().save(txInstalmentLine);
		
		// The term is deactivated once the refinance instalment exists, so later trigger calls
		// post nothing.
		agreementTermInstalment.setActive(false);
		
	}

	
}
