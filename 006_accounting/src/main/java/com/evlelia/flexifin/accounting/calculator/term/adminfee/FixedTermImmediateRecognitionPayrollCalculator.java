/*
 * Works out a fixed payroll admin-fee instalment by spreading the term's principal evenly over the
 * term in months and rounding up to a whole unit. prepare() runs once per instance, guarded by the
 * initialised flag. It loads the latest timeline for the run date and caches the term length and
 * payment. fixedInstalment() and calculateInstalment() read that cached payment. quote() computes
 * a value directly, and getLoanInfo() reports the principal as a single portion.
 */
package com.evlelia.flexifin.accounting.calculator.term.adminfee;

import com.evlelia.flexifin.accounting.Utils;
import com.evlelia.flexifin.accounting.domain.AccountQuote;
import com.evlelia.flexifin.accounting.domain.AgreementTerm;
import com.evlelia.flexifin.accounting.domain.AgreementTermAdminFeeFixedTermImmediateRecognitionPayroll;
import com.evlelia.flexifin.accounting.domain.Timeline;
import com.evlelia.flexifin.accounting.helper.AgreementHelper;
import com.evlelia.flexifin.accounting.shared.dto.LoanInfoPortionDTO;
import com.evlelia.flexifin.accounting.shared.enums.AdminFeeTypeEnum;
import com.evlelia.flexifin.accounting.shared.enums.LoanInfoPortionTypeEnum;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

/**
 * Fixed-Term, Immediate Recognition Payroll admin fee calculator.
 */
public class FixedTermImmediateRecognitionPayrollCalculator extends AdminFeePayrollCalculator {

  /**
   * The same object as agreementTerm, cast once in the constructor so the subtype's principal,
   * term and chart getters can be used.
   */
  protected AgreementTermAdminFeeFixedTermImmediateRecognitionPayroll agreementTermAdminFeeFixedTermImmediateRecognitionPayroll = null;

  protected Timeline latestTimeline;
  /**
   * Already a whole number after calculatePayment rounds it, though it is held as a double.
   */
  protected double payment;
  private double termInMonths;

  public FixedTermImmediateRecognitionPayrollCalculator(final AgreementHelper.AgreementInfo agreementInfo, final AgreementTerm agreementTerm) {
    super(agreementInfo, agreementTerm);
    agreementTermAdminFeeFixedTermImmediateRecognitionPayroll = (AgreementTermAdminFeeFixedTermImmediateRecognitionPayroll) agreementTerm;
  }

  @Override protected void prepare() {
    if (initialised) { return; }

    latestTimeline = daoLookup.getTimelineDAO().fetchLatestTimeline(agreementTerm, agreementInfo.getRunDate());

    termInMonths = Utils.getTermInMonths(agreementTerm.getTermType(), agreementTerm.getTerm());
    // The cast drops any fractional month before dividing. A term in months of zero makes the
    // division throw ArithmeticException.
    payment = calculatePayment(agreementTermAdminFeeFixedTermImmediateRecognitionPayroll.getPrincipal(), (int) termInMonths);

    initialised = true;
  }

  private long calculatePayment(final Long principal, final int termInMonths) {
    // DECIMAL64 keeps a non-terminating quotient from throwing. For example, 1000 / 3 gives
    // 333.3333…, and CEILING then yields 334.
    BigDecimal payment = BigDecimal.valueOf(principal).divide(BigDecimal.valueOf(termInMonths), MathContext.DECIMAL64);
    return payment.setScale(0, RoundingMode.CEILING).longValue();
  }

  /**
   * @see FixedInstalmentExtension#fixedInstalment()
   */
  @Override
  public long fixedInstalment() {
    prepare();
    // Calls prepare() first so payment is set even on the first call.
    return (long) Math.ceil(payment);
  }

  /**
   * @see QuoteExtension#quote(AccountQuote)
   */
  @Override
  public double quote(AccountQuote quoteDTO) {
    // Uses the stored term value directly, with no month conversion. It does not call prepare(),
    // so it works before initialisation.
    return calculatePayment(agreementTermAdminFeeFixedTermImmediateRecognitionPayroll.getPrincipal(), agreementTermAdminFeeFixedTermImmediateRecognitionPayroll.getTerm());
  }

  protected double calculateInstalment() {

    prepare();

    return (long) Math.ceil(payment);
  }

  protected Long calculateUnallocated() {
    // The unallocated balance comes from this term's recognised-fee chart.
    return this.daoLookup.getTxBalanceDAO().fetchUnallocatedBalanceByAgreementTermAndChart(agreementTerm,
        agreementTermAdminFeeFixedTermImmediateRecognitionPayroll.getRecognisedFeeChart());
  }

  /**
   * @see com.evlelia.flexifin.accounting.calculator.Term#getLoanInfo()
   */
  @Override
  public List<LoanInfoPortionDTO> getLoanInfo() {
    List<LoanInfoPortionDTO> loanInfoPortionDTOList = new ArrayList<LoanInfoPortionDTO>();
    LoanInfoPortionDTO loanInfoPortionDTO = new LoanInfoPortionDTO();
    loanInfoPortionDTO.setPortionType(LoanInfoPortionTypeEnum.Principal);
    loanInfoPortionDTO.setAmount(agreementTermAdminFeeFixedTermImmediateRecognitionPayroll.getPrincipal());
    loanInfoPortionDTO.setTermName(AdminFeeTypeEnum.FixedTermImmediateRecognition.getName());
    loanInfoPortionDTOList.add(loanInfoPortionDTO);

    return loanInfoPortionDTOList;
  }
}
