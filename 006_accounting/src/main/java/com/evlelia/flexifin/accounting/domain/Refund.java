/*
 * Maps a refund to the refund table as a client id, an account id and an amount, all plain Long
 * columns.
 */
package com.evlelia.flexifin.accounting.domain;

import com.evlelia.flexifin.common.domain.AbstractEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * An amount refunded to a client on an account.
 */
@Entity
@Table(name = "refund")
public class Refund extends AbstractEntity {

  /**
   * Client and account are bare ids, not mapped relations, so loading a refund loads neither, and
   * nothing at this level checks that they exist.
   */
  private Long clientId;
  private Long accountId;
  /**
   * Boxed, so null means unset and is not the same as a zero refund.
   */
  private Long refundAmount;

  @Column(name = "client_id")
  public Long getClientId() {
    return clientId;
  }

  public void setClientId(Long clientId) {
    this.clientId = clientId;
  }

  @Column(name = "account_id")
  public Long getAccountId() {
    return accountId;
  }

  public void setAccountId(Long accountId) {
    this.accountId = accountId;
  }

  @Column(name = "refund_amount")
  public Long getRefundAmount() {
    return refundAmount;
  }

  public void setRefundAmount(Long refundAmount) {
    this.refundAmount = refundAmount;
  }
}
