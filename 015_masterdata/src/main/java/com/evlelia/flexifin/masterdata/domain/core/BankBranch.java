/*
 * Maps a bank branch as an organisation role: its bank, its city, a code string and an enabled
 * flag.
 */
package com.evlelia.flexifin.masterdata.domain.core;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

@Entity
@Table(name = "bank_branch")
public class BankBranch extends OrganisationRole {

  private static final long serialVersionUID = 1L;

  private Bank bank;
  private City city;
  private String code;
  /**
   * New branches start true, and loaded rows take the column value.
   */
  private Boolean enabled = true;

  /**
   * This is the owning side of Bank.bankBranches. Setting it is what attaches the branch to a
   * bank.
   */
  @ManyToOne
  @JoinColumn(name = "bank_id", referencedColumnName = "id")
  public Bank getBank() {
    return bank;
  }

  public void setBank(Bank bank) {
    this.bank = bank;
  }

  @ManyToOne
  @JoinColumn(name = "city_id", referencedColumnName = "id")
  public City getCity() {
    return city;
  }

  public void setCity(City city) {
    this.city = city;
  }

  @Column(name = "code")
  public String getCode() {
    return code;
  }

  public void setCode(String code) {
    this.code = code;
  }

  @Column(name = "enabled")
  public Boolean getEnabled() {
    return enabled;
  }

  public void setEnabled(Boolean enabled) {
    this.enabled = enabled;
  }
}
