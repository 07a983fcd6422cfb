/*
 * Posts a refund for an agreement. execute turns a RefundDefaultArg amount into a two-line
 * transaction that debits the agreement's account and credits the refund action's bank account. It
 * then hands the resulting change to a balance allocator. The action given to the constructor also
 * serves, through a cast, as the source of the refund settings. Activation does nothing and
 * refinancing is rejected.
 */
package com.evlelia.flexifin.accounting.archive.action.agreement;

import com.evlelia.flexifin.accounting.AccountTransaction;
import com.evlelia.flexifin.accounting.AccountTransactionImpl;
import com.evlelia.flexifin.accounting.action.ActionerArg;
import com.evlelia.flexifin.accounting.action.AgreementActioner;
import com.evlelia.flexifin.accounting.allocator.BalanceAllocator;
import com.evlelia.flexifin.accounting.archive.domain.AgreementActionRefund;
import com.evlelia.flexifin.accounting.bo.TransactionHeader;
import com.evlelia.flexifin.accounting.bo.TransactionLine;
import com.evlelia.flexifin.accounting.bo.TxChangeReference;
import com.evlelia.flexifin.accounting.domain.AgreementAction;
import com.evlelia.flexifin.accounting.domain.Refinance;
import com.evlelia.flexifin.accounting.exception.AccountingBusinessException;
import com.evlelia.flexifin.accounting.exception.AccountingSystemException;
import com.evlelia.flexifin.accounting.helper.AgreementHelper;
import com.evlelia.flexifin.accounting.shared.enums.ReferenceTypeEnum;

import org.joda.time.DateTime;

public class RefundDefaultActioner extends AgreementActioner {

  AgreementActionRefund agreementActionRefund = null;

  public RefundDefaultActioner(AgreementHelper.AgreementInfo agreementInfo, AgreementAction agreementAction) {
    super(agreementInfo, agreementAction);
    // The cast throws ClassCastException unless the action is an AgreementActionRefund, which
    // supplies the charts, narratives and bank account that execute uses.
    this.agreementActionRefund = (AgreementActionRefund) agreementAction;
  }

  @Override
  public void activate(DateTime runDate) {
    // do nothing
  }

  @Override
  public void execute(DateTime runDate, ActionerArg arg) {
    // Any other argument type is rejected with a business exception naming the class it received.
    if (!(arg instanceof RefundDefaultArg))
      throw new AccountingBusinessException("error.invalid.actioner.argument", arg.getClass()
          .getSimpleName());
    RefundDefaultArg refundArg = (RefundDefaultArg) arg;
    // Zero or negative amounts post nothing and leave balances untouched.
    if (refundArg.amount > 0) {
      TransactionHeader header = new TransactionHeader();
      header.referenceTypeEnum = ReferenceTypeEnum.Refund;
      header.sourceAgreement = agreementInfo.agreement;
      header.sourceAgreementAction = agreementAction;
      header.captureDate = runDate;
      header.transactionDate = runDate;
      // Both lines carry the same amount, so the transaction balances: an amount of 500 gives a
      // 500 debit on the agreement's account and a 500 credit on the bank account.
      TransactionLine line = header.newLine();
      line.account = agreementInfo.agreement.getAccount();
      line.txChart = agreementActionRefund.getDebtorChart();
      line.narrative = agreementActionRefund.getDebtorDescr();
      line.debit = refundArg.amount;
      line.reflectOnMaster = true;
      line.reflectChange = true;
      line = header.newLine();
      line.account = agreementActionRefund.getBankAccount();
      line.txChart = agreementActionRefund.getBankChart();
      line.narrative = agreementActionRefund.getBankDescr();
      line.credit = refundArg.amount;
      AccountTransaction accountTransaction = new AccountTransactionImpl(daoLookup);
      TxChangeReference txChangeReference = new TxChangeReference();
      // post receives txChangeReference, and its txChange is then passed to the allocator, so
      // posting must come first.
      accountTransaction.post(header, txChangeReference);
      BalanceAllocator balanceAllocator = new BalanceAllocator(daoLookup, agreementInfo);
      balanceAllocator.refund(runDate, txChangeReference.txChange);
    }
  }

  @Override
  public long refinance(Refinance refinance) {
    // Refinancing is not supported and always throws.
    throw new AccountingSystemException("operation.not.supported", "RefundDefaultActioner.refinance()");
  }
}
