/*
 * Holds, for one bank, three integer settings (branch-code digit quantity, branch-code digit
 * offset and account digit quantity) plus an active flag.
 */
package com.evlelia.flexifin.masterdata.domain.core;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.OneToOne;
import javax.persistence.Table;

@Entity
@Table(name = "bank_account_number_configuration")
public class BankAccountNumberConfiguration extends AbstractEntity {

  private static final long serialVersionUID = 1L;

  /**
   * All three settings are nullable Integers. This class neither checks their ranges nor derives
   * one from another.
   */
  private Integer branchCodeDigitQuantity;
  private Integer branchCodeDigitOffset;
  private Integer bankAccountDigitQuantity;
  private Bank bank;
  /**
   * Active has no default, so a new configuration reads null until it is set.
   */
  private Boolean active;

  @Column(name = "branch_code_digit_quantity")
  public Integer getBranchCodeDigitQuantity() {
    return branchCodeDigitQuantity;
  }

  public void setBranchCodeDigitQuantity(Integer branchCodeDigitQuantity) {
    this.branchCodeDigitQuantity = branchCodeDigitQuantity;
  }

  @Column(name = "branch_code_digit_offset")
  public Integer getBranchCodeDigitOffset() {
    return branchCodeDigitOffset;
  }

  public void setBranchCodeDigitOffset(Integer branchCodeDigitOffset) {
    this.branchCodeDigitOffset = branchCodeDigitOffset;
  }

  @Column(name = "bank_account_digit_quantity")
  public Integer getBankAccountDigitQuantity() {
    return bankAccountDigitQuantity;
  }

  public void setBankAccountDigitQuantity(Integer bankAccountDigitQuantity) {
    this.bankAccountDigitQuantity = bankAccountDigitQuantity;
  }

  /**
   * This is the owning side of the one-to-one. Bank.getBankAccountNumberConfiguration is mappedBy
   * this property and reads the link back through this bank_id column.
   */
  @OneToOne
  @JoinColumn(name = "bank_id", referencedColumnName = "id")
  public Bank getBank() {
    return bank;
  }

  public void setBank(Bank bank) {
    this.bank = bank;
  }

  @Column(name = "active")
  public Boolean getActive() {
    return active;
  }

  public void setActive(Boolean active) {
    this.active = active;
  }
}
