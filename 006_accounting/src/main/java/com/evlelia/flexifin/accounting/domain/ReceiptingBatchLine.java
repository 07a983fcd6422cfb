/*
 * Maps one line of an imported receipting batch to receipt_batch_line, holding the client, account
 * and employer details read for it, its amount and unallocated remainder, and its match and
 * allocation states. Each line points to its batch and is the inverse end of the allocations made
 * from it. Envers audits every change.
 */
package com.evlelia.flexifin.accounting.domain;

import com.evlelia.flexifin.accounting.shared.enums.ReceiptingAllocationStatusEnum;
import com.evlelia.flexifin.accounting.shared.enums.ReceiptingMatchStatusEnum;
import com.evlelia.flexifin.common.domain.AbstractEntity;

import java.util.HashSet;
import java.util.Set;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Table;

import org.hibernate.envers.Audited;

/**
 * A line of an imported receipting batch: the client and account it names, the amount received, what of it is still unallocated, and its matching and allocation state.
 */
@Entity
@Table(name = "receipt_batch_line")
@Audited
public class ReceiptingBatchLine extends AbstractEntity {

  /**
   * Owning side of the link to the batch: the receipting_batch_id column on this table is written
   * from this field, not from the batch.
   */
  private ReceiptingBatch receiptingBatch;
  /**
   * Boxed, so it stays null until the importer sets it, and nothing here checks that numbers are
   * unique within a batch.
   */
  private Integer lineNumber;
  /**
   * This field and the identity, passport, client, account, employer, division and employee fields
   * are all kept as free text, unlike Refund, which keeps client and account ids as Long.
   */
  private String clientFirstName;
  private String clientLastName;
  private String clientIdentityNumber;
  private String clientPassportNumber;
  private String clientId;
  private String accountId;
  private String employerName;
  private String divisionName;
  private String employeeNumber;
  /**
   * Boxed Long in the same unit as remainderAmount and the allocations, with no scale given here.
   */
  private Long amount;
  /**
   * Meant to hold what of amount is not yet allocated, so an amount of 1000 with one allocation of
   * 600 should leave 400. No code here keeps it in step with the allocations set, so whoever
   * records or removes an allocation must update it.
   */
  private Long remainderAmount;
  /**
   * Both states are stored as enum constant names, so reordering constants is harmless but
   * renaming one leaves existing rows unreadable.
   */
  private ReceiptingMatchStatusEnum matchedStatus;
  private ReceiptingAllocationStatusEnum allocatedStatus;
  /**
   * Starts as an empty set so allocations can be added before the line is saved. The setter can
   * still replace it with null.
   */
  private Set<ReceiptingAllocation> allocations = new HashSet<ReceiptingAllocation>();

  @ManyToOne
  @JoinColumn(name = "receipting_batch_id")
  public ReceiptingBatch getReceiptingBatch() {
    return receiptingBatch;
  }

  public void setReceiptingBatch(ReceiptingBatch receiptingBatch) {
    this.receiptingBatch = receiptingBatch;
  }

  @Column(name = "line_number")
  public Integer getLineNumber() {
    return lineNumber;
  }

  public void setLineNumber(Integer lineNumber) {
    this.lineNumber = lineNumber;
  }

  @Column(name = "client_first_name")
  public String getClientFirstName() {
    return clientFirstName;
  }

  public void setClientFirstName(String clientFirstName) {
    this.clientFirstName = clientFirstName;
  }

  @Column(name = "client_last_name")
  public String getClientLastName() {
    return clientLastName;
  }

  public void setClientLastName(String clientLastName) {
    this.clientLastName = clientLastName;
  }

  @Column(name = "client_identity_number")
  public String getClientIdentityNumber() {
    return clientIdentityNumber;
  }

  public void setClientIdentityNumber(String clientIdentityNumber) {
    this.clientIdentityNumber = clientIdentityNumber;
  }

  @Column(name = "client_passport_number")
  public String getClientPassportNumber() {
    return clientPassportNumber;
  }

  public void setClientPassportNumber(String clientPassportNumber) {
    this.clientPassportNumber = clientPassportNumber;
  }

  @Column(name = "client_id")
  public String getClientId() {
    return clientId;
  }

  public void setClientId(String clientId) {
    this.clientId = clientId;
  }

  @Column(name = "account_id")
  public String getAccountId() {
    return accountId;
  }

  public void setAccountId(String accountId) {
    this.accountId = accountId;
  }

  @Column(name = "employer_name")
  public String getEmployerName() {
    return employerName;
  }

  public void setEmployerName(String employerName) {
    this.employerName = employerName;
  }

  @Column(name = "division_name")
  public String getDivisionName() {
    return divisionName;
  }

  public void setDivisionName(String divisionName) {
    this.divisionName = divisionName;
  }

  @Column(name = "employee_number")
  public String getEmployeeNumber() {
    return employeeNumber;
  }

  public void setEmployeeNumber(String employeeNumber) {
    this.employeeNumber = employeeNumber;
  }

  @Column(name = "amount")
  public Long getAmount() {
    return amount;
  }

  public void setAmount(Long amount) {
    this.amount = amount;
  }

  @Column(name = "remainder_amount")
  public Long getRemainderAmount() {
    return remainderAmount;
  }

  public void setRemainderAmount(Long remainderAmount) {
    this.remainderAmount = remainderAmount;
  }

  @Enumerated(EnumType.STRING)
  @Column(name = "matched_status")
  public ReceiptingMatchStatusEnum getMatchedStatus() {
    return matchedStatus;
  }

  public void setMatchedStatus(ReceiptingMatchStatusEnum matchedStatus) {
    this.matchedStatus = matchedStatus;
  }

  @Enumerated(EnumType.STRING)
  @Column(name = "allocated_status")
  public ReceiptingAllocationStatusEnum getAllocatedStatus() {
    return allocatedStatus;
  }

  public void setAllocatedStatus(ReceiptingAllocationStatusEnum allocatedStatus) {
    this.allocatedStatus = allocatedStatus;
  }

  /**
   * Inverse side, mapped by ReceiptingAllocation.receiptingBatchLine with no cascade: adding an
   * allocation here alone neither saves it nor sets its foreign key, so set its line and persist
   * it as well.
   */
  @OneToMany(mappedBy = "receiptingBatchLine")
  public Set<ReceiptingAllocation> getAllocations() {
    return allocations;
  }

  public void setAllocations(Set<ReceiptingAllocation> allocations) {
    this.allocations = allocations;
  }
}
