/*
 * Posts the recognition entries for a fixed service fee and its interest on a scheduled run, and
 * quotes what refinancing that fee would cost. trigger() is the scheduled entry point: it posts
 * the fee principal when the run date matches the configured recurrence and falls within the term,
 * and on month ends it posts rounded fee interest. queryRefinance() applies the same recurrence
 * rule day by day across a penalty window, adds the stored balances and projected interest, and
 * saves a refinance line onto the given refinance. Both paths call the inherited prepare() before
 * reading fee values. Instalment, minimum-payment and settle requests are rejected with an
 * exception.
 */
package com.evlelia.flexifin.accounting.archive.calculator.term.servicefee;

import com.evlelia.flexifin.accounting.AccountTransaction;
import com.evlelia.flexifin.accounting.AccountTransactionImpl;
import com.evlelia.flexifin.accounting.Calculation;
import com.evlelia.flexifin.accounting.Utils;
import com.evlelia.flexifin.accounting.bo.TransactionHeader;
import com.evlelia.flexifin.accounting.bo.TransactionLine;
import com.evlelia.flexifin.accounting.calculator.TermTransactor;
import com.evlelia.flexifin.accounting.domain.AccountingPeriod;
import com.evlelia.flexifin.accounting.domain.AgreementQueryRefinance;
import com.evlelia.flexifin.accounting.domain.AgreementTerm;
import com.evlelia.flexifin.accounting.domain.Refinance;
import com.evlelia.flexifin.accounting.domain.RefinanceLine;
import com.evlelia.flexifin.accounting.domain.TxInstalment;
import com.evlelia.flexifin.accounting.enums.PortionTypeEnum;
import com.evlelia.flexifin.accounting.exception.AccountingSystemException;
import com.evlelia.flexifin.accounting.helper.AgreementHelper;
import com.evlelia.flexifin.accounting.shared.enums.RecurrenceTypeEnum;
import com.evlelia.flexifin.accounting.shared.enums.ReferenceTypeEnum;
import com.evlelia.flexifin.accounting.shared.enums.TermTypeEnum;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;

public class FixedInterestTransactor extends FixedInterestCalculator implements
  TermTransactor
{

  public FixedInterestTransactor(AgreementHelper.AgreementInfo agreementInfo,
    AgreementTerm agreementTerm)
  {
    super(agreementInfo, agreementTerm);
  }

  @Override
  public void activate()
  {
    // Nothing to activate
  }

  /**
   * Runs two independent postings, so a run date can recognise the fee, post fee interest, both,
   * or neither; the haveTransactionsOccurred flag is not read.
   */
  @Override
  public void trigger(boolean haveTransactionsOccurred)
  {
    // Recognise fee based on given frequency
    double currentTerm = Calculation.cycle(agreementInfo.firstDisbursementDate,
        agreementInfo.getRunDate());
    // The fee fires only when the recurrence matches the run date and the cycle count from first
    // disbursement is still below the term. Day terms are converted to 30-day cycles, so a 90-day
    // term allows cycles below 3.0 and a 45-day term allows cycles below 1.5.
    if (((agreementTermServiceFeeFixedInterest.getRecurrenceType() == RecurrenceTypeEnum.DayOfMonth && Utils
        .isNormalisedDayOfMonth(agreementTermServiceFeeFixedInterest
            .getRecurrenceDay().intValue(), agreementInfo.getRunDate()))
        ||
        (agreementTermServiceFeeFixedInterest.getRecurrenceType() == RecurrenceTypeEnum.MonthEnd && agreementInfo.schedulerInfo.isMonthEnd)
        ||
        (agreementTermServiceFeeFixedInterest.getRecurrenceType() == RecurrenceTypeEnum.Mensiversary && agreementInfo.isActivationMensiversary)
        ||
        (agreementTermServiceFeeFixedInterest.getRecurrenceType() == RecurrenceTypeEnum.PeriodEnd && agreementInfo.schedulerInfo.isPeriodEnd)
      )
        &&
        (agreementTerm.getTermType() == TermTypeEnum.Months
            && currentTerm < agreementTerm.getTerm()
            || agreementTerm.getTermType() == TermTypeEnum.Days && currentTerm < ((double) agreementTerm
                .getTerm()) / 30.0)
      )
    {
      prepare();
      // Fee Recognised
      if (agreementTermServiceFeeFixedInterest.getPrincipal() > 0)
      {
        TransactionHeader th = new TransactionHeader();
        th.referenceTypeEnum = ReferenceTypeEnum.FeeRecognised;
        th.sourceAgreement = agreementInfo.agreement;
        th.sourceAgreementTerm = agreementTerm;
        th.captureDate = agreementInfo.getRunDate();
        th.transactionDate = agreementInfo.getRunDate();

        // Debits the agreement's own account for the fee principal; the second line credits the
        // recognised fee account by the same amount, so the entry balances.
        TransactionLine tl = th.newLine();
        tl.account = agreementInfo.agreement.getAccount();
        tl.txChart = agreementTermServiceFeeFixedInterest.getDebtorChart();
        tl.narrative = agreementTermServiceFeeFixedInterest.getDebtorDescr();
        tl.debit = agreementTermServiceFeeFixedInterest.getPrincipal();

        tl = th.newLine();
        tl.account = agreementTermServiceFeeFixedInterest
            .getRecognisedFeeAccount();
        tl.txChart = agreementTermServiceFeeFixedInterest.getRecognisedFeeChart();
        tl.narrative = agreementTermServiceFeeFixedInterest
            .getRecognisedFeeDescr();
        tl.credit = agreementTermServiceFeeFixedInterest.getPrincipal();
        // Only the credit line is flagged to reflect on master and balance.
        tl.reflectOnMaster = true;
        tl.reflectOnBalance = true;

        AccountTransaction at = new AccountTransactionImpl(daoLookup);
        at.post(th);
      }
    }

    // Interest on recognised fee
    if (this.agreementInfo.schedulerInfo.isMonthEnd
        && this.agreementTermServiceFeeFixedInterest.getInterestApplicable())
    {
      // Called here as well so that this block has prepared state even on month ends when the
      // recurrence block above was skipped.
      prepare();
      // Interest is rounded to whole units before posting: 0.4 rounds to 0 and nothing is posted,
      // while 0.5 rounds to 1.
      long value = Math.round(calculateFeeInterest());
      if (value > 0)
      {
        TransactionHeader th = new TransactionHeader();
        th.referenceTypeEnum = ReferenceTypeEnum.FeeInterestRecognised;
        th.sourceAgreement = agreementInfo.agreement;
        th.sourceAgreementTerm = agreementTerm;
        th.captureDate = agreementInfo.getRunDate();
        th.transactionDate = agreementInfo.getRunDate();

        // Moves the interest from the recognised fee account to the recognised fee interest
        // account, with equal debit and credit.
        TransactionLine tl = th.newLine();
        tl.account = agreementTermServiceFeeFixedInterest
            .getRecognisedFeeAccount();
        tl.txChart = agreementTermServiceFeeFixedInterest.getRecognisedFeeChart();
        tl.narrative = agreementTermServiceFeeFixedInterest
            .getRecognisedFeeDescr();
        tl.debit = value;

        tl = th.newLine();
        tl.account = agreementTermServiceFeeFixedInterest
            .getRecognisedFeeInterestAccount();
        tl.txChart = agreementTermServiceFeeFixedInterest
            .getRecognisedFeeInterestChart();
        tl.narrative = agreementTermServiceFeeFixedInterest
            .getRecognisedFeeInterestDescr();
        tl.credit = value;
        tl.reflectOnMaster = true;
        tl.reflectOnBalance = true;

        AccountTransaction at = new AccountTransactionImpl(daoLookup);
        at.post(th);
      }
    }
  }

  @Override
  public void fixedInstalment(TxInstalment txInstalment)
  {
    // This fee term has no instalment, minimum-payment or settlement behaviour; callers get an
    // AccountingSystemException carrying the operation.not.supported key.
    throw new AccountingSystemException("operation.not.supported",
        "FixedInterestTransactor.fixedInstalment()");
  }

  @Override
  public double minimumPaymentDue(LocalDate effectiveDate)
  {
    throw new AccountingSystemException("operation.not.supported",
        "FixedInterestTransactor.minimumPaymentDue()");
  }

  @Override
  public void settle(DateTime runDate, DateTime quoteDate,
    RefinanceLine refinanceLine, PortionTypeEnum portionType,
    boolean waive)
  {
    throw new AccountingSystemException("operation.not.supported",
        "FixedInterestTransactor.close(refinance)");
  }

  /**
   * Builds the refinance figure from the stored balances plus any fees and interest that would
   * still be recognised within the penalty window. It saves the result as a RefinanceLine on the
   * given refinance and merges the refinance. It returns the uncapped rounded total even when the
   * saved line was capped.
   */
  @Override
  public long queryRefinance(Refinance refinance,
    AgreementQueryRefinance agreementQueryRefinance)
  {
    prepare();

    int requestedPenaltyDays = agreementQueryRefinance.getPenaltyDays();
    boolean penaltyCapped = agreementQueryRefinance.getPenaltyCapped();

    // The window length comes from Utils.loadPenaltyDays, which is given both the requested days
    // and the term's configured refinance penalty days.
    int penaltyDays = Utils.loadPenaltyDays(requestedPenaltyDays,
        agreementTermServiceFeeFixedInterest.getRefinancePenaltyDays(),
        "refinance");

    // Find days at which fee is recognised
    List<LocalDate> feeDateList = new ArrayList<LocalDate>();
    LocalDate checkDate;
    // The activation date is loaded only for Mensiversary, which is the only branch that reads it.
    DateTime activationDate = null;
    if (agreementTermServiceFeeFixedInterest.getRecurrenceType() == RecurrenceTypeEnum.Mensiversary)
      activationDate = agreementInfo.agreement.getAccount().getActivatedDate();
    checkDate = agreementInfo.getRunDate().toLocalDate();
    LocalDate runDate = checkDate;

    if ((agreementTermServiceFeeFixedInterest.getRecurrenceType() == RecurrenceTypeEnum.MonthEnd)
      || (agreementTermServiceFeeFixedInterest.getRecurrenceType() == RecurrenceTypeEnum.Mensiversary)
      || (agreementTermServiceFeeFixedInterest.getRecurrenceType() == RecurrenceTypeEnum.DayOfMonth))
    {
      // Scans each day from the run date up to, but excluding, the run date plus penaltyDays. With
      // 3 penalty days the run date and the next two days are checked; with 0 days none are
      // checked.
      while (checkDate.isBefore(runDate.plusDays(penaltyDays)))
      {
        // A day counts only if it is within the term and matches the recurrence, the same test
        // trigger() applies to the run date, here applied to future days.
        if (isWithinTerm(checkDate)
          && ((agreementTermServiceFeeFixedInterest.getRecurrenceType() == RecurrenceTypeEnum.MonthEnd && Utils
            .isMonthEnd(checkDate))
          ||
          (agreementTermServiceFeeFixedInterest.getRecurrenceType() == RecurrenceTypeEnum.Mensiversary && Utils
              .isMensiversary(activationDate, checkDate))
          ||
          (agreementTermServiceFeeFixedInterest.getRecurrenceType() == RecurrenceTypeEnum.DayOfMonth && Utils
              .isNormalisedDayOfMonth(agreementTermServiceFeeFixedInterest
                  .getRecurrenceDay().intValue(), checkDate))
        ))
        {
          feeDateList.add(checkDate);
        }
        checkDate = checkDate.plusDays(1);
      }
    }
    // Resets checkDate to the run date, because the loop above leaves it at the end of the window.
    checkDate = agreementInfo.getRunDate().toLocalDate();
    if ((agreementTermServiceFeeFixedInterest.getRecurrenceType() == RecurrenceTypeEnum.PeriodEnd))
    {

      // Loads the periods that end inside the window, ordered by end date, so the inner loop can
      // stop early.
      List<AccountingPeriod> periodList = daoLookup
          .getAccountingPeriodDAO()
          .fetchListEndBetweenDatesOrderByDateTo(
            agreementInfo.getRunDate()
                .toLocalDate(),
            agreementInfo.getRunDate()
                .plusDays(
                  penaltyDays)
                .toLocalDate());
      while (checkDate.isBefore(runDate.plusDays(penaltyDays)))
      {
        // Periods are ordered by end date, so later periods cannot match
        for (AccountingPeriod period : periodList)
        {
          if (checkDate.isEqual(period.getDateTo()) && isWithinTerm(checkDate))
          {
            feeDateList.add(checkDate);
          }
          else
          {
            // Once a period ends after checkDate, no later period in the ordered list can end on
            // that day, so the scan moves on to the next day.
            if (checkDate.isBefore(period.getDateTo()))
            {
              break;
            }
          }
        }
        checkDate = checkDate.plusDays(1);
      }
    }

    // Takes the stored outstanding balance on the recognised fee and fee interest charts,
    // truncated by longValue and then held as a double so that fractional interest can be added.
    double outstandingFee = daoLookup
        .getTxBalanceDAO()
        .fetchOutstandingBalanceByAgreementTermAndChart(agreementTerm,
          agreementTermServiceFeeFixedInterest.getRecognisedFeeChart(),
          agreementTermServiceFeeFixedInterest
              .getRecognisedFeeInterestChart())
        .longValue();

    // Takes the unallocated balance on the same charts; this value is the ceiling used when the
    // penalty is capped.
    long unrecognisedFee = daoLookup.getTxBalanceDAO()
        .fetchUnallocatedBalanceByAgreementTermAndChart(agreementTerm,
          agreementTermServiceFeeFixedInterest.getRecognisedFeeChart(),
          agreementTermServiceFeeFixedInterest.getRecognisedFeeInterestChart());

    // Fee
    outstandingFee += agreementTermServiceFeeFixedInterest.getPrincipal()
        * feeDateList.size();
    // Each projected fee date adds one principal to both totals; with a principal of 500 and two
    // dates, both totals grow by 1000.
    unrecognisedFee += agreementTermServiceFeeFixedInterest.getPrincipal()
        * feeDateList.size();
    // Interest
    LocalDate fromDate = null;
    // Interest is projected from the latest timeline's date when a timeline exists, otherwise from
    // the run date, up to the end of the penalty window.
    if (latestTimeline == null)
      fromDate = agreementInfo.getRunDate().toLocalDate();
    else
      fromDate = latestTimeline.getDatestamp();
    outstandingFee += calculateFeeInterest(
        fromDate,
        agreementInfo.getRunDate().plusDays(
          penaltyDays));
    // With an outstanding total of 2012.4 and an unrecognised total of 1800, a capped query saves
    // 1800 and an uncapped one saves 2012; the return value is 2012 in both cases.
    long refinanceAmount = (penaltyCapped ? Math.min(unrecognisedFee,
        Math.round(outstandingFee)) : Math.round(outstandingFee));
    RefinanceLine refinanceLine = new RefinanceLine();
    refinanceLine.setRefinance(refinance);
    refinanceLine.setAgreementTerm(agreementTerm);
    refinanceLine.setAmount(refinanceAmount);
    refinanceLine.setUnrecognised(unrecognisedFee);
    // Saves the line before attaching it, then merges the refinance so that the added line and
    // amount are persisted.
    daoLookup.getRefinanceLineDAO().save(refinanceLine);
    refinance.addLine(refinanceLine);
    refinance.addAmount(refinanceAmount);
    daoLookup.getRefinanceDAO().merge(refinance);
    return Math.round(outstandingFee);
  }

  private boolean isWithinTerm(LocalDate date)
  {
    // Places the date at the run date's time of day and zone so that its cycle count is comparable
    // with the run-date check in trigger(); the term limit is the same one.
    double term = Calculation.cycle(agreementInfo.firstDisbursementDate,
        date.toDateTime(agreementInfo.getRunDate().toLocalTime(),
          agreementInfo.getRunDate().getZone()));
    return agreementTerm.getTermType() == TermTypeEnum.Months
        && term < agreementTerm.getTerm()
        || agreementTerm.getTermType() == TermTypeEnum.Days
        && term < ((double) agreementTerm.getTerm()) / 30.0;
  }

  @Override
  public void deactivate()
  {
    // Only clears the term's active flag; nothing is posted or saved here.
    agreementTermServiceFeeFixedInterest.setActive(false);
  }
}
