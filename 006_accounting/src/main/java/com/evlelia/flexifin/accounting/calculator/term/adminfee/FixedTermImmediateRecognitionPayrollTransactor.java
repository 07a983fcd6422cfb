/*
 * Raises and settles a fixed-term payroll admin fee that is recognised in full on activation.
 * activate posts the whole principal as a debtor debit and a recognised fee credit with
 * provisioning. fixedInstalment adds one rounded-up instalment line on each month-end run.
 * queryRefinance records the principal not yet raised as a waivable refinance line, and settle
 * writes a waived Principal amount off to the settlement write-off account. activate,
 * fixedInstalment, queryRefinance and the positive-amount path of settle call prepare() before
 * using the term.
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
import com.evlelia.flexifin.accounting.domain.TxInstalmentLine;
import com.evlelia.flexifin.accounting.enums.PortionTypeEnum;
import com.evlelia.flexifin.accounting.exception.AccountingSystemException;
import com.evlelia.flexifin.accounting.helper.AgreementHelper;
import com.evlelia.flexifin.accounting.shared.enums.ReferenceTypeEnum;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;

/**
 * Fixed-Term, Immediate Recognition, Payroll, admin fee transactor.
 * <p>
 * Fee Raised (Day 0):
 * <p>
 * <pre>
 * Dr  Debtor                  X
 * Cr  Recognised Fee                  X
 * </pre>
 */
public class FixedTermImmediateRecognitionPayrollTransactor extends FixedTermImmediateRecognitionPayrollCalculator implements TermTransactor {

  public FixedTermImmediateRecognitionPayrollTransactor(final AgreementHelper.AgreementInfo agreementInfo, final AgreementTerm agreementTerm) {
    super(agreementInfo, agreementTerm);
  }

  /**
   * @see com.evlelia.flexifin.accounting.calculator.Term#activate()
   */
  @Override
  public void activate() {
    prepare();
    // A principal of zero or less posts nothing.
    if (agreementTermAdminFeeFixedTermImmediateRecognitionPayroll.getPrincipal() > 0) {
      // Debit debtor and credit recognised fee account (on master).
      TransactionHeader header = new TransactionHeader();
      header.referenceTypeEnum = ReferenceTypeEnum.FeeRaised;
      header.sourceAgreement = agreementInfo.agreement;
      header.sourceAgreementTerm = agreementTerm;
      header.captureDate = agreementInfo.getRunDate();
      header.transactionDate = agreementInfo.getRunDate();

      TransactionLine line = header.newLine();
      line.account = agreementInfo.agreement.getAccount();
      line.txChart = agreementTermAdminFeeFixedTermImmediateRecognitionPayroll.getDebtorChart();
      line.narrative = agreementTermAdminFeeFixedTermImmediateRecognitionPayroll.getDebtorDescr();
      // Both sides use the full principal, so with a principal of 1200 the debtor is debited 1200
      // and the recognised fee credited 1200 on day 0.
      line.debit = agreementTermAdminFeeFixedTermImmediateRecognitionPayroll.getPrincipal();

      line = header.newLine();
      line.account = agreementTermAdminFeeFixedTermImmediateRecognitionPayroll.getRecognisedFeeAccount();
      line.txChart = agreementTermAdminFeeFixedTermImmediateRecognitionPayroll.getRecognisedFeeChart();
      line.narrative = agreementTermAdminFeeFixedTermImmediateRecognitionPayroll.getRecognisedFeeDescr();
      line.credit = agreementTermAdminFeeFixedTermImmediateRecognitionPayroll.getPrincipal();
      line.reflectOnMaster = true; // Reflect change in balance.
      // Only the credit line drives master reflection and provisioning, and it uses the recognised
      // fee chart as its provision chart.
      line.reflectProvision = true;
      line.provisionChart = agreementTermAdminFeeFixedTermImmediateRecognitionPayroll.getRecognisedFeeChart();

      AccountTransaction accountTransaction = new AccountTransactionImpl(daoLookup);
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

    prepare();

    // Instalments are raised only on month-end runs; on other days the method returns after
    // prepare() with no changes.
    if (!agreementInfo.schedulerInfo.isMonthEnd) {
      return;
    }

    // The calculated instalment is rounded up to a whole unit before the cast, so 123.2 becomes
    // 124; a result of zero or below adds no line.
    long instalment = (long) Math.ceil(calculateInstalment());

    if (instalment > 0) {
      // Raise an instalment line against the recognised fee chart.
      TxInstalmentLine txInstalmentLine = new TxInstalmentLine();
      txInstalmentLine.setTxInstalment(txInstalment);
      txInstalmentLine.setAgreementTerm(agreementTerm);
      txInstalmentLine.setAmount(instalment);
      txInstalmentLine.setPortionType(PortionTypeEnum.Principal);
      txInstalmentLine.setTxChart(agreementTermAdminFeeFixedTermImmediateRecognitionPayroll.getRecognisedFeeChart());
      // The line is saved through its own DAO, then attached to the instalment, whose total also
      // grows by the same amount.
      daoLookup.getTxInstalmentLineDAO().save(txInstalmentLine);

      txInstalment.add(txInstalmentLine);
      txInstalment.add(instalment);
      // The fully allocated flag is recomputed after each addition: with amount 300 and allocated
      // 200 it is false, and with both at 300 it is true.
      if (txInstalment.getAmount() > txInstalment.getAllocated()) {
        txInstalment.setFullyAllocated(false);
      } else {
        txInstalment.setFullyAllocated(true);
      }
      daoLookup.getTxInstalmentDAO().merge(txInstalment);
    }
  }

  /**
   * @see FixedInstalmentExtension#minimumPaymentDue(LocalDate)
   */
  @Override
  public double minimumPaymentDue(final LocalDate effectiveDate) {
    // This term gives no minimum payment figure; every call throws.
    throw new AccountingSystemException("operation.not.supported", "FixedTermImmediateRecognitionTransactor.minimumPaymentDue()");
  }

  /**
   * @see SettleExtension#settle(DateTime, DateTime, RefinanceLine, PortionTypeEnum, boolean)
   */
  @Override
  public void settle(final DateTime runDate, final DateTime quoteDate, final RefinanceLine refinanceLine, PortionTypeEnum portionType, boolean waive) {

    // A null line is ignored, so settlement skips this term when it has nothing to settle.
    if (refinanceLine == null) {
      return;
    }

    if (refinanceLine.getAmount() > 0) {
      prepare();
      // Only Principal lines with waive set lead to a posting; a Principal line that is not
      // waived, and every other portion type, leave the ledger untouched.
      switch (refinanceLine.getPortionType()) {
        case Principal:
          if (waive) {
            waive(refinanceLine.getAmount());
          }
          break;
        default:
          break;
      }
    }
  }

  /**
   * Posts a Settlement entry that debits the recognised fee account and credits the settlement
   * write-off account with the same amount, so waiving 800 moves 800 from recognised fee to
   * write-off.
   */
  private void waive(final long amount) {

    if (amount > 0) {
      // The dates come from agreementInfo's run date, not from the runDate or quoteDate passed to
      // settle.
      DateTime runDate = agreementInfo.getRunDate();
      TransactionHeader header = new TransactionHeader();
      header.referenceTypeEnum = ReferenceTypeEnum.Settlement;
      header.sourceAgreement = agreementInfo.agreement;
      header.sourceAgreementTerm = agreementTerm;
      header.captureDate = runDate;
      header.transactionDate = runDate;

      TransactionLine line = header.newLine();
      line.account = agreementTermAdminFeeFixedTermImmediateRecognitionPayroll.getRecognisedFeeAccount();
      line.txChart = agreementTermAdminFeeFixedTermImmediateRecognitionPayroll.getRecognisedFeeChart();
      line.narrative = agreementTermAdminFeeFixedTermImmediateRecognitionPayroll.getRecognisedFeeDescr();
      line.debit = amount; // Reduce principal outstanding by the outstanding amount.

      line = header.newLine();
      line.account = agreementTermAdminFeeFixedTermImmediateRecognitionPayroll.getSettlementWriteOffAccount();
      line.txChart = agreementTermAdminFeeFixedTermImmediateRecognitionPayroll.getSettlementWriteOffChart();
      line.narrative = agreementTermAdminFeeFixedTermImmediateRecognitionPayroll.getSettlementInterestDescr();
      line.credit = amount;

      AccountTransaction accountTransaction = new AccountTransactionImpl(daoLookup);
      accountTransaction.post(header);
    }
  }

  /**
   * @see SettleExtension#queryRefinance(Refinance, AgreementQueryRefinance)
   */
  @Override
  public long queryRefinance(Refinance refinance, final AgreementQueryRefinance agreementQueryRefinance) {
    prepare();

    // Principal already raised before the run date
    long raised = daoLookup.getTxInstalmentLineDAO().fetchSumRaisedByTermAndPortionTypeBeforeDate(agreementTermAdminFeeFixedTermImmediateRecognitionPayroll, PortionTypeEnum.Principal,
        agreementInfo.getRunDate().toLocalDate());

    // Calculate outstanding principal amount
    long outstanding = agreementTermAdminFeeFixedTermImmediateRecognitionPayroll.getPrincipal() - raised;

    RefinanceLine refinanceLine = new RefinanceLine();
    refinanceLine.setRefinance(refinance);
    refinanceLine.setAgreementTerm(agreementTerm);
    refinanceLine.setAmount(outstanding);
    // Unrecognised is zero because activate already credited the full principal to the recognised
    // fee account; canWaive lets a settlement waive this line.
    refinanceLine.setUnrecognised(0L);
    refinanceLine.setCanWaive(true);
    refinanceLine.setPortionType(PortionTypeEnum.Principal);
    // The line is saved, then added to the refinance and the refinance merged, so the returned
    // value matches what was stored.
    daoLookup.getRefinanceLineDAO().save(refinanceLine);
    refinance.addLine(refinanceLine);
    refinance.addAmount(outstanding);
    daoLookup.getRefinanceDAO().merge(refinance);

    return outstanding;
  }

  /**
   * @see com.evlelia.flexifin.accounting.calculator.Term#deactivate()
   */
  @Override
  public void deactivate() {
    // Only the active flag on the fee term is changed; no postings or DAO calls are made here.
    agreementTermAdminFeeFixedTermImmediateRecognitionPayroll.setActive(false);
  }
}
