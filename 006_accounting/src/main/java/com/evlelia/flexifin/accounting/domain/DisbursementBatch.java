/*
 * Groups disbursements paid out together under one batch type, status, payment method, product
 * type and optional third party, and owns its DisbursementBatchLine rows. Enum-typed columns are
 * stored by constant name. The third party bank account is a BankAccount copy that is saved and
 * deleted along with the batch through cascade ALL. Lines are reached through the set here, but in
 * the database they are tied to the batch only by each line's own disbursementBatch field, which
 * its not-null batch_id column requires.
 */
package com.evlelia.flexifin.accounting.domain;

import com.evlelia.flexifin.accounting.shared.enums.DisbursementBatchStatusEnum;
import com.evlelia.flexifin.accounting.shared.enums.DisbursementTypeEnum;
import com.evlelia.flexifin.accounting.shared.enums.PaymentMethodTypeEnum;
import com.evlelia.flexifin.common.domain.AbstractEntity;
import com.evlelia.flexifin.product.shared.ProductType;

import java.util.HashSet;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Table;

import org.hibernate.annotations.Type;
import org.joda.time.DateTime;

/**
 * A batch of disbursements paid out together (one payment method, product and payee kind), with its lines.
 */
@Entity
@Table(name = "disbursement_batch")
public class DisbursementBatch extends AbstractEntity {

  private String batchName;
  private DisbursementTypeEnum batchType;
  private DisbursementBatchStatusEnum batchStatus;
  private PaymentMethodTypeEnum paymentMethodType;
  private ProductType productType;
  private Long thirdPartyId;
  private String payeeName;
  private Long systemBankAccountId;
  private String createUsername;
  private DateTime createdDate;
  private BankAccount thirdPartyBankAccount;
  /**
   * Starts as an empty HashSet so a new batch can take lines at once; setDisbursementBatchLines
   * replaces the set and may leave it null.
   */
  private Set<DisbursementBatchLine> disbursementBatchLines = new HashSet<DisbursementBatchLine>();

  @Column(name = "batch_name")
  public String getBatchName() {
    return batchName;
  }

  public void setBatchName(String batchName) {
    this.batchName = batchName;
  }

  @Enumerated(EnumType.STRING)
  @Column(name = "batch_type")
  public DisbursementTypeEnum getBatchType() {
    return batchType;
  }

  public void setBatchType(DisbursementTypeEnum batchType) {
    this.batchType = batchType;
  }

  @Enumerated(EnumType.STRING)
  @Column(name = "batch_status")
  public DisbursementBatchStatusEnum getBatchStatus() {
    return batchStatus;
  }

  public void setBatchStatus(DisbursementBatchStatusEnum batchStatus) {
    this.batchStatus = batchStatus;
  }

  @Enumerated(EnumType.STRING)
  @Column(name = "payment_method_type")
  public PaymentMethodTypeEnum getPaymentMethodType() {
    return paymentMethodType;
  }

  public void setPaymentMethodType(PaymentMethodTypeEnum paymentMethodType) {
    this.paymentMethodType = paymentMethodType;
  }

  @Enumerated(EnumType.STRING)
  @Column(name = "product_type")
  public ProductType getProductType() {
    return productType;
  }

  public void setProductType(ProductType productType) {
    this.productType = productType;
  }

  @Column(name = "third_party_id")
  public Long getThirdPartyId() {
    return thirdPartyId;
  }

  public void setThirdPartyId(Long thirdPartyId) {
    this.thirdPartyId = thirdPartyId;
  }

  @Column(name = "payee_name")
  public String getPayeeName() {
    return payeeName;
  }

  public void setPayeeName(String payeeName) {
    this.payeeName = payeeName;
  }

  /**
   * Only an id: no relation is mapped, so nothing loads or checks the system bank account it
   * names.
   */
  @Column(name = "system_bank_account_id")
  public Long getSystemBankAccountId() {
    return systemBankAccountId;
  }

  public void setSystemBankAccountId(Long systemBankAccountId) {
    this.systemBankAccountId = systemBankAccountId;
  }

  @Column(name = "create_username")
  public String getCreateUsername() {
    return createUsername;
  }

  public void setCreateUsername(String createUsername) {
    this.createUsername = createUsername;
  }

  /**
   * Mapped through the Joda-Time Hibernate contrib type for DateTime; nothing here fills it on
   * save.
   */
  @Column(name = "created_date")
  @Type(type = "org.joda.time.contrib.hibernate.PersistentDateTime")
  public DateTime getCreatedDate() {
    return createdDate;
  }

  public void setCreatedDate(DateTime createdDate) {
    this.createdDate = createdDate;
  }

  /**
   * Cascade ALL includes remove: deleting the batch deletes this BankAccount row, and saving the
   * batch saves the BankAccount with it.
   */
  @ManyToOne(cascade = CascadeType.ALL)
  @JoinColumn(name = "third_party_bank_account_id")
  public BankAccount getThirdPartyBankAccount() {
    return thirdPartyBankAccount;
  }

  public void setThirdPartyBankAccount(BankAccount thirdPartyBankAccount) {
    this.thirdPartyBankAccount = thirdPartyBankAccount;
  }

  /**
   * Inverse side: the set is not written to the database, so a line added here without its
   * setDisbursementBatch call leaves batch_id unset and its insert fails on that not-null column.
   * Cascade ALL saves and deletes lines with the batch, but with no orphanRemoval a line only
   * dropped from the set is not deleted.
   */
  @OneToMany(mappedBy = "disbursementBatch", cascade = CascadeType.ALL)
  public Set<DisbursementBatchLine> getDisbursementBatchLines() {
    return disbursementBatchLines;
  }

  public void setDisbursementBatchLines(Set<DisbursementBatchLine> disbursementBatchLines) {
    this.disbursementBatchLines = disbursementBatchLines;
  }
}
