/*
 * Posts a fixed cheque fee for an agreement term and can undo it later. On activation it makes two
 * postings: the first charges the fee to the debtor and recognises it, and the second collects it
 * back off the debtor. reverse posts the mirror of both and then marks the term inactive.
 * Accounts, charts, narratives, the run date and daoLookup all come from inherited state set up by
 * the calculator superclass. The trigger, instalment, refinance query and settle hooks do nothing,
 * and the minimum payment hook returns zero, so only activate and reverse post anything.
 */
package com.evlelia.flexifin.accounting.calculator.term.adminfee;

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
import com.evlelia.flexifin.accounting.helper.AgreementHelper;
import com.evlelia.flexifin.accounting.shared.enums.ReferenceTypeEnum;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;

/**
 * Fixed-Term, Immediate Recognition, No Recovery admin fee transactor.
 */
public class FixedTermImmediateRecognitionNoRecoveryTransactor extends FixedTermImmediateRecognitionNoRecoveryCalculator implements
    TermTransactor {

  /**
   * Passes both arguments straight to the superclass; this class declares no fields of its own.
   */
  public FixedTermImmediateRecognitionNoRecoveryTransactor(final AgreementHelper.AgreementInfo agreementInfo, final AgreementTerm agreementTerm) {
    super(agreementInfo, agreementTerm);
  }

  /**
   * @see com.evlelia.flexifin.accounting.calculator.Term#activate()
   */
  @Override
  public void activate() {
    // A zero or negative fee skips both postings, so activation then posts nothing.
    long chequeFeeAmount = agreementTermFixedTermImmediateRecognitionNoRecovery.getChequeFeeAmount();

    if (chequeFeeAmount > 0) {
      // Debit debtor and credit recognised cheque fee account (on master and balance).
      TransactionHeader header = new TransactionHeader();
      // Both activation headers use FeeRaised and take the run date as capture and transaction
      // date, so the charge and the collection fall on the same day.
      header.referenceTypeEnum = ReferenceTypeEnum.FeeRaised;
      header.sourceAgreement = agreementInfo.agreement;
      header.sourceAgreementTerm = agreementTerm;
      header.captureDate = agreementInfo.getRunDate();
      header.transactionDate = agreementInfo.getRunDate();

      TransactionLine line = header.newLine();
      line.account = agreementInfo.agreement.getAccount();
      line.txChart = agreementTermFixedTermImmediateRecognitionNoRecovery.getDebtorChart();
      line.narrative = agreementTermFixedTermImmediateRecognitionNoRecovery.getDebtorDescr();
      // For a fee of 500, this line debits the debtor 500 and the next line credits the recognised
      // fee account 500, so the header balances.
      line.debit = chequeFeeAmount; // Debit Debtor.

      line = header.newLine();
      line.account = agreementTermFixedTermImmediateRecognitionNoRecovery.getRecognisedChequeFeeAccount();
      line.txChart = agreementTermFixedTermImmediateRecognitionNoRecovery.getRecognisedChequeFeeChart();
      line.narrative = agreementTermFixedTermImmediateRecognitionNoRecovery.getRecognisedChequeFeeDescr();
      line.credit = chequeFeeAmount; // Credit Accounting System Account.
      // Only the recognised fee line reflects on master and balance; the debtor line leaves these
      // flags unset.
      line.reflectOnMaster = true; // Reflect change in balance.
      line.reflectOnBalance = true; // Reflect change in balance.

      // Each header gets its own AccountTransactionImpl and is posted on its own, so the charge is
      // posted before the collection header is even built.
      AccountTransaction accountTransaction = new AccountTransactionImpl(daoLookup);
      accountTransaction.post(header);

      // Debit Cheque Fee Collected Account and credit Debtor Account.
      header = new TransactionHeader();
      header.referenceTypeEnum = ReferenceTypeEnum.FeeRaised;
      header.sourceAgreement = agreementInfo.agreement;
      header.sourceAgreementTerm = agreementTerm;
      header.captureDate = agreementInfo.getRunDate();
      header.transactionDate = agreementInfo.getRunDate();

      line = header.newLine();
      line.account = agreementTermFixedTermImmediateRecognitionNoRecovery.getChequeFeeCollectedAccount();
      line.txChart = agreementTermFixedTermImmediateRecognitionNoRecovery.getChequeFeeCollectedChart();
      line.narrative = agreementTermFixedTermImmediateRecognitionNoRecovery.getChequeFeeCollectedDescr();
      line.debit = chequeFeeAmount; // Debit Accounting System Account.
      // Unlike the recognised fee line above, the collected line reflects on master but not on
      // balance.
      line.reflectOnMaster = true; // Reflect change in balance.

      line = header.newLine();
      line.account = agreementInfo.agreement.getAccount();
      line.txChart = agreementTermFixedTermImmediateRecognitionNoRecovery.getDebtorChart();
      line.narrative = agreementTermFixedTermImmediateRecognitionNoRecovery.getDebtorDescr();
      // Across both headers the debtor is debited 500 and then credited 500, so it nets to zero.
      // The fee stays in the recognised and collected accounts.
      line.credit = chequeFeeAmount; // Credit Debtor.

      accountTransaction = new AccountTransactionImpl(daoLookup);
      accountTransaction.post(header);
    }
  }

  /**
   * @see com.evlelia.flexifin.accounting.calculator.Term#trigger(boolean)
   */
  @Override
  public void trigger(final boolean haveTransactionsOccurred) {
    // Not used.
  }

  /**
   * @see FixedInstalmentExtension#fixedInstalment(TxInstalment)
   */
  @Override
  public void fixedInstalment(final TxInstalment txInstalment) {
    // Not used.
  }

  /**
   * @see FixedInstalmentExtension#minimumPaymentDue(LocalDate)
   */
  @Override
  public double minimumPaymentDue(LocalDate effectiveDate) {
    // Always zero, so this term adds nothing to any minimum payment due.
    return 0;
  }

  /**
   * @see SettleExtension#queryRefinance(Refinance, AgreementQueryRefinance)
   */
  @Override
  public long queryRefinance(Refinance refinance, final AgreementQueryRefinance agreementQueryRefinance) {
    // Not used.
    return 0;
  }

  /**
   * @see SettleExtension#settle(DateTime, DateTime, RefinanceLine, PortionTypeEnum, boolean)
   */
  @Override
  public void settle(final DateTime runDate, final DateTime quoteDate, final RefinanceLine refinanceLine, PortionTypeEnum portionType, boolean waive) {
    // Not used.
  }

  /**
   * @see com.evlelia.flexifin.accounting.calculator.Term#deactivate()
   */
  @Override
  public void deactivate() {
    // Clears the active flag and merges the term through the DAO. Unlike reverse, it posts no
    // transactions.
    agreementTerm.setActive(false);
    daoLookup.getAgreementTermDAO().merge(agreementTerm);
  }

  /**
   * @see com.evlelia.flexifin.accounting.calculator.Term#reverse()
   */
  @Override
  public void reverse() {

    // Reads the fee amount as it is now, not the amount posted at activation. If the fee changed
    // in between, the reversal uses the new value.
    long chequeFeeAmount = agreementTermFixedTermImmediateRecognitionNoRecovery.getChequeFeeAmount();

    if (chequeFeeAmount > 0) {
      // Credit debtor and debit recognised cheque fee account (on master and balance).
      TransactionHeader header = new TransactionHeader();
      header.referenceTypeEnum = ReferenceTypeEnum.FeeRaised;
      header.sourceAgreement = agreementInfo.agreement;
      header.sourceAgreementTerm = agreementTerm;
      header.captureDate = agreementInfo.getRunDate();
      header.transactionDate = agreementInfo.getRunDate();

      TransactionLine line = header.newLine();
      line.account = agreementInfo.agreement.getAccount();
      line.txChart = agreementTermFixedTermImmediateRecognitionNoRecovery.getDebtorChart();
      line.narrative = agreementTermFixedTermImmediateRecognitionNoRecovery.getDebtorDescr();
      line.credit = chequeFeeAmount; // Credit Debtor.
      // The reversal debtor credit sets reflectRecognition and marks the Principal portion. No
      // activation line sets either of these.
      line.reflectRecognition = true;
      line.portionType = PortionTypeEnum.Principal;

      line = header.newLine();
      line.account = agreementTermFixedTermImmediateRecognitionNoRecovery.getRecognisedChequeFeeAccount();
      line.txChart = agreementTermFixedTermImmediateRecognitionNoRecovery.getRecognisedChequeFeeChart();
      line.narrative = agreementTermFixedTermImmediateRecognitionNoRecovery.getRecognisedChequeFeeDescr();
      line.debit = chequeFeeAmount; // Debit Accounting System Account.
      line.reflectOnMaster = true; // Reflect change in balance.
      // Matches the activation flags for this account, so the master and balance effect of the
      // recognition is undone.
      line.reflectOnBalance = true; // Reflect change in balance.

      AccountTransaction accountTransaction = new AccountTransactionImpl(daoLookup);
      // The first reversal header is posted before the second one is built, the same order as in
      // activate.
      accountTransaction.post(header);

      // Credit Cheque Fee Collected Account and debit Debtor Account.
      header = new TransactionHeader();
      header.referenceTypeEnum = ReferenceTypeEnum.FeeRaised;
      header.sourceAgreement = agreementInfo.agreement;
      header.sourceAgreementTerm = agreementTerm;
      header.captureDate = agreementInfo.getRunDate();
      header.transactionDate = agreementInfo.getRunDate();

      line = header.newLine();
      line.account = agreementTermFixedTermImmediateRecognitionNoRecovery.getChequeFeeCollectedAccount();
      line.txChart = agreementTermFixedTermImmediateRecognitionNoRecovery.getChequeFeeCollectedChart();
      line.narrative = agreementTermFixedTermImmediateRecognitionNoRecovery.getChequeFeeCollectedDescr();
      // In the reversal, the collected line reflects on both master and balance and also sets
      // reflectChange. The activation debit on this account reflected on master only.
      line.credit = chequeFeeAmount; // Credit Accounting System Account.
      line.reflectOnMaster = true; // Reflect change in balance.
      line.reflectOnBalance = true; // Reflect change in balance.
      line.reflectChange = true;

      line = header.newLine();
      line.account = agreementInfo.agreement.getAccount();
      line.txChart = agreementTermFixedTermImmediateRecognitionNoRecovery.getDebtorChart();
      line.narrative = agreementTermFixedTermImmediateRecognitionNoRecovery.getDebtorDescr();
      // Over both reversal headers the debtor is credited 500 and then debited 500, so it nets to
      // zero again.
      line.debit = chequeFeeAmount; // Debit Debtor.

      accountTransaction = new AccountTransactionImpl(daoLookup);
      accountTransaction.post(header);
    }

    // Runs even when the fee is zero or negative. reverse therefore always leaves the term
    // inactive and merged, as deactivate does.
    agreementTerm.setActive(false);
    daoLookup.getAgreementTermDAO().merge(agreementTerm);
  }
}
