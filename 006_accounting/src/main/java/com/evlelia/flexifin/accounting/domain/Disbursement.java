/*
 * Records one payout tied to an agreement disbursement action: its type and optional special type,
 * amount, beneficiary, bank and bank account ids, status, reason, dates, quote disbursement and
 * quote cost ids, and the accounting document. Enum values are stored by constant name. Related
 * rows are held two ways: the agreement action, reason code, accounting document, source account
 * and source chart are mapped relations, while the beneficiary, bank, bank account and quote ids
 * are bare Long columns with no join. The class only carries state; no method here changes the
 * status or checks the amount.
 */
package com.evlelia.flexifin.accounting.domain;

import com.evlelia.flexifin.accounting.shared.enums.DisbursementSpecialTypeEnum;
import com.evlelia.flexifin.accounting.shared.enums.DisbursementStatusEnum;
import com.evlelia.flexifin.accounting.shared.enums.DisbursementTypeEnum;
import com.evlelia.flexifin.common.domain.AbstractEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import org.hibernate.annotations.Type;
import org.joda.time.DateTime;
import org.joda.time.LocalDate;

/**
 * Money to pay out for a disbursement action of an agreement (cash, EFT, cheque, third party ...): its amount, beneficiary, bank details and state.
 */
@Entity
@Table(name = "disbursement")
public class Disbursement extends AbstractEntity {

  private AgreementActionDisbursement agreementAction;
  private DisbursementTypeEnum disbursementType;
  private DisbursementSpecialTypeEnum disbursementSpecialType;
  private long amount;
  private Long beneficiaryPartyRoleId;
  private String userReference;
  private Long bankId;
  private Long bankAccountId;
  private DisbursementStatusEnum disbursementStatus;
  private DisbursementReasonCode reasonCode;
  private String reason;
  private DateTime createdDate;
  private LocalDate expiryDate;
  private String documentReference;
  private AccountingDocument accountingDocument;
  private Boolean thirdParty;
  private Long quoteDisbursementId;
  private Long quoteCostId;
  private boolean paymentFailed;
  private Long associatedQuoteDisbursementId;
  private Account sourceAccount;
  private TxChart sourceChart;

  /**
   * Declared not null, so a disbursement cannot be saved without its agreement action; many
   * disbursements may share one action.
   */
  @ManyToOne
  @JoinColumn(name = "agreement_action_id", nullable = false)
  public AgreementActionDisbursement getAgreementAction() {
    return agreementAction;
  }

  public void setAgreementAction(AgreementActionDisbursement agreementAction) {
    this.agreementAction = agreementAction;
  }

  /**
   * Required column stored by constant name, so renaming a DisbursementTypeEnum constant breaks
   * loading of existing rows.
   */
  @Enumerated(EnumType.STRING)
  @Column(name = "disbursement_type", nullable = false)
  public DisbursementTypeEnum getDisbursementType() {
    return disbursementType;
  }

  public void setDisbursementType(DisbursementTypeEnum disbursementType) {
    this.disbursementType = disbursementType;
  }

  @Enumerated(EnumType.STRING)
  @Column(name = "disbursement_special_type")
  public DisbursementSpecialTypeEnum getDisbursementSpecialType() {
    return disbursementSpecialType;
  }

  public void setDisbursementSpecialType(DisbursementSpecialTypeEnum disbursementSpecialType) {
    this.disbursementSpecialType = disbursementSpecialType;
  }

  /**
   * A primitive long mapped to a not-null column: a new disbursement holds 0 until set, and no
   * sign or range check is made.
   */
  @Column(name = "amount", nullable = false)
  public long getAmount() {
    return amount;
  }

  public void setAmount(long amount) {
    this.amount = amount;
  }

  @Column(name = "beneficiary_party_role_id")
  public Long getBeneficiaryPartyRoleId() {
    return beneficiaryPartyRoleId;
  }

  public void setBeneficiaryPartyRoleId(Long beneficiaryPartyRoleId) {
    this.beneficiaryPartyRoleId = beneficiaryPartyRoleId;
  }

  @Column(name = "user_reference")
  public String getUserReference() {
    return userReference;
  }

  public void setUserReference(String userReference) {
    this.userReference = userReference;
  }

  @Column(name = "bank_id")
  public Long getBankId() {
    return bankId;
  }

  public void setBankId(Long bankId) {
    this.bankId = bankId;
  }

  @Column(name = "bank_account_id")
  public Long getBankAccountId() {
    return bankAccountId;
  }

  public void setBankAccountId(Long bankAccountId) {
    this.bankAccountId = bankAccountId;
  }

  /**
   * Required column, yet a new instance starts with null here, so the status must be set before
   * the first save.
   */
  @Enumerated(EnumType.STRING)
  @Column(name = "disbursement_status", nullable = false)
  public DisbursementStatusEnum getDisbursementStatus() {
    return disbursementStatus;
  }

  public void setDisbursementStatus(DisbursementStatusEnum disbursementStatus) {
    this.disbursementStatus = disbursementStatus;
  }

  /**
   * Eagerly fetched, the JPA default for many-to-one, so loading a disbursement also loads its
   * reason code; the free-text reason column below is separate.
   */
  @ManyToOne
  @JoinColumn(name = "reason_code_id")
  public DisbursementReasonCode getReasonCode() {
    return reasonCode;
  }

  public void setReasonCode(DisbursementReasonCode reasonCode) {
    this.reasonCode = reasonCode;
  }

  @Column(name = "reason")
  public String getReason() {
    return reason;
  }

  public void setReason(String reason) {
    this.reason = reason;
  }

  /**
   * DateTime keeps the time of day and is mapped through the Joda-Time Hibernate contrib type,
   * while expiryDate below is a date-only LocalDate mapped through the project's
   * PersistentLocalDate type.
   */
  @Column(name = "created_date")
  @Type(type = "org.joda.time.contrib.hibernate.PersistentDateTime")
  public DateTime getCreatedDate() {
    return createdDate;
  }

  public void setCreatedDate(DateTime createdDate) {
    this.createdDate = createdDate;
  }

  @Column(name = "expiry_date")
  @Type(type = "com.evlelia.flexifin.common.domain.PersistentLocalDate")
  public LocalDate getExpiryDate() {
    return expiryDate;
  }

  public void setExpiryDate(LocalDate expiryDate) {
    this.expiryDate = expiryDate;
  }

  @Column(name = "document_reference")
  public String getDocumentReference() {
    return documentReference;
  }

  public void setDocumentReference(String documentReference) {
    this.documentReference = documentReference;
  }

  @ManyToOne
  @JoinColumn(name = "accounting_document_id")
  public AccountingDocument getAccountingDocument() {
    return accountingDocument;
  }

  public void setAccountingDocument(AccountingDocument accountingDocument) {
    this.accountingDocument = accountingDocument;
  }

  /**
   * Boxed Boolean, so it can be true, false or null; a caller that unboxes it must handle null
   * first.
   */
  @Column(name = "third_party")
  public Boolean getThirdParty() {
    return thirdParty;
  }

  public void setThirdParty(Boolean thirdParty) {
    this.thirdParty = thirdParty;
  }

  /**
   * A plain id column with no join, like associatedQuoteDisbursementId below; nothing here checks
   * that the referenced row exists.
   */
  @Column(name = "quote_disbursement_id")
  public Long getQuoteDisbursementId() {
    return quoteDisbursementId;
  }

  public void setQuoteDisbursementId(Long quoteDisbursementId) {
    this.quoteDisbursementId = quoteDisbursementId;
  }

  @Column(name = "quote_cost_id")
  public Long getQuoteCostId() {
    return quoteCostId;
  }

  public void setQuoteCostId(Long quoteCostId) {
    this.quoteCostId = quoteCostId;
  }

  /**
   * Primitive boolean, so it is false until set and never null, unlike thirdParty.
   */
  @Column(name = "payment_failed")
  public boolean isPaymentFailed() {
    return paymentFailed;
  }

  public void setPaymentFailed(boolean paymentFailed) {
    this.paymentFailed = paymentFailed;
  }

  @Column(name = "associated_quote_disbursement_id")
  public Long getAssociatedQuoteDisbursementId() {
    return associatedQuoteDisbursementId;
  }

  public void setAssociatedQuoteDisbursementId(Long associatedQuoteDisbursementId) {
    this.associatedQuoteDisbursementId = associatedQuoteDisbursementId;
  }

  /**
   * Lazily fetched: the Account is loaded on first access, which in Hibernate needs an open
   * session, otherwise it throws LazyInitializationException; sourceChart below behaves the same.
   */
  @ManyToOne(fetch = FetchType.LAZY)
  @JoinColumn(name = "source_account_id")
  public Account getSourceAccount() {
    return sourceAccount;
  }

  public void setSourceAccount(Account sourceAccount) {
    this.sourceAccount = sourceAccount;
  }

  @ManyToOne(fetch = FetchType.LAZY)
  @JoinColumn(name = "source_chart_id")
  public TxChart getSourceChart() {
    return sourceChart;
  }

  public void setSourceChart(TxChart sourceChart) {
    this.sourceChart = sourceChart;
  }
}
