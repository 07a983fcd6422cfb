/*
 * Persists one bank account's holder, number, bank, branch and account type as plain text columns
 * of its own table, with no link back to any master record. DisbursementBatch and
 * DisbursementBatchLine point at it through many-to-one links with cascade ALL, so saving, merging
 * or deleting a batch or line carries the same operation to its BankAccount row.
 */
package com.evlelia.flexifin.accounting.domain;

import com.evlelia.flexifin.common.domain.AbstractEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * A bank account as it stood when a disbursement batch paid into it (copied from master data).
 */
@Entity
@Table(name = "accounting_bank_account")
public class BankAccount extends AbstractEntity {

  private String accountHolderName;
  /**
   * Kept as text, so leading zeros or separators in an account number survive; no format is
   * checked here.
   */
  private String accountNumber;
  private String bank;
  private String bankBranch;
  private String bankAccountType;

  @Column(name = "account_holder_name")
  public String getAccountHolderName() {
    return accountHolderName;
  }

  public void setAccountHolderName(String accountHolderName) {
    this.accountHolderName = accountHolderName;
  }

  @Column(name = "account_number")
  public String getAccountNumber() {
    return accountNumber;
  }

  public void setAccountNumber(String accountNumber) {
    this.accountNumber = accountNumber;
  }

  @Column(name = "bank")
  public String getBank() {
    return bank;
  }

  public void setBank(String bank) {
    this.bank = bank;
  }

  @Column(name = "bank_branch")
  public String getBankBranch() {
    return bankBranch;
  }

  public void setBankBranch(String bankBranch) {
    this.bankBranch = bankBranch;
  }

  @Column(name = "bank_account_type")
  public String getBankAccountType() {
    return bankAccountType;
  }

  public void setBankAccountType(String bankAccountType) {
    this.bankAccountType = bankAccountType;
  }
}
