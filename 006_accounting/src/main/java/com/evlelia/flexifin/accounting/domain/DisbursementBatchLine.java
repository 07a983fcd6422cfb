/*
 * Holds one payment within a DisbursementBatch: the disbursement id, account number and approval
 * date, client id, amount, reference, cheque holder's name, transaction status and a copy of the
 * beneficiary's bank account. The disbursement, account and client are bare Long columns without
 * joins, so nothing here loads or checks them. Each line must point at its batch through the
 * not-null batch_id column, and its beneficiary BankAccount row is saved and deleted along with
 * it.
 */
package com.evlelia.flexifin.accounting.domain;

import com.evlelia.flexifin.accounting.shared.enums.DisbursementBatchLineStatusEnum;
import com.evlelia.flexifin.common.domain.AbstractEntity;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import org.hibernate.annotations.Type;
import org.joda.time.DateTime;
import org.joda.time.LocalDate;

/**
 * A disbursement in a disbursement batch (a transaction): the account, client, amount and payment state.
 */
@Entity
@Table(name = "disbursement_batch_line")
public class DisbursementBatchLine extends AbstractEntity {

  private DisbursementBatch disbursementBatch;
  private Long disbursementId;
  private Long accountNumber;
  private LocalDate accountApprovalDate;
  private Long clientId;
  private Long amount;
  private String referenceNumber;
  private String cashiersChequeHoldersName;
  private DisbursementBatchLineStatusEnum transactionStatus;
  private DateTime createdDate;
  private BankAccount beneficiaryBankAccount;

  /**
   * This field, not the batch's line set, writes batch_id, and the column is declared not null, so
   * a line must be given its batch before it is saved.
   */
  @ManyToOne
  @JoinColumn(name = "batch_id", nullable = false)
  public DisbursementBatch getDisbursementBatch() {
    return disbursementBatch;
  }

  public void setDisbursementBatch(DisbursementBatch disbursementBatch) {
    this.disbursementBatch = disbursementBatch;
  }

  @Column(name = "disbursement_id")
  public Long getDisbursementId() {
    return disbursementId;
  }

  public void setDisbursementId(Long disbursementId) {
    this.disbursementId = disbursementId;
  }

  /**
   * Numeric, unlike the text account number in BankAccount.
   */
  @Column(name = "account_number")
  public Long getAccountNumber() {
    return accountNumber;
  }

  public void setAccountNumber(Long accountNumber) {
    this.accountNumber = accountNumber;
  }

  /**
   * Date-only value mapped through the project's PersistentLocalDate type, while createdDate keeps
   * the time of day through the Joda-Time contrib type.
   */
  @Column(name = "account_approval_date")
  @Type(type = "com.evlelia.flexifin.common.domain.PersistentLocalDate")
  public LocalDate getAccountApprovalDate() {
    return accountApprovalDate;
  }

  public void setAccountApprovalDate(LocalDate accountApprovalDate) {
    this.accountApprovalDate = accountApprovalDate;
  }

  @Column(name = "client_id")
  public Long getClientId() {
    return clientId;
  }

  public void setClientId(Long clientId) {
    this.clientId = clientId;
  }

  /**
   * Boxed Long, so unlike Disbursement's primitive amount it can be null; no sign or range check
   * is made.
   */
  @Column(name = "amount")
  public Long getAmount() {
    return amount;
  }

  public void setAmount(Long amount) {
    this.amount = amount;
  }

  @Column(name = "reference_number")
  public String getReferenceNumber() {
    return referenceNumber;
  }

  public void setReferenceNumber(String referenceNumber) {
    this.referenceNumber = referenceNumber;
  }

  @Column(name = "cashiers_cheque_holders_name")
  public String getCashiersChequeHoldersName() {
    return cashiersChequeHoldersName;
  }

  public void setCashiersChequeHoldersName(String cashiersChequeHoldersName) {
    this.cashiersChequeHoldersName = cashiersChequeHoldersName;
  }

  /**
   * Stored by constant name; the column allows null, so a line may have no status.
   */
  @Enumerated(EnumType.STRING)
  @Column(name = "transaction_status")
  public DisbursementBatchLineStatusEnum getTransactionStatus() {
    return transactionStatus;
  }

  public void setTransactionStatus(DisbursementBatchLineStatusEnum transactionStatus) {
    this.transactionStatus = transactionStatus;
  }

  @Column(name = "created_date")
  @Type(type = "org.joda.time.contrib.hibernate.PersistentDateTime")
  public DateTime getCreatedDate() {
    return createdDate;
  }

  public void setCreatedDate(DateTime createdDate) {
    this.createdDate = createdDate;
  }

  /**
   * Cascade ALL: saving or deleting the line does the same to this BankAccount row.
   */
  @ManyToOne(cascade = CascadeType.ALL)
  @JoinColumn(name = "beneficiary_bank_account_id")
  public BankAccount getBeneficiaryBankAccount() {
    return beneficiaryBankAccount;
  }

  public void setBeneficiaryBankAccount(BankAccount beneficiaryBankAccount) {
    this.beneficiaryBankAccount = beneficiaryBankAccount;
  }
}
