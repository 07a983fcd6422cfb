/*
 * Maps a service fee term's fixed interest rate and the number of months it applies for to its own
 * table, audited by Envers.
 */
package com.evlelia.flexifin.accounting.archive.domain;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

import org.hibernate.envers.Audited;

/**
 * A service fee term that bears interest at a fixed rate.
 */
@Entity
@Table(name = "agreement_term_service_fee_fixed_i")
@Audited
public class AgreementTermServiceFeeFixedInterest extends AgreementTermServiceFee {

  /**
   * Boxed, so a fee saved without a rate stores NULL rather than 0.
   */
  private Double interestRate;
  private Integer rateTermInMonths;

  /**
   * With the annotations on the getters, Hibernate uses property access here.
   */
  @Column(name = "interest_rate")
  public Double getInterestRate() {
    return interestRate;
  }

  public void setInterestRate(Double interestRate) {
    this.interestRate = interestRate;
  }

  @Column(name = "rate_term_in_months")
  public Integer getRateTermInMonths() {
    return rateTermInMonths;
  }

  public void setRateTermInMonths(Integer rateTermInMonths) {
    this.rateTermInMonths = rateTermInMonths;
  }
}
