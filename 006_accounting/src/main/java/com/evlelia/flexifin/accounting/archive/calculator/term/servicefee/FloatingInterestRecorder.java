/*
 * Records the day-end state of a floating-interest service fee term into timelines, using
 * calculations inherited from the calculator superclass. Activation resets the run date's timeline
 * to a zero balance and an empty accrued list. On later run dates, trigger works only when a
 * transaction, a rate change, a month end or the term's recurrence date applies. It then computes
 * accrued interest and balance, moves rounded interest into the balance at month end, and adds the
 * principal on due dates still within the term. It merges the result into the timeline, and
 * clearing timelines is refused.
 */
package com.evlelia.flexifin.accounting.archive.calculator.term.servicefee;

import com.evlelia.flexifin.accounting.Calculation;
import com.evlelia.flexifin.accounting.Utils;
import com.evlelia.flexifin.accounting.calculator.TermRecorder;
import com.evlelia.flexifin.accounting.domain.AgreementTerm;
import com.evlelia.flexifin.accounting.domain.Timeline;
import com.evlelia.flexifin.accounting.exception.AccountingSystemException;
import com.evlelia.flexifin.accounting.helper.AgreementHelper;
import com.evlelia.flexifin.accounting.shared.enums.RecurrenceTypeEnum;
import com.evlelia.flexifin.accounting.shared.enums.TermTypeEnum;

import java.util.ArrayList;

public class FloatingInterestRecorder extends FloatingInterestCalculator implements TermRecorder
{
  public FloatingInterestRecorder(AgreementHelper.AgreementInfo agreementInfo, AgreementTerm agreementTerm)
  {
    super(agreementInfo, agreementTerm);
  }

  /**
   * Fetches or creates the timeline for the run date and gives it a zero day-end balance and an
   * empty accrued list, then merges it.
   */
  @Override
  public void activate()
  {
    // create timeline for term
    Timeline timeline = this.daoLookup.getTimelineDAO().fetchOrCreateCurrentTimeline(this.agreementInfo.agreement, this.agreementTerm, this.agreementInfo.getRunDate());
    timeline.setAccruedFeeInterestList(new ArrayList<>());
    timeline.setDayEndBalance(0L);
    this.daoLookup.getTimelineDAO().merge(timeline);
  }

  @Override
  public void trigger(boolean haveTransactionsOccurred, boolean hasInterestRateChanged)
  {
    // No timeline entries for activation date
    if (this.agreementInfo.getRunDate().equals(this.agreementInfo.agreement.getAccount().getActivatedDate().withTime(0, 0, 0, 0)))
      return;
    long balance = 0L;
    double accruedFeeInterest = 0.0;
    ArrayList<Double> accruedFeeInterestList = new ArrayList<Double>();
    // The cycle count since first disbursement is compared against the term length below to decide
    // whether principal is still due.
    double currentTerm = Calculation.cycle(this.agreementInfo.firstDisbursementDate, this.agreementInfo.getRunDate());
    // On days when none of these events hold, the timeline is left untouched.
    if (haveTransactionsOccurred
        ||
        hasInterestRateChanged
        ||
        this.agreementInfo.schedulerInfo.isMonthEnd
        ||
        (this.agreementInfo.schedulerInfo.isPeriodEnd && this.agreementTermServiceFeeFloatingInterest.getRecurrenceType() == RecurrenceTypeEnum.PeriodEnd)
        ||
        (this.agreementInfo.isActivationMensiversary && this.agreementTermServiceFeeFloatingInterest.getRecurrenceType() == RecurrenceTypeEnum.Mensiversary)
        ||
        (this.agreementTermServiceFeeFloatingInterest.getRecurrenceType() == RecurrenceTypeEnum.DayOfMonth && Utils.isNormalisedDayOfMonth(this.agreementTermServiceFeeFloatingInterest.getRecurrenceDay().intValue(), this.agreementInfo.getRunDate()))
      )
    {
      // prepare is called before both inherited calculations.
      prepare();
      accruedFeeInterest += calculateAccruedFeeInterest();
      balance += calculateBalance();

      if (this.agreementInfo.schedulerInfo.isMonthEnd)
      {
        // Whole units of accrued interest move into the balance and the fraction carries on. For
        // example, accrued 12.6 adds 13 to the balance and leaves -0.4 in the list.
        balance += Math.round(accruedFeeInterest);
        accruedFeeInterest -= Math.round(accruedFeeInterest);
        // A MonthEnd recurrence adds the principal only while inside the term. A Days term is
        // turned into months by dividing by 30, so 90 days gives 3.0 and cycles below 3 qualify.
        if (this.agreementTermServiceFeeFloatingInterest.getRecurrenceType() == RecurrenceTypeEnum.MonthEnd
            &&
            (
              (this.agreementTerm.getTermType() == TermTypeEnum.Months && currentTerm < this.agreementTerm.getTerm())
                ||
                (this.agreementTerm.getTermType() == TermTypeEnum.Days && currentTerm < ((double) this.agreementTerm.getTerm()) / 30.0)
            )
          )
        {
          balance += this.agreementTermServiceFeeFloatingInterest.getPrincipal();
        }
      }
      accruedFeeInterestList.add(accruedFeeInterest);
      // These are the same recurrence tests used to enter this block, now combined with the
      // in-term check.
      if (((this.agreementInfo.schedulerInfo.isPeriodEnd && this.agreementTermServiceFeeFloatingInterest.getRecurrenceType() == RecurrenceTypeEnum.PeriodEnd) // Period End
          ||
          (this.agreementInfo.isActivationMensiversary && this.agreementTermServiceFeeFloatingInterest.getRecurrenceType() == RecurrenceTypeEnum.Mensiversary) // Mensiversary
          ||
          (this.agreementTermServiceFeeFloatingInterest.getRecurrenceType() == RecurrenceTypeEnum.DayOfMonth && Utils.isNormalisedDayOfMonth(this.agreementTermServiceFeeFloatingInterest.getRecurrenceDay().intValue(), this.agreementInfo.getRunDate()))) // DoM
          &&
          (
              (this.agreementTerm.getTermType() == TermTypeEnum.Months && currentTerm < this.agreementTerm.getTerm())
                ||
                (this.agreementTerm.getTermType() == TermTypeEnum.Days && currentTerm < ((double) this.agreementTerm.getTerm()) / 30.0))
        )
      {
        balance += this.agreementTermServiceFeeFloatingInterest.getPrincipal();
      }
      // The timeline is fetched again, and its balance and accrued list are replaced with the
      // values computed here.
      Timeline timeline = this.daoLookup.getTimelineDAO().fetchOrCreateCurrentTimeline(this.agreementInfo.agreement, this.agreementTerm, this.agreementInfo.getRunDate());
      timeline.setDayEndBalance(balance);
      timeline.setAccruedFeeInterestList(accruedFeeInterestList);
      this.daoLookup.getTimelineDAO().merge(timeline);
    }
  }

  @Override
  public void clearTimeline()
  {
    // Always throws, so callers cannot clear this term's timelines through this recorder.
    throw new AccountingSystemException("operation.not.supported", "FloatingInterestRecorder.clearTimeline()");
  }
}
