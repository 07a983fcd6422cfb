/*
 * BankAccount subtype adding a balance and an enabled flag, kept in system_bank_account.
 */
package com.evlelia.flexifin.masterdata.domain;

import com.evlelia.flexifin.masterdata.domain.core.BankAccount;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "system_bank_account")
public class SystemBankAccount extends BankAccount {

  private static final long serialVersionUID = 1L;

  private Long balance;
  /**
   * Only new accounts start enabled; loaded rows take the column value.
   */
  private Boolean enabled = true;

  @Column(name = "balance")
  public Long getBalance() {
    return balance;
  }

  public void setBalance(Long balance) {
    this.balance = balance;
  }

  @Column(name = "enabled")
  public Boolean getEnabled() {
    return enabled;
  }

  public void setEnabled(Boolean enabled) {
    this.enabled = enabled;
  }
}
