/*
 * Maps a principal term's fixed interest rate and the number of months it applies for to its own
 * table, with Envers auditing.
 */
package com.evlelia.flexifin.accounting.archive.domain;

import com.evlelia.flexifin.accounting.domain.AgreementTermPrincipal;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

import org.hibernate.envers.Audited;

/**
 * A principal term on an open balance that bears interest at a fixed rate.
 */
@Entity
@Table(name = "agreement_term_principal_fixed_i_open_b")
@Audited
public class AgreementTermPrincipalFixedInterestOpenBalance extends AgreementTermPrincipal {

  /**
   * Boxed, so a term saved without a rate stores NULL.
   */
  private Double interestRate;
  private Integer rateTermInMonths;

  /**
   * The mapping annotations sit on the getters, so Hibernate reads and writes through these
   * accessors.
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
