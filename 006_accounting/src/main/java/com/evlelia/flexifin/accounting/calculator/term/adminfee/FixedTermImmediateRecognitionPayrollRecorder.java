/*
 * Keeps the timeline row of a payroll admin fee term in step with its principal. activate fetches
 * or creates the timeline for the run date, sets its day-end balance to the principal and zeroes
 * the accrued fee. clearTimeline zeroes both values on the same row, and each change is merged
 * back through the timeline DAO.
 */
package com.evlelia.flexifin.accounting.calculator.term.adminfee;

import com.evlelia.flexifin.accounting.calculator.TermRecorder;
import com.evlelia.flexifin.accounting.domain.AgreementTerm;
import com.evlelia.flexifin.accounting.domain.Timeline;
import com.evlelia.flexifin.accounting.helper.AgreementHelper;

public class FixedTermImmediateRecognitionPayrollRecorder extends FixedTermImmediateRecognitionPayrollCalculator implements TermRecorder {

  public FixedTermImmediateRecognitionPayrollRecorder(AgreementHelper.AgreementInfo agreementInfo, AgreementTerm agreementTerm) {
    super(agreementInfo, agreementTerm);
  }

  /**
   * @see com.evlelia.flexifin.accounting.calculator.Term#activate()
   */
  @Override
  public void activate() {
    // Fetch-or-create means an activation on a date with no timeline row still gets a row to write
    // to.
    Timeline timeline = daoLookup.getTimelineDAO().fetchOrCreateCurrentTimeline(agreementInfo.agreement, agreementTerm, agreementInfo.getRunDate());
    timeline.setDayEndBalance(agreementTermAdminFeeFixedTermImmediateRecognitionPayroll.getPrincipal());
    // The accrued fee is reset rather than left as found, so the row starts with only the
    // principal as balance.
    timeline.setAccruedFee(0.0);
    daoLookup.getTimelineDAO().merge(timeline);
  }

  /**
   * @see com.evlelia.flexifin.accounting.calculator.Term#trigger(boolean, boolean)
   */
  @Override
  public void trigger(boolean haveTransactionsOccurred, final boolean hasInterestRateChanged) {
    // Not used.
  }

  @Override
  public void clearTimeline() {
    // Looks up the same run-date row as activate, so clearing undoes exactly the values activate
    // wrote.
    Timeline timeline = daoLookup.getTimelineDAO().fetchOrCreateCurrentTimeline(agreementInfo.agreement, agreementTerm, agreementInfo.getRunDate());
    timeline.setAccruedFee(0.0);
    timeline.setDayEndBalance(0L);
    daoLookup.getTimelineDAO().merge(timeline);
  }

}
