/*
 * Concrete, audited entity holding the terms for charging on arrears: a recency type and value, an
 * interest rate with its term in months, what the charge is calculated on, and a penalty fee
 * percentage. It also carries posting targets for debtor, arrears interest, arrears penalty,
 * settlement interest and settlement write-off entries, each a lazily loaded TxChart with a
 * description, and all but the debtor one also with an Account. Unlike the other terms shown,
 * isCompatible does not consult the parent and accepts only this class and AgreementTermPayroll.
 */
package com.evlelia.flexifin.accounting.domain;

import com.evlelia.flexifin.accounting.shared.enums.CalculatedOnTypeEnum;
import com.evlelia.flexifin.accounting.shared.enums.RecencyTypeEnum;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import org.hibernate.envers.Audited;

/**
 * Arrears has an interest and/or penalty rates.
 */
@Entity
@Table(name = "agreement_term_arrears")
@Audited
public class AgreementTermArrears extends AgreementTerm implements AgreementTermPayroll {

  /**
   * Recency is a pair: the enum picks the kind and recencyValue gives its amount; both are
   * nullable.
   */
  private RecencyTypeEnum recencyType;
  private Integer recencyValue;
  private Double interestRate;
  private Integer rateTermInMonths;

  private CalculatedOnTypeEnum calculatedOnType;

  /**
   * The debtor target has a chart and a description but no account field, unlike the other targets
   * in this class.
   */
  private TxChart debtorChart;
  private String debtorDescr;

  private Account arrearsInterestAccount;
  private TxChart arrearsInterestChart;
  private String arrearsInterestDescr;

  private Account settlementInterestAccount;
  private TxChart settlementInterestChart;
  private String settlementInterestDescr;

  private Account settlementWriteOffAccount;
  private TxChart settlementWriteOffChart;
  private String settlementWriteOffDescr;

  /**
   * The penalty rate sits apart from interestRate and has its own chart, account and description
   * below.
   */
  private Double penaltyFeePercent;

  private TxChart arrearsPenaltyChart;
  private Account arrearsPenaltyAccount;
  private String arrearsPenaltyDescr;

  @Override
  public boolean isCompatible(final Class clazz) {
    // The parent's isCompatible is not called, so anything AgreementTerm alone would accept is
    // rejected here.
    if (clazz == AgreementTermArrears.class || clazz == AgreementTermPayroll.class) return true;

    return false;
  }

  /**
   * The column is spelled recenty_type and must match the table exactly; renaming it here to match
   * the property would break the mapping.
   */
  @Column(name = "recenty_type")
  public RecencyTypeEnum getRecencyType() {
    return recencyType;
  }

  public void setRecencyType(RecencyTypeEnum recencyType) {
    this.recencyType = recencyType;
  }

  @Column(name = "recency_value")
  public Integer getRecencyValue() {
    return recencyValue;
  }

  public void setRecencyValue(Integer recencyValue) {
    this.recencyValue = recencyValue;
  }

  @Column(name = "interest_rate")
  public Double getInterestRate() {
    return interestRate;
  }

  public void setInterestRate(Double interestRate) {
    this.interestRate = interestRate;
  }

  /**
   * Unlike the admin fee payroll term, this term column is not declared non-nullable.
   */
  @Column(name = "rate_term_in_months")
  public Integer getRateTermInMonths() {
    return rateTermInMonths;
  }

  public void setRateTermInMonths(Integer rateTermInMonths) {
    this.rateTermInMonths = rateTermInMonths;
  }

  @Column(name = "calculated_on_type")
  public CalculatedOnTypeEnum getCalculatedOnType() {
    return calculatedOnType;
  }

  public void setCalculatedOnType(CalculatedOnTypeEnum calculatedOnType) {
    this.calculatedOnType = calculatedOnType;
  }

  /**
   * Lazy many-to-one, like every relation in this class: the getter may return a proxy that needs
   * an open session to initialise.
   */
  @ManyToOne(fetch = FetchType.LAZY)
  @JoinColumn(name = "debtor_chart_id")
  public TxChart getDebtorChart() {
    return debtorChart;
  }

  public void setDebtorChart(TxChart debtorChart) {
    this.debtorChart = debtorChart;
  }

  @Column(name = "debtor_descr")
  public String getDebtorDescr() {
    return debtorDescr;
  }

  public void setDebtorDescr(String debtorDescr) {
    this.debtorDescr = debtorDescr;
  }

  @ManyToOne(fetch = FetchType.LAZY)
  @JoinColumn(name = "arrears_interest_account_id")
  public Account getArrearsInterestAccount() {
    return arrearsInterestAccount;
  }

  public void setArrearsInterestAccount(Account arrearsInterestAccount) {
    this.arrearsInterestAccount = arrearsInterestAccount;
  }

  @ManyToOne(fetch = FetchType.LAZY)
  @JoinColumn(name = "arrears_interest_chart_id")
  public TxChart getArrearsInterestChart() {
    return arrearsInterestChart;
  }

  public void setArrearsInterestChart(TxChart arrearsInterestChart) {
    this.arrearsInterestChart = arrearsInterestChart;
  }

  @Column(name = "arrears_interest_descr")
  public String getArrearsInterestDescr() {
    return arrearsInterestDescr;
  }

  public void setArrearsInterestDescr(String arrearsInterestDescr) {
    this.arrearsInterestDescr = arrearsInterestDescr;
  }

  @ManyToOne(fetch = FetchType.LAZY)
  @JoinColumn(name = "settlement_interest_account_id")
  public Account getSettlementInterestAccount() {
    return settlementInterestAccount;
  }

  public void setSettlementInterestAccount(Account settlementInterestAccount) {
    this.settlementInterestAccount = settlementInterestAccount;
  }

  @ManyToOne(fetch = FetchType.LAZY)
  @JoinColumn(name = "settlement_interest_chart_id")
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
  @JoinColumn(name = "settlement_write_off_account_id")
  public Account getSettlementWriteOffAccount() {
    return settlementWriteOffAccount;
  }

  public void setSettlementWriteOffAccount(Account settlementWriteOffAccount) {
    this.settlementWriteOffAccount = settlementWriteOffAccount;
  }

  @ManyToOne(fetch = FetchType.LAZY)
  @JoinColumn(name = "settlement_write_off_chart_id")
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

  public Double getPenaltyFeePercent() {
    return penaltyFeePercent;
  }

  public void setPenaltyFeePercent(Double penaltyFeePercent) {
    this.penaltyFeePercent = penaltyFeePercent;
  }

  @ManyToOne(fetch = FetchType.LAZY)
  @JoinColumn(name = "arrears_penalty_chart_id")
  public TxChart getArrearsPenaltyChart() {
    return arrearsPenaltyChart;
  }

  public void setArrearsPenaltyChart(TxChart arrearsPenaltyChart) {
    this.arrearsPenaltyChart = arrearsPenaltyChart;
  }

  @ManyToOne(fetch = FetchType.LAZY)
  @JoinColumn(name = "arrears_penalty_account_id")
  public Account getArrearsPenaltyAccount() {
    return arrearsPenaltyAccount;
  }

  public void setArrearsPenaltyAccount(Account arrearsPenaltyAccount) {
    this.arrearsPenaltyAccount = arrearsPenaltyAccount;
  }

  @Column(name = "arrears_penalty_descr")
  public String getArrearsPenaltyDescr() {
    return arrearsPenaltyDescr;
  }

  public void setArrearsPenaltyDescr(String arrearsPenaltyDescr) {
    this.arrearsPenaltyDescr = arrearsPenaltyDescr;
  }

}
