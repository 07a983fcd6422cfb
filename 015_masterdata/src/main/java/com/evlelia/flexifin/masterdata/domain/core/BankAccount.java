/*
 * Maps a bank account: number and holder strings, type and status lookups, and links to a bank, a
 * branch and the owning party. Under JOINED inheritance, subclasses add their own tables keyed by
 * the bank_account id.
 */
package com.evlelia.flexifin.masterdata.domain.core;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

@Inheritance(strategy = InheritanceType.JOINED)
@Entity
@Table(name = "bank_account")
public class BankAccount extends AbstractEntity {

  private static final long serialVersionUID = 1L;

  /**
   * The account number is held as a string, so leading zeros are kept and no digit count is
   * checked here.
   */
  private String accountNumber;
  private String accountHolder;
  private BankAccountType bankAccountType;
  private BankAccountStatus bankAccountStatus;
  private BankBranch bankBranch;
  private Bank bank;
  private Party party;

  @Column(name = "account_number")
  public String getAccountNumber() {
    return accountNumber;
  }

  public void setAccountNumber(String accountNumber) {
    this.accountNumber = accountNumber;
  }

  @Column(name = "account_holder")
  public String getAccountHolder() {
    return accountHolder;
  }

  public void setAccountHolder(String accountHolder) {
    this.accountHolder = accountHolder;
  }

  @ManyToOne
  @JoinColumn(name = "bank_account_type_id", referencedColumnName = "id")
  public BankAccountType getBankAccountType() {
    return bankAccountType;
  }

  public void setBankAccountType(BankAccountType bankAccountType) {
    this.bankAccountType = bankAccountType;
  }

  @ManyToOne
  @JoinColumn(name = "bank_account_status_id", referencedColumnName = "id")
  public BankAccountStatus getBankAccountStatus() {
    return bankAccountStatus;
  }

  public void setBankAccountStatus(BankAccountStatus bankAccountStatus) {
    this.bankAccountStatus = bankAccountStatus;
  }

  /**
   * Branch and bank are separate foreign keys. Nothing in this class checks that the branch's own
   * bank equals bank, so both are set explicitly.
   */
  @ManyToOne
  @JoinColumn(name = "bank_branch_id", referencedColumnName = "id")
  public BankBranch getBankBranch() {
    return bankBranch;
  }

  public void setBankBranch(BankBranch bankBranch) {
    this.bankBranch = bankBranch;
  }

  @ManyToOne
  @JoinColumn(name = "bank_id", referencedColumnName = "id")
  public Bank getBank() {
    return bank;
  }

  public void setBank(Bank bank) {
    this.bank = bank;
  }

  /**
   * This is the owning side of Party.bankAccounts. Party cascades every operation to its accounts,
   * but only this column records which party owns the account.
   */
  @ManyToOne
  @JoinColumn(name = "party_id", referencedColumnName = "id")
  public Party getParty() {
    return party;
  }

  public void setParty(Party party) {
    this.party = party;
  }
}
