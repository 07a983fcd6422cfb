/*
 * An accounting period row: its name, the dates it runs from and to, its financial year and an
 * active flag.
 */
package com.evlelia.flexifin.accounting.domain;

import com.evlelia.flexifin.common.domain.AbstractEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

import org.hibernate.annotations.Type;
import org.joda.time.LocalDate;

/**
 * An accounting period: the dates it runs from and to, the financial year it falls in, and whether it is open.
 */
@Entity
@Table(name = "accounting_period")
public class AccountingPeriod extends AbstractEntity {

  private String name;
  private LocalDate dateFrom;
  private LocalDate dateTo;
  /**
   * A primitive int, so a new period has year 0 until set, and a NULL column cannot be loaded into
   * it.
   */
  private int financialYear;
  /**
   * A primitive too, so a new period starts inactive.
   */
  private boolean active;

  @Column(name = "name")
  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  /**
   * Dates without a time of day, stored through PersistentLocalDate.
   */
  @Column(name = "date_from")
  @Type(type = "com.evlelia.flexifin.common.domain.PersistentLocalDate")
  public LocalDate getDateFrom() {
    return dateFrom;
  }

  public void setDateFrom(LocalDate dateFrom) {
    this.dateFrom = dateFrom;
  }

  @Column(name = "date_to")
  @Type(type = "com.evlelia.flexifin.common.domain.PersistentLocalDate")
  public LocalDate getDateTo() {
    return dateTo;
  }

  public void setDateTo(LocalDate dateTo) {
    this.dateTo = dateTo;
  }

  @Column(name = "financial_year")
  public int getFinancialYear() {
    return financialYear;
  }

  public void setFinancialYear(int financialYear) {
    this.financialYear = financialYear;
  }

  @Column(name = "active")
  public boolean isActive() {
    return active;
  }

  public void setActive(boolean active) {
    this.active = active;
  }
}
