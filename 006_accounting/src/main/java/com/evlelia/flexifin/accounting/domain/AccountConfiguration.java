/*
 * One row of account_configuration: a required name paired with an account id, a chart id and a
 * description.
 */
package com.evlelia.flexifin.accounting.domain;

import com.evlelia.flexifin.common.domain.AbstractEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * Names the system account and chart (and the narrative) that a kind of posting uses, e.g. accounting.config.debtor_control.name.
 */
@Entity
@Table(name = "account_configuration")
public class AccountConfiguration extends AbstractEntity {

  private String name;
  private Long accountId;
  private Long chartId;
  private String descr;

  /**
   * The only non-nullable column, so a configuration cannot be saved without a name.
   */
  @Column(name = "name", nullable = false)
  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  /**
   * Holds the account's id as a plain number, not an entity association, so loading a
   * configuration does not load the account.
   */
  @Column(name = "account_id")
  public Long getAccountId() {
    return accountId;
  }

  public void setAccountId(Long accountId) {
    this.accountId = accountId;
  }

  /**
   * Like accountId, only an id; nothing here checks that it matches the account's chart.
   */
  @Column(name = "chart_id")
  public Long getChartId() {
    return chartId;
  }

  public void setChartId(Long chartId) {
    this.chartId = chartId;
  }

  @Column(name = "descr")
  public String getDescr() {
    return descr;
  }

  public void setDescr(String descr) {
    this.descr = descr;
  }
}
