/*
 * Carries one disbursement batch between layers as a mutable bean. It holds header values (name,
 * type, status, payment method, product type, third party, payee, bank account, creator, creation
 * time and total) and the batch's lines as a list of DisbursementBatchLineDTO. Every property is a
 * reference type with a plain getter and setter, so each is null until set. Nothing here is
 * checked or derived.
 */
package com.evlelia.flexifin.accounting.shared.dto;

import com.evlelia.flexifin.accounting.shared.enums.DisbursementBatchStatusEnum;
import com.evlelia.flexifin.accounting.shared.enums.DisbursementTypeEnum;
import com.evlelia.flexifin.accounting.shared.enums.PaymentMethodTypeEnum;
import com.evlelia.flexifin.dto.AbstractDTO;
import com.evlelia.flexifin.product.shared.ProductType;

import java.util.List;

import org.joda.time.DateTime;

public class DisbursementBatchDTO extends AbstractDTO {
    private String batchName;
    private DisbursementTypeEnum batchType;
    private DisbursementBatchStatusEnum batchStatus;
    private PaymentMethodTypeEnum paymentMethodType;
    private ProductType productType;
    /**
     * Id of the third party as a Long, stored as given; nothing in this class ties it to
     * payeeName.
     */
    private Long thirdPartyId;
    private String payeeName;
    private Long systemBankAccountId;
    private String createUsername;
    private DateTime createdDate;
    /**
     * Batch total in whole cents as a Long, as the name says. The class does not sum the line
     * amounts, so whoever fills it keeps it in step with transactions.
     */
    private Long batchTotalCents;
    /**
     * Lines of the batch. The setter keeps the caller's list itself, so later changes to that list
     * show through the getter.
     */
    private List<DisbursementBatchLineDTO> transactions;

    public String getBatchName() { return batchName; }
    public void setBatchName(String batchName) { this.batchName = batchName; }

    public DisbursementTypeEnum getBatchType() { return batchType; }
    public void setBatchType(DisbursementTypeEnum batchType) { this.batchType = batchType; }

    public DisbursementBatchStatusEnum getBatchStatus() { return batchStatus; }
    public void setBatchStatus(DisbursementBatchStatusEnum batchStatus) { this.batchStatus = batchStatus; }

    public PaymentMethodTypeEnum getPaymentMethodType() { return paymentMethodType; }
    public void setPaymentMethodType(PaymentMethodTypeEnum paymentMethodType) { this.paymentMethodType = paymentMethodType; }

    public ProductType getProductType() { return productType; }
    public void setProductType(ProductType productType) { this.productType = productType; }

    public Long getThirdPartyId() { return thirdPartyId; }
    public void setThirdPartyId(Long thirdPartyId) { this.thirdPartyId = thirdPartyId; }

    public String getPayeeName() { return payeeName; }
    public void setPayeeName(String payeeName) { this.payeeName = payeeName; }

    public Long getSystemBankAccountId() { return systemBankAccountId; }
    public void setSystemBankAccountId(Long systemBankAccountId) { this.systemBankAccountId = systemBankAccountId; }

    public String getCreateUsername() { return createUsername; }
    public void setCreateUsername(String createUsername) { this.createUsername = createUsername; }

    public DateTime getCreatedDate() { return createdDate; }
    public void setCreatedDate(DateTime createdDate) { this.createdDate = createdDate; }

    public Long getBatchTotalCents() { return batchTotalCents; }
    public void setBatchTotalCents(Long batchTotalCents) { this.batchTotalCents = batchTotalCents; }

    public List<DisbursementBatchLineDTO> getTransactions() { return transactions; }
    public void setTransactions(List<DisbursementBatchLineDTO> transactions) { this.transactions = transactions; }
}
