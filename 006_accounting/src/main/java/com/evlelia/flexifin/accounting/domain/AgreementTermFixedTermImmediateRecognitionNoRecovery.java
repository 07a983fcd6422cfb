/*
 * Concrete admin fee payroll term that adds a fixed cheque fee amount and two posting targets for
 * it, one for recognising the fee and one for its collection. Each target is a lazily loaded
 * Account and TxChart with a description. The rate, the term and the settlement targets are
 * inherited from AgreementTermAdminFeePayroll and stored through the parent's table. isCompatible
 * widens the parent's check to also accept AgreementTermAdminFeeIAF and AgreementTermPayroll.
 */
package com.evlelia.flexifin.accounting.domain;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

@Entity
@Table(name = "agreement_term_immediate_r_no_recovery")
public class AgreementTermFixedTermImmediateRecognitionNoRecovery extends AgreementTermAdminFeePayroll {

  /**
   * Primitive long, so a new instance holds 0 rather than null, and a NULL in the column cannot be
   * loaded into this property.
   */
  private long chequeFeeAmount;
  private Account recognisedChequeFeeAccount;
  private TxChart recognisedChequeFeeChart;
  private String recognisedChequeFeeDescr;
  private Account chequeFeeCollectedAccount;
  private TxChart chequeFeeCollectedChart;
  private String chequeFeeCollectedDescr;

  @Column(name = "cheque_fee_amount")
  public long getChequeFeeAmount() {
    return chequeFeeAmount;
  }

  public void setChequeFeeAmount(long chequeFeeAmount) {
    this.chequeFeeAmount = chequeFeeAmount;
  }

  /**
   * The join column names drop the word cheque (recognised_fee_*, collected_*), so they do not
   * mirror the property names; keep them as they are when renaming properties.
   */
  @ManyToOne(fetch = FetchType.LAZY)
  @JoinColumn(name = "recognised_fee_account_id")
  public Account getRecognisedChequeFeeAccount() {
    return recognisedChequeFeeAccount;
  }

  public void setRecognisedChequeFeeAccount(Account recognisedChequeFeeAccount) {
    this.recognisedChequeFeeAccount = recognisedChequeFeeAccount;
  }

  @ManyToOne(fetch = FetchType.LAZY)
  @JoinColumn(name = "recognised_fee_chart_id")
  public TxChart getRecognisedChequeFeeChart() {
    return recognisedChequeFeeChart;
  }

  public void setRecognisedChequeFeeChart(TxChart recognisedChequeFeeChart) {
    this.recognisedChequeFeeChart = recognisedChequeFeeChart;
  }

  /**
   * Column recognised_descr, like collected_descr below, must match the table name as spelled
   * here.
   */
  @Column(name = "recognised_descr")
  public String getRecognisedChequeFeeDescr() {
    return recognisedChequeFeeDescr;
  }

  public void setRecognisedChequeFeeDescr(String recognisedChequeFeeDescr) {
    this.recognisedChequeFeeDescr = recognisedChequeFeeDescr;
  }

  @ManyToOne(fetch = FetchType.LAZY)
  @JoinColumn(name = "collected_account_id")
  public Account getChequeFeeCollectedAccount() {
    return chequeFeeCollectedAccount;
  }

  public void setChequeFeeCollectedAccount(Account chequeFeeCollectedAccount) {
    this.chequeFeeCollectedAccount = chequeFeeCollectedAccount;
  }

  @ManyToOne(fetch = FetchType.LAZY)
  @JoinColumn(name = "collected_chart_id")
  public TxChart getChequeFeeCollectedChart() {
    return chequeFeeCollectedChart;
  }

  public void setChequeFeeCollectedChart(TxChart chequeFeeCollectedChart) {
    this.chequeFeeCollectedChart = chequeFeeCollectedChart;
  }

  @Column(name = "collected_descr")
  public String getChequeFeeCollectedDescr() {
    return chequeFeeCollectedDescr;
  }

  public void setChequeFeeCollectedDescr(String chequeFeeCollectedDescr) {
    this.chequeFeeCollectedDescr = chequeFeeCollectedDescr;
  }

  @Override
  public boolean isCompatible(final Class clazz) {
    // AgreementTermAdminFeePayroll is already accepted by the super call; the extra checks add
    // AgreementTermAdminFeeIAF and the AgreementTermPayroll interface, each matched by identity.
    if (super.isCompatible(clazz) || clazz == AgreementTermAdminFeePayroll.class || clazz == AgreementTermAdminFeeIAF.class || clazz == AgreementTermPayroll.class)
      return true;

    return false;
  }

}
