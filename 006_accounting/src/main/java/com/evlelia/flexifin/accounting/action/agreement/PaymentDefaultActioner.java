/*
 * Records a payment received against an agreement and spreads it over the agreement's balances.
 * execute first checks the argument type. When the run date is before the first instalment due
 * date, it moves that due date, flags the agreement as paid early and lets each IAF term react. A
 * payment dated before the run date undoes existing balance links. A positive amount is then
 * posted as a two-line transaction, its change is wrapped in a saved payment priority, and a
 * balance allocator distributes it.
 */
package com.evlelia.flexifin.accounting.action.agreement;

import com.evlelia.flexifin.accounting.AccountTransaction;
import com.evlelia.flexifin.accounting.AccountTransactionImpl;
import com.evlelia.flexifin.accounting.Utils;
import com.evlelia.flexifin.accounting.action.ActionerArg;
import com.evlelia.flexifin.accounting.action.AgreementActioner;
import com.evlelia.flexifin.accounting.allocator.BalanceAllocator;
import com.evlelia.flexifin.accounting.bo.TransactionHeader;
import com.evlelia.flexifin.accounting.bo.TransactionLine;
import com.evlelia.flexifin.accounting.bo.TxChangeReference;
import com.evlelia.flexifin.accounting.calculator.CalculatorFactory;
import com.evlelia.flexifin.accounting.calculator.term.adminfee.IAFTransactor;
import com.evlelia.flexifin.accounting.dao.EmployerPeriodDAO;
import com.evlelia.flexifin.accounting.domain.AccountingPeriod;
import com.evlelia.flexifin.accounting.domain.AgreementAction;
import com.evlelia.flexifin.accounting.domain.AgreementActionPayment;
import com.evlelia.flexifin.accounting.domain.AgreementTermAdminFeeIAF;
import com.evlelia.flexifin.accounting.domain.EmployerPeriod;
import com.evlelia.flexifin.accounting.domain.PaymentPriority;
import com.evlelia.flexifin.accounting.domain.Refinance;
import com.evlelia.flexifin.accounting.domain.TxBalanceLink;
import com.evlelia.flexifin.accounting.exception.AccountingBusinessException;
import com.evlelia.flexifin.accounting.helper.AgreementHelper;
import com.evlelia.flexifin.accounting.shared.enums.ReferenceTypeEnum;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;

public class PaymentDefaultActioner extends AgreementActioner {

	/**
	 * The same object as the inherited agreementAction, cast once in the constructor, so any other
	 * action type makes the constructor throw ClassCastException.
	 */
	AgreementActionPayment agreementActionPayment = null;

	public PaymentDefaultActioner(AgreementHelper.AgreementInfo agreementInfo,
								  AgreementAction agreementAction) {
		super(agreementInfo, agreementAction);
		this.agreementActionPayment = (AgreementActionPayment) agreementAction ;
	}
	
	/**
	 * Marks the action active and persists it; the run date is not used.
	 */
	@Override
	public void activate(DateTime runDate){
		this.agreementAction.activate();
		this.daoLookup.getAgreementActionDAO().merge(this.agreementAction);
	}
	
	@Override
	public void execute(DateTime runDate, ActionerArg arg) {
		// Checked first, so a wrong argument type changes nothing.
		if (!(arg instanceof PaymentDefaultArg))
			throw new AccountingBusinessException("accounting.invalid.actioner.argument", arg.getClass().getSimpleName());
		
		/**
		 * Fetch all the IAF terms and handle the early payment here.
		 */
		if (isThisEarlyInstalment(runDate)){
			// The new due date comes from the scheduler's run date when scheduler info exists,
			// otherwise from the agreement info's run date, not from the runDate parameter.
			LocalDate feid = Utils.getMonthEndDate(getRunDate()).toLocalDate();
			this.agreementInfo.agreement.setFirstInstalmentDueDate(feid);
			this.agreementInfo.agreement.setEarlyPayment(true);
			this.daoLookup.getAgreementDAO().merge(this.agreementInfo.agreement);
			// Runs even for a zero amount, because this branch comes before the amount check; each
			// IAF term gets its own transactor and is handed the payment date.
			List<AgreementTermAdminFeeIAF> iafTerms =  this.daoLookup.getAgreementTermIAFDAO().fetchByAgreement(this.agreementInfo.agreement);
			for (AgreementTermAdminFeeIAF iaf: iafTerms){
				IAFTransactor iafTransactor =   (IAFTransactor) CalculatorFactory.generateTransactor(iaf, this.agreementInfo);
				iafTransactor.handleEarlyPayment(((PaymentDefaultArg)arg).getPaymentDate());
			}
		}
		PaymentDefaultArg paymentDefaultArg = (PaymentDefaultArg) arg;

		//handle any back dated payments.
		if(isBackDatedPayment(runDate, paymentDefaultArg)){

			// For each link the DAO returns for this agreement and payment date, the linked amount
			// is taken back off both the balance and the change, both are flagged as not fully
			// allocated and saved, and the link is deleted, leaving those amounts free for the
			// allocator run below.
			List<TxBalanceLink> txBalanceLinkList = this.daoLookup.getTxBalanceLinkDAO()
					.fetchListByAgreementAndTransactionDateOrderTransactionDateDesc(this.agreementInfo.agreement,
							paymentDefaultArg.getPaymentDate());

			for(TxBalanceLink  link : txBalanceLinkList){
				//unallocate balanceLink in balance
				link.getTxBalance().unallocate(link.getAmount());
				link.getTxBalance().setFullyAllocated(false);
				this.daoLookup.getTxBalanceDAO().merge( link.getTxBalance());
				//unallocate balanceLink in change
				link.getTxChange().unallocateBalance(link.getAmount());
				link.getTxChange().setBalanceFullyAllocated(false);
				this.daoLookup.getTxChangeDAO().merge(link.getTxChange());

				this.daoLookup.getTxBalanceLinkDAO().delete(link);
			}
		}


		// Zero or negative amounts post and allocate nothing, though the early-payment and
		// back-dated steps above have already run.
		if (paymentDefaultArg.getAmount() >0){
			/**
			 * First, post the payment from the source account against the agreement's debtor account.
			 */
			TransactionHeader header = new TransactionHeader();
			header.referenceTypeEnum = ReferenceTypeEnum.PaymentReceived;
			header.sourceAgreement = this.agreementInfo.agreement;
			header.sourceAgreementAction = this.agreementAction;
			header.captureDate = runDate;
			header.transactionDate = ((PaymentDefaultArg)arg).getPaymentDate();
			header.accountingPeriod = this.determineAccountingPeriod(this.agreementInfo.agreement.getAccount().getEmployerId(), runDate, ((PaymentDefaultArg)arg).getPaymentDate());
			TransactionLine line = header.newLine();
			line.account = ((AgreementActionPayment)this.agreementAction).getSourceAccount();
			line.txChart = ((AgreementActionPayment)this.agreementAction).getSourceChart();
			// Example: narrative Salary with source description Bank gives Salary.Bank; without a
			// narrative only the source description is used.
			line.narrative = ((PaymentDefaultArg)arg).getNarrative() != null ?
							((PaymentDefaultArg)arg).getNarrative() + "." + ((AgreementActionPayment)this.agreementAction).getSourceDescr() :
							((AgreementActionPayment)this.agreementAction).getSourceDescr();

			// The source account is debited and the agreement's account credited with the same
			// amount, so the two lines balance; only this debit line sets the reflect flags.
			line.debit = ((PaymentDefaultArg)arg).getAmount();
			line.reflectOnMaster = true;
			line.reflectChange = true;
			line = header.newLine();
			line.account = this.agreementInfo.agreement.getAccount();
			line.txChart = ((AgreementActionPayment)this.agreementAction).getDebtorChart();
			line.narrative = ((AgreementActionPayment)this.agreementAction).getDebtorDescr();
			line.credit = ((PaymentDefaultArg) arg).getAmount();
			AccountTransaction accountTransaction = new AccountTransactionImpl(this.daoLookup);
			TxChangeReference txChangeReference = new TxChangeReference();
			// post fills txChangeReference with the change it creates, which the payment priority
			// links to, so posting must come first.
			accountTransaction.post(header, txChangeReference);

			/**
			 * Create payment priority including  txChange created by the accountTransaction
			 * and save to the table.
			 */

			PaymentPriority paymentPriority = new PaymentPriority();
			paymentPriority.setTxChange(txChangeReference.txChange);
			if(paymentDefaultArg.allocationPriority != null)
				paymentPriority.setPriorityList((ArrayList) paymentDefaultArg.allocationPriority);
			this.daoLookup.getPaymentPriorityDAO().save(paymentPriority);

			/**
			 * Then allocate the posted payment to the agreement's balances.
			 */
			BalanceAllocator balanceAllocator = new BalanceAllocator(this.daoLookup, this.agreementInfo);
			// The allocator gets the payment date and the saved priority, which names the change
			// created by the posting above.
			balanceAllocator.run(paymentDefaultArg.getPaymentDate(),paymentPriority, false);

		}

	}

	/**
	 * Uses the accounting period of the employer period holding the capture date when there is
	 * one, and otherwise the period holding the transaction date, or null if neither exists.
	 * Example: a payment dated in an earlier period but captured today is booked in today's
	 * period.
	 */
	private AccountingPeriod determineAccountingPeriod(Long employerId, DateTime captureDate, DateTime transactionDate) {
		AccountingPeriod period = null;
		EmployerPeriodDAO employerPeriodDAO = this.daoLookup.getEmployerPeriodDAO();
		EmployerPeriod capturePeriod = employerPeriodDAO.fetchEmployerPeriodByDate(employerId, captureDate.toLocalDate());
		EmployerPeriod transactionPeriod = employerPeriodDAO.fetchEmployerPeriodByDate(employerId, transactionDate.toLocalDate());
		if (capturePeriod == null) {
			if (transactionPeriod != null) {
				period = transactionPeriod.getAccountingPeriod();
			}
		}
		else {
			if (capturePeriod.equals(transactionPeriod)) {
				period = capturePeriod.getAccountingPeriod();
			}
			else {
				period = employerPeriodDAO.fetchEmployerPeriodByDate(employerId, captureDate.toLocalDate()).getAccountingPeriod();
			}
		}
		return period;
	}

	/**
	 * Check to see that is this the first/early instalment, i.e. the run date falls before the first instalment due date.
	 */
	private boolean isThisEarlyInstalment(DateTime runDate){
		// True only when the run date's day is strictly before the first instalment due date, so a
		// run on the due date itself is not early.
		LocalDate feid = this.agreementInfo.agreement.getFirstInstalmentDueDate();
		return runDate.toLocalDate().isBefore(feid);
	}

	private DateTime getRunDate(){
		if (this.agreementInfo.schedulerInfo != null)
			return this.agreementInfo.schedulerInfo.runDate;
		else
			return this.agreementInfo.getRunDate();
	}

	private boolean isBackDatedPayment(DateTime runDate, PaymentDefaultArg paymentDefaultArg) {
		// A missing payment date is never back-dated; the comparison uses the full date-time, so
		// an earlier time on the same day also counts.
		return (paymentDefaultArg.getPaymentDate() != null && paymentDefaultArg.getPaymentDate().isBefore(runDate));
	}

	@Override
	public long refinance(Refinance refinance) {
		// Returns the negated unallocated balance of this payment action, e.g. 500 unallocated
		// gives -500.
		Long balance = this.daoLookup.getTxBalanceDAO()
				.fetchUnallocatedBalanceByAgreementAction(this.agreementActionPayment);
		return 0 - balance.longValue();
	}

}
