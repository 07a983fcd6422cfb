/*
 * Posts an accounting transaction. It validates the request, saves a header, then saves one line
 * per request line, and each line's flags decide which extra records are also written. Those
 * records can be a master account entry with a running balance, a change record, a balance record,
 * a provision record, a recognition against an existing provision balance, and a principal record.
 * The class-level Spring transaction covers each public method. The three shorter overloads only
 * supply empty reference holders to the full method, which fills them so callers can reach the
 * created change and provision records.
 */
package com.evlelia.flexifin.accounting;

import com.evlelia.flexifin.accounting.bo.TransactionHeader;
import com.evlelia.flexifin.accounting.bo.TransactionLine;
import com.evlelia.flexifin.accounting.bo.TxChangeReference;
import com.evlelia.flexifin.accounting.bo.TxProvisionReference;
import com.evlelia.flexifin.accounting.dao.DAOLookup;
import com.evlelia.flexifin.accounting.domain.Account;
import com.evlelia.flexifin.accounting.domain.AccountingPeriod;
import com.evlelia.flexifin.accounting.domain.TxAccount;
import com.evlelia.flexifin.accounting.domain.TxBalance;
import com.evlelia.flexifin.accounting.domain.TxChange;
import com.evlelia.flexifin.accounting.domain.TxHeader;
import com.evlelia.flexifin.accounting.domain.TxLine;
import com.evlelia.flexifin.accounting.domain.TxPrincipal;
import com.evlelia.flexifin.accounting.domain.TxRecognition;

import org.hibernate.LockMode;
import org.springframework.transaction.annotation.Transactional;

@Transactional(value="accountingTransactionManager")
public class AccountTransactionImpl implements AccountTransaction {

	/**
	 * Single source of every DAO this class uses, supplied through the constructor.
	 */
	DAOLookup daoLookup = null;

	public AccountTransactionImpl(DAOLookup daoLookup) {
		this.daoLookup = daoLookup;
	}

	@Override
	public TxHeader post(TransactionHeader transactionHeader) {
		// need to get these in a more idiomatic way?
		TxProvisionReference txProvisionReference = new TxProvisionReference();
		TxChangeReference txChangeReference = new TxChangeReference();
		// Both holders are new here, so anything the full method stores in them is unreachable to
		// this caller, who gets only the returned header.
		return post(transactionHeader, txProvisionReference, txChangeReference);
	}

	@Override
	public TxHeader post(TransactionHeader transactionHeader, TxChangeReference txChangeReference) {
		// need to get this in a more idiomatic way?
		TxProvisionReference txProvisionReference = new TxProvisionReference();
		return post(transactionHeader, txProvisionReference, txChangeReference);
	}

	@Override
	public TxHeader post(TransactionHeader transactionHeader, TxProvisionReference txProvisionReference) {
		// need to get this in a more idiomatic way?
		TxChangeReference txChangeReference = new TxChangeReference();
		return post(transactionHeader, txProvisionReference, txChangeReference);
	}

	/**
	 * The validator runs before anything is saved. If several lines set reflectChange or
	 * reflectProvision, each later record overwrites the earlier one in its reference, so the
	 * caller sees only the last.
	 */
	@Override
	public TxHeader post(TransactionHeader transactionHeader, TxProvisionReference txProvisionReference,
			TxChangeReference txChangeReference) {

		// Start the arduous process of validating tx before posting
		ValidatorFactory.getValidatorImpl(daoLookup).preValidate(transactionHeader);

		// Post the transaction (once off)
		TxHeader txHeader = new TxHeader();
		txHeader.setTransactionDate(transactionHeader.transactionDate);
		txHeader.setReferenceType(transactionHeader.referenceTypeEnum);
		txHeader.setReference(transactionHeader.reference);
		txHeader.setCaptureDate(transactionHeader.captureDate);
		// An explicit period on the request wins; otherwise the active period is looked up by the
		// calendar date of transactionDate.
		AccountingPeriod accountingPeriod = transactionHeader.accountingPeriod;
		if (accountingPeriod == null) {
			accountingPeriod = daoLookup.getAccountingPeriodDAO().fetchActive(transactionHeader.transactionDate.toLocalDate());
		}
		txHeader.setAccountingPeriod(accountingPeriod);
		// The header is saved before the loop so every line, change and balance row can point at
		// it.
		daoLookup.getTxHeaderDAO().save(txHeader);

		// materialize each line
		long balance = 0;
		TxLine txLine = null;
		for (TransactionLine line : transactionHeader.lines) {
			txLine = new TxLine();
			txLine.setAccount(line.account);
			// The line takes its source agreement from the request header, while the extra records
			// below take it from line.header.
			txLine.setSourceAgreement(transactionHeader.sourceAgreement);
			txLine.setNarrative(line.narrative);
			txLine.setTxHeader(txHeader);
			txLine.setTxChart(line.txChart);
			txLine.setReference(line.reference);
			txLine.setReferenceType(transactionHeader.referenceTypeEnum);
			txLine.setDebit(line.debit);
			txLine.setCredit(line.credit);
			txLine.setTransactionDate(transactionHeader.transactionDate);
			daoLookup.getTxLineDAO().save(txLine);
			// The line is attached to the header in memory as well; the merge after the loop saves
			// these links.
			txHeader.addTxLine(txLine);

			// Only include if reflectOnMaster is true
			if (line.reflectOnMaster) {
				createTxAccount(line, txLine);
			}

			//Update (insert) changeReflects table
			// the id needs to be returned in a reference (which lives on below)
			if (line.reflectChange) {
				TxChange txChange = new TxChange();
				txChange.setAccount(line.account);
				txChange.setSourceAgreement(line.header.sourceAgreement);
				txChange.setSourceAgreementAction(line.header.sourceAgreementAction);
				txChange.setTxLine(txLine);
				txChange.setTxChart(line.txChart);
				// Signed from the debit side: debit 0 and credit 500 gives -500, debit 200 and
				// credit 0 gives 200.
				txChange.setAmount(line.debit - line.credit);
				txChange.setCaptureDate(transactionHeader.captureDate);
				txChange.setTransactionDate(transactionHeader.transactionDate);
				daoLookup.getTxChangeDAO().save(txChange);
				txChangeReference.txChange = txChange;
			}

			//Update (insert) balanceReflects table
			if (line.reflectOnBalance) {
				TxBalance txBalance = new TxBalance();
				txBalance.setAccount(line.account);
				txBalance.setSourceAgreement(line.header.sourceAgreement);
				txBalance.setSourceAgreementTerm(line.header.sourceAgreementTerm);
				txBalance.setSourceAgreementAction(line.header.sourceAgreementAction);
				txBalance.setTxLine(txLine);
				txBalance.setTxChart(line.txChart);
				// Only the credit side counts here; both the amount and its limit start at the
				// credit, and the debit is ignored. The capture date comes from transactionDate,
				// not captureDate.
				txBalance.setAmount(line.credit);
				txBalance.setAmountLimit(line.credit);
				txBalance.setCaptureDate(transactionHeader.transactionDate);
				txBalance.setAllocationMethod(line.allocationMethod);
				daoLookup.getTxBalanceDAO().save(txBalance);
			}

			//Update (insert) one balanceReflects table (for provisions reflected as balance)
			// the id needs to be returned in a reference
			// amount is 0 to ensure that only provision amount is blocked
			if (line.reflectProvision) {
				TxBalance txProvision = new TxBalance();
				txProvision.setAccount(line.account);
				txProvision.setSourceAgreement(line.header.sourceAgreement);
				txProvision.setSourceAgreementTerm(line.header.sourceAgreementTerm);
				txProvision.setSourceAgreementAction(line.header.sourceAgreementAction);
				txProvision.setTxLine(txLine);
				// The two charts trade places on a provision row: the row is filed under
				// provisionChart and keeps the line's own chart as its provisionChart.
				txProvision.setTxChart(line.provisionChart);
				txProvision.setAmount(0L);
				txProvision.setAmountLimit(line.credit);
				txProvision.setCaptureDate(transactionHeader.captureDate);
				txProvision.setProvisionChart(line.txChart);
				txProvision.setAllocationMethod(line.allocationMethod);
				daoLookup.getTxBalanceDAO().save(txProvision);
				txProvisionReference.txProvision = txProvision;
			}

			//Update (insert) balanceRecognition table
			if (line.reflectRecognition) {
				//get clearing record for matching contraline with balance
				TxBalance txBalanceProvision = daoLookup.getTxBalanceDAO().fetchBySourceAndChart(
						line.header.sourceAgreement, line.header.sourceAgreementTerm, line.header.sourceAgreementAction, line.txChart);
				// When no balance matches source, term, action and chart, the line gets neither a
				// balance update nor a recognition row.
				if (txBalanceProvision != null) {
					//store provision movement on provision record
					txBalanceProvision.addAmount(line.credit > 0 ? line.credit : -line.debit);
					txBalanceProvision.setUpdatedDate(transactionHeader.transactionDate);
					// The flag turns true only once the running amount equals the allocated
					// amount.
					txBalanceProvision.setFullyAllocated(txBalanceProvision.getAmount()==txBalanceProvision.getAllocated());
					//recognise against regulatory entry
					daoLookup.getTxBalanceDAO().merge(txBalanceProvision);
					TxRecognition txRecognition = new TxRecognition();
					txRecognition.setSourceAgreementTerm(line.header.sourceAgreementTerm);
					txRecognition.setSourceAgreementAction(line.header.sourceAgreementAction);
					txRecognition.setTxBalance(txBalanceProvision);
					// Same signed figure as the one just added to the balance, so the recognition
					// rows for a balance add up to its movements.
					txRecognition.setAmount(line.credit > 0 ? line.credit : -line.debit);
					txRecognition.setTransactionDate(transactionHeader.transactionDate);
					txRecognition.setPortionType(line.portionType);
					daoLookup.getTxRecognitionDAO().save(txRecognition);
				}
			}

			//Update (insert) txPrincipal table
			if (line.reflectPrincipal) {
				TxPrincipal txPrincipal = new TxPrincipal();
				txPrincipal.setAccount(line.account);
				txPrincipal.setSourceAgreement(line.header.sourceAgreement);
				txPrincipal.setSourceAgreementTerm(line.header.sourceAgreementTerm);
				txPrincipal.setTxLine(txLine);
				// Only the debit is recorded as principal; a credit-only line yields a zero
				// amount.
				txPrincipal.setAmount(line.debit);
				txPrincipal.setCaptureDate(transactionHeader.captureDate);
				daoLookup.getTxPrincipalDAO().save(txPrincipal);
			}
		}

		// persist entire header once all is completed
		daoLookup.getTxHeaderDAO().merge(txHeader);

		return txHeader;
	}

	/**
	 * Appends one master entry to the agreement's account with a new running balance. The
	 * synchronized keyword guards only this instance; the row lock below also holds across threads
	 * and processes until the enclosing transaction ends.
	 */
	private synchronized void createTxAccount(TransactionLine line, TxLine txLine) {
		// hold the account's row until the transaction ends, so that another post to it waits for this balance
		daoLookup.getAccountDAO().getHibernateTemplate().get(Account.class, line.header.sourceAgreement.getAccount().getId(),
				LockMode.PESSIMISTIC_WRITE);
		// get previous values to get current balance
		TxAccount latest = daoLookup.getTxAccountDAO().fetchLatest(line.header.sourceAgreement.getAccount());

		// The new balance is the previous entry's balance plus debit minus credit, or debit minus
		// credit if the account has no entries yet. Example: previous 1000, debit 200, credit 50
		// gives 1150.
		long balance = 0;
		if (latest != null) {
			balance = latest.getBalance() + line.debit - line.credit;
		} else {
			balance = line.debit - line.credit;
		}
		TxAccount txAccount = new TxAccount();
		txAccount.setAccount(line.header.sourceAgreement.getAccount());
		txAccount.setAgreementTerm(line.header.sourceAgreementTerm);
		txAccount.setAgreementAction(line.header.sourceAgreementAction);
		txAccount.setNarrative(line.narrative);
		txAccount.setTransactionDate(line.header.transactionDate);
		txAccount.setReference(line.reference);
		txAccount.setReferenceType(line.header.referenceTypeEnum);
		txAccount.setTxChart(line.txChart);
		// The debit and credit columns are swapped relative to the line, but the balance above
		// still uses the line's own debit minus credit.
		txAccount.setDebit(line.credit); //reversed
		txAccount.setCredit(line.debit); //reversed
		txAccount.setTxLine(txLine); // need to keep link to original transaction
		txAccount.setReversed(line.reversed);
		txAccount.setBalance(balance);
		daoLookup.getTxAccountDAO().save(txAccount);
	}
}
