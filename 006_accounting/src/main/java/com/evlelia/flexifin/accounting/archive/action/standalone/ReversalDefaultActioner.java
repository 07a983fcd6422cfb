/*
 * Reverses a posted account transaction in one run. execute checks the argument, loads the
 * TxAccount and rejects one that is missing or already reversed. It then builds a Reversal header
 * that copies every line of the original transaction header with debit and credit swapped, posts
 * it, and marks the TxAccount reversed. The TxChange captured during posting is handed to
 * BalanceAllocator.reversal, so the post has to happen before allocation.
 */
package com.evlelia.flexifin.accounting.archive.action.standalone;

import com.evlelia.flexifin.accounting.AccountTransaction;
import com.evlelia.flexifin.accounting.AccountTransactionImpl;
import com.evlelia.flexifin.accounting.action.ActionerArg;
import com.evlelia.flexifin.accounting.allocator.BalanceAllocator;
import com.evlelia.flexifin.accounting.archive.action.StandaloneActioner;
import com.evlelia.flexifin.accounting.bo.TransactionHeader;
import com.evlelia.flexifin.accounting.bo.TransactionLine;
import com.evlelia.flexifin.accounting.bo.TxChangeReference;
import com.evlelia.flexifin.accounting.domain.TxAccount;
import com.evlelia.flexifin.accounting.domain.TxLine;
import com.evlelia.flexifin.accounting.exception.AccountingBusinessException;
import com.evlelia.flexifin.accounting.helper.AgreementHelper;
import com.evlelia.flexifin.accounting.shared.enums.ReferenceTypeEnum;

import java.util.List;

import org.joda.time.DateTime;

public class ReversalDefaultActioner extends StandaloneActioner {

	public ReversalDefaultActioner(AgreementHelper.AgreementInfo agreementInfo) {
		super(agreementInfo);
	}

    @Override
    public void execute(DateTime runDate, ActionerArg arg) {
    	if (!(arg instanceof ReversalDefaultArg)) {
    		throw new AccountingBusinessException("error.invalid.actioner.argument", arg.getClass().getSimpleName());
    	}
    	ReversalDefaultArg reversalArg = (ReversalDefaultArg)arg;
    	// An id of zero or less is ignored without error.
    	if (reversalArg.txAccountId > 0) {
    		TxAccount txAccount = (TxAccount) daoLookup.getTxAccountDAO().findById(reversalArg.txAccountId);
    		if (txAccount == null) {
    			throw new AccountingBusinessException("accounting.invalid.transaction", reversalArg.txAccountId);
    		}
    		if (txAccount.isReversed()) {
    			throw new AccountingBusinessException("accounting.transaction.already.reversed", reversalArg.txAccountId);
    		}
    		// All lines of the original header are mirrored, not only the account's own line, so
    		// the reversal balances the same way the original did.
    		List<TxLine> txLines = txAccount.getTxLine().getTxHeader().getTxLines();
		    TransactionHeader header = new TransactionHeader();
		    header.referenceTypeEnum = ReferenceTypeEnum.Reversal;
		    header.sourceAgreement = agreementInfo.agreement;
		    header.captureDate = runDate;
		    header.transactionDate = runDate;
		    TransactionLine line = null;
		    for (TxLine txLine : txLines) {
		    	line = header.newLine();
		    	line.account = txLine.getAccount();
		    	line.txChart = txLine.getTxChart();
		    	String narrative = String.format("%s %s", "reversal", txLine.getNarrative());
		    	// The prefixed narrative is cut to at most 254 characters; for example, an
		    	// original narrative "fee" becomes "reversal fee".
		    	line.narrative = narrative.substring(0, Math.min(254,narrative.length()));
		    	line.debit = txLine.getCredit();
		    	line.credit = txLine.getDebit();
		    	// Compared by reference, so only the instance returned by getTxLine() gets the
		    	// reversal flags; the other mirrored lines post plainly.
		    	if (txLine == txAccount.getTxLine()) {
		    		line.reversed = true;
		    		line.reflectOnMaster = true;
		    		line.reflectChange = true;
		    	}
		    }
	        AccountTransaction accountTransaction = new AccountTransactionImpl(daoLookup);
	        // Filled in by post; its txChange is what the allocator reverses afterwards.
	        TxChangeReference txChangeReference = new TxChangeReference();
		    accountTransaction.post(header, txChangeReference);
		    txAccount.setReversed(true);
		    daoLookup.getTxAccountDAO().merge(txAccount);
		    daoLookup.getTxBalanceDAO().fetchByTxLine(txAccount.getTxLine());
		    daoLookup.getTxChangeDAO().fetchByTxLine(txAccount.getTxLine());
		    BalanceAllocator balanceAllocator = new BalanceAllocator(daoLookup, agreementInfo);
		    balanceAllocator.reversal(runDate, txChangeReference.txChange);
    	}
    }
}
