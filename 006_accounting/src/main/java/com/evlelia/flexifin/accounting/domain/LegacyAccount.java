/*
 * Links one Account to the numeric id it carried before, and, being @Audited, has each insert,
 * update and delete recorded by Hibernate Envers in audit tables.
 */
package com.evlelia.flexifin.accounting.domain;

import com.evlelia.flexifin.common.domain.AbstractEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.OneToOne;
import javax.persistence.Table;

import org.hibernate.envers.Audited;

/**
 * The id an account had in the system it was imported from.
 */
@Entity
@Table(name = "legacy_account")
@Audited
public class LegacyAccount extends AbstractEntity {

  private Account account;
  private Long legacyAccountId;

  /**
   * Both columns are declared not null, so a row needs an account and a legacy id before it is
   * saved.
   */
  @OneToOne
  @JoinColumn(name = "account_id", nullable = false)
  public Account getAccount() {
    return account;
  }

  public void setAccount(Account account) {
    this.account = account;
  }

  @Column(name = "legacy_account_id", nullable = false)
  public Long getLegacyAccountId() {
    return legacyAccountId;
  }

  public void setLegacyAccountId(Long legacyAccountId) {
    this.legacyAccountId = legacyAccountId;
  }
}
