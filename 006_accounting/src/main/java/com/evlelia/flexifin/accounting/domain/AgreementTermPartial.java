package com.evlelia.flexifin.accounting.domain;

/**
 * Interface identifying an agreement term who has a partial settlement.
 */
public interface AgreementTermPartial {

  public Double getInterestRate();

  public Double getTotalInterestRate();

  public Integer getRateTermInMonths();
}
