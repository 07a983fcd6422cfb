/*
 * The options of a settlement query, stored in a table of their own that joins to agreement_query.
 */
package com.evlelia.flexifin.accounting.domain;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

import org.hibernate.envers.Audited;

/**
 * Query of the amount that settles an agreement: penalty days (capped or not), days the quote stays valid, pending instalments left out or not.
 */
@Entity
@Table(name = "agreement_query_settlement")
@Audited
public class AgreementQuerySettlement extends AgreementQuery {

  /**
   * All four options are boxed, so any of them may be NULL when the query does not give it.
   */
  private Integer penaltyDays;
  private Integer expiryDays;
  private Boolean penaltyCapped;
  private Boolean excludePendingInstalments;

  @Column(name = "penalty_days")
  public Integer getPenaltyDays() {
    return penaltyDays;
  }

  public void setPenaltyDays(Integer penaltyDays) {
    this.penaltyDays = penaltyDays;
  }

  @Column(name = "expiry_days")
  public Integer getExpiryDays() {
    return expiryDays;
  }

  public void setExpiryDays(Integer expiryDays) {
    this.expiryDays = expiryDays;
  }

  /**
   * Three states: true, false or not given.
   */
  @Column(name = "penalty_capped")
  public Boolean getPenaltyCapped() {
    return penaltyCapped;
  }

  public void setPenaltyCapped(Boolean penaltyCapped) {
    this.penaltyCapped = penaltyCapped;
  }

  /**
   * Also nullable; a reader has to decide what a null here means.
   */
  @Column(name = "exclude_pending_instalments")
  public Boolean getExcludePendingInstalments() {
    return excludePendingInstalments;
  }

  public void setExcludePendingInstalments(Boolean excludePendingInstalments) {
    this.excludePendingInstalments = excludePendingInstalments;
  }
}
