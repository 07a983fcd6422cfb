/*
 * Maps a bank as an organisation role, with an enabled flag, its branches and at most one
 * account-number configuration.
 */
package com.evlelia.flexifin.masterdata.domain.core;

import java.util.HashSet;
import java.util.Set;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.OneToMany;
import javax.persistence.OneToOne;
import javax.persistence.Table;

@Entity
@Table(name = "bank")
public class Bank extends OrganisationRole {

  private static final long serialVersionUID = 1L;

  /**
   * A new bank starts enabled. A loaded row overwrites this with the column value, which may be
   * null.
   */
  private Boolean enabled = true;
  private Set<BankBranch> bankBranches = new HashSet<>();
  private BankAccountNumberConfiguration bankAccountNumberConfiguration;

  @Column(name = "enabled")
  public Boolean getEnabled() {
    return enabled;
  }

  public void setEnabled(Boolean enabled) {
    this.enabled = enabled;
  }

  /**
   * This is the inverse side, because BankBranch.bank owns bank_id. Adding a branch to this set
   * alone writes nothing, so set the branch's bank instead.
   */
  @OneToMany(mappedBy = "bank")
  public Set<BankBranch> getBankBranches() {
    return bankBranches;
  }

  public void setBankBranches(Set<BankBranch> bankBranches) {
    this.bankBranches = bankBranches;
  }

  /**
   * This is also an inverse side. The bank_id column of the configuration row holds the link.
   */
  @OneToOne(mappedBy = "bank")
  public BankAccountNumberConfiguration getBankAccountNumberConfiguration() {
    return bankAccountNumberConfiguration;
  }

  public void setBankAccountNumberConfiguration(BankAccountNumberConfiguration bankAccountNumberConfiguration) {
    this.bankAccountNumberConfiguration = bankAccountNumberConfiguration;
  }
}
