/*
 * Abstract, Envers-audited entity layer that adds an interest rate, a term in months and two
 * settlement posting targets (interest and write-off) to the admin fee terms it extends, stored in
 * its own table. Each posting target is a trio of a lazily loaded Account, a lazily loaded TxChart
 * and a free-text description. The column and join mappings are declared on the getters, so the
 * fields themselves carry no mapping. isCompatible builds on the parent's answer so that this
 * class is accepted as well.
 */
package com.evlelia.flexifin.accounting.domain;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import org.hibernate.envers.Audited;

/**
 * Class representing an Admin Fee with Payroll, as well as common functionality to all, if any.
 */
@Entity
@Table(name = "agreement_term_admin_fee_payroll")
@Audited
public abstract class AgreementTermAdminFeePayroll extends AgreementTermAdminFee {

  /**
   * Boxed Double, so an unset rate stays null rather than 0.0 and is stored as NULL.
   */
  private Double interestRate;
  private Integer rateTermInMonths;

  /**
   * Account, chart and description together describe one posting target; the write-off fields
   * below repeat the same pattern.
   */
  private Account settlementInterestAccount;
  private TxChart settlementInterestChart;
  private String settlementInterestDescr;

  private Account settlementWriteOffAccount;
  private TxChart settlementWriteOffChart;
  private String settlementWriteOffDescr;

  @Override
  public boolean isCompatible(final Class clazz) {
    // True when the parent accepts clazz or clazz is exactly this class; the comparison is by
    // identity, so a subclass's Class only matches if that subclass adds itself in its own
    // override.
    if (super.isCompatible(clazz) || clazz == AgreementTermAdminFeePayroll.class) return true;

    return false;
  }

  @Column(name = "interest_rate")
  public Double getInterestRate() {
    return interestRate;
  }

  public void setInterestRate(Double interestRate) {
    this.interestRate = interestRate;
  }

  /**
   * Declared nullable = false, so schema generation makes the column NOT NULL and a row without a
   * term fails on write; the setter itself does not check for null.
   */
  @Column(name = "rate_term_in_months", nullable = false)
  public Integer getRateTermInMonths() {
    return rateTermInMonths;
  }

  public void setRateTermInMonths(Integer rateTermInMonths) {
    this.rateTermInMonths = rateTermInMonths;
  }

  /**
   * Lazy many-to-one: the getter may return a Hibernate proxy, and touching its state after the
   * session has closed can throw LazyInitializationException.
   */
  @ManyToOne(fetch = FetchType.LAZY)
  @JoinColumn(name = "settlement_interest_account_id", nullable = true)
  public Account getSettlementInterestAccount() {
    return settlementInterestAccount;
  }

  public void setSettlementInterestAccount(Account settlementInterestAccount) {
    this.settlementInterestAccount = settlementInterestAccount;
  }

  @ManyToOne(fetch = FetchType.LAZY)
  @JoinColumn(name = "settlement_interest_chart_id", nullable = true)
  public TxChart getSettlementInterestChart() {
    return settlementInterestChart;
  }

  public void setSettlementInterestChart(TxChart settlementInterestChart) {
    this.settlementInterestChart = settlementInterestChart;
  }

  @Column(name = "settlement_interest_descr")
  public String getSettlementInterestDescr() {
    return settlementInterestDescr;
  }

  public void setSettlementInterestDescr(String settlementInterestDescr) {
    this.settlementInterestDescr = settlementInterestDescr;
  }

  @ManyToOne(fetch = FetchType.LAZY)
  @JoinColumn(name = "settlement_write_off_account_id", nullable = true)
  public Account getSettlementWriteOffAccount() {
    return settlementWriteOffAccount;
  }

  public void setSettlementWriteOffAccount(Account settlementWriteOffAccount) {
    this.settlementWriteOffAccount = settlementWriteOffAccount;
  }

  @ManyToOne(fetch = FetchType.LAZY)
  @JoinColumn(name = "settlement_write_off_chart_id", nullable = true)
  public TxChart getSettlementWriteOffChart() {
    return settlementWriteOffChart;
  }

  public void setSettlementWriteOffChart(TxChart settlementWriteOffChart) {
    this.settlementWriteOffChart = settlementWriteOffChart;
  }

  @Column(name = "settlement_write_off_descr")
  public String getSettlementWriteOffDescr() {
    return settlementWriteOffDescr;
  }

  public void setSettlementWriteOffDescr(String settlementWriteOffDescr) {
    this.settlementWriteOffDescr = settlementWriteOffDescr;
  }

}
