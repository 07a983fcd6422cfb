/*
 * Records that an account was given a reason code, with a timestamp.
 */
package com.evlelia.flexifin.accounting.domain;

import com.evlelia.flexifin.common.domain.AbstractEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import org.hibernate.annotations.Type;
import org.joda.time.DateTime;

/**
 * A reason code given to an account, and when.
 */
@Entity
@Table(name = "account_reason_code_history")
public class AccountReasonCodeHistory extends AbstractEntity {

  private Account account;
  private AccountReasonCode accountReasonCode;
  private DateTime created;

  /**
   * Many history rows may point at one account; the join column is non-null, so a row needs an
   * account to be saved.
   */
  @ManyToOne
  @JoinColumn(name = "account_id", nullable = false)
  public Account getAccount() {
    return account;
  }

  public void setAccount(Account account) {
    this.account = account;
  }

  /**
   * Likewise required, so each row links exactly one account to exactly one reason code.
   */
  @ManyToOne
  @JoinColumn(name = "account_reason_code_id", nullable = false)
  public AccountReasonCode getAccountReasonCode() {
    return accountReasonCode;
  }

  public void setAccountReasonCode(AccountReasonCode accountReasonCode) {
    this.accountReasonCode = accountReasonCode;
  }

  /**
   * Stored through Joda's PersistentDateTime type; it stays null unless a caller sets it, since
   * nothing here fills it in.
   */
  @Column(name = "created")
  @Type(type = "org.joda.time.contrib.hibernate.PersistentDateTime")
  public DateTime getCreated() {
    return created;
  }

  public void setCreated(DateTime created) {
    this.created = created;
  }
}
