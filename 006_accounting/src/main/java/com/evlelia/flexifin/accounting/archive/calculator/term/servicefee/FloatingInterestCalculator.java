/*
 * Holds the interest state for a floating-rate service fee term and derives accrued fee interest
 * from it. prepare() loads, once per instance, the latest timeline and the 30/360 day count
 * fraction from that timeline to the run date. When interest applies, it also loads the effective
 * base rate and the nominal rate built from it. calculateAccruedFeeInterest() reads those fields,
 * so it relies on prepare() having run first.
 */
package com.evlelia.flexifin.accounting.archive.calculator.term.servicefee;

import com.evlelia.flexifin.accounting.Calculation;
import com.evlelia.flexifin.accounting.archive.domain.AgreementTermServiceFeeFloatingInterest;
import com.evlelia.flexifin.accounting.calculator.TermCalculator;
import com.evlelia.flexifin.accounting.domain.AgreementTerm;
import com.evlelia.flexifin.accounting.domain.BaseRate;
import com.evlelia.flexifin.accounting.domain.Timeline;
import com.evlelia.flexifin.accounting.helper.AgreementHelper;

import java.math.BigDecimal;

public class FloatingInterestCalculator extends TermCalculator
{
  protected AgreementTermServiceFeeFloatingInterest agreementTermServiceFeeFloatingInterest;

  private Timeline latestTimeline;
  private BigDecimal dcf;
  private BaseRate effectiveBaseRate;
  private BigDecimal effectiveNominalInterestRate;

  public FloatingInterestCalculator(AgreementHelper.AgreementInfo agreementInfo, AgreementTerm agreementTerm)
  {
    super(agreementInfo, agreementTerm);
    // The cast requires the term to be an AgreementTermServiceFeeFloatingInterest; any other
    // subtype fails with a ClassCastException at construction.
    this.agreementTermServiceFeeFloatingInterest = (AgreementTermServiceFeeFloatingInterest)agreementTerm;
  }

  @Override
  protected void prepare()
  {
    // The initialised guard keeps the first loaded values for the life of the instance, so later
    // calls reload nothing.
    if (this.initialised)
      return;
    this.latestTimeline = this.daoLookup.getTimelineDAO().fetchLatestTimeline(this.agreementTerm, this.agreementInfo.getRunDate());
    // Without a timeline the fraction is zero, so no period interest accrues.
    if (this.latestTimeline != null)
      this.dcf = Calculation.dcf_30_360(this.latestTimeline.getDatestamp(), this.agreementInfo.getRunDate());
    else
      this.dcf = BigDecimal.ZERO;
    // Rates are fetched only when interest applies; otherwise the two rate fields stay null.
    if (this.agreementTermServiceFeeFloatingInterest.getInterestApplicable())
    {
      this.effectiveBaseRate = this.daoLookup.getBaseRateDAO().fetchEffective(
        this.agreementTermServiceFeeFloatingInterest.getBaseRate(),
        this.agreementInfo.getRunDate().toLocalDate()
      );
      this.effectiveNominalInterestRate = Calculation.nominalFloatingRate(this.effectiveBaseRate, this.agreementTermServiceFeeFloatingInterest.getRateDelta());
    }
    this.initialised = true;
  }

  @Override
  public long fixedInstalment()
  {
    prepare();
    return this.agreementTermServiceFeeFloatingInterest.getPrincipal();
  }

  protected long calculateBalance()
  {
    return this.daoLookup.getTxBalanceDAO().fetchUnallocatedBalanceByAgreementTerm(this.agreementTerm);
  }

  /**
   * Starts from the first stored accrued fee interest value, or 0 if the list is empty, and adds
   * interest on the positive day-end balance over dcf. With no timeline, including before
   * prepare() has run, it returns 0.
   */
  protected double calculateAccruedFeeInterest()
  {
    if (this.latestTimeline == null)
      return 0d;
    Long balance = this.latestTimeline.getDayEndBalance();
    double accruedInterest = this.latestTimeline.getAccruedFeeInterestList().isEmpty() ? 0d : this.latestTimeline.getAccruedFeeInterestList().get(0);
    if (balance > 0)
    {
      accruedInterest += Calculation.accruedInterest(this.dcf, this.effectiveNominalInterestRate, balance).doubleValue();
    }
    return accruedInterest;
  }
}
