/*
 * Holds one line of a disbursement batch as a mutable bean with no checks or derived values. It
 * records which disbursement and account the line pays, the client (as an id and as a
 * TransactionClientDTO), the amount, reference, cashier's cheque holder name, line status and
 * creation time.
 */
package com.evlelia.flexifin.accounting.shared.dto;

import com.evlelia.flexifin.accounting.shared.enums.DisbursementBatchLineStatusEnum;
import com.evlelia.flexifin.dto.AbstractDTO;
import com.evlelia.flexifin.dto.TransactionClientDTO;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;

public class DisbursementBatchLineDTO extends AbstractDTO {
    private Long disbursementId;
    private Long accountNumber;
    /**
     * Approval date as a LocalDate, with no time or zone, unlike createdDate, which is a DateTime.
     */
    private LocalDate accountApprovalDate;
    /**
     * clientId and client are set separately, and nothing here keeps them in agreement.
     */
    private Long clientId;
    private TransactionClientDTO client;
    /**
     * Amount as a Long with no unit stated in this class, whereas DisbursementBatchDTO names its
     * total in cents.
     */
    private Long amount;
    private String referenceNumber;
    private String cashiersChequeHoldersName;
    private DisbursementBatchLineStatusEnum transactionStatus;
    private DateTime createdDate;

    public Long getDisbursementId() { return disbursementId; }
    public void setDisbursementId(Long disbursementId) { this.disbursementId = disbursementId; }

    public Long getAccountNumber() { return accountNumber; }
    public void setAccountNumber(Long accountNumber) { this.accountNumber = accountNumber; }

    public LocalDate getAccountApprovalDate() { return accountApprovalDate; }
    public void setAccountApprovalDate(LocalDate accountApprovalDate) { this.accountApprovalDate = accountApprovalDate; }

    public Long getClientId() { return clientId; }
    public void setClientId(Long clientId) { this.clientId = clientId; }

    public TransactionClientDTO getClient() { return client; }
    public void setClient(TransactionClientDTO client) { this.client = client; }

    public Long getAmount() { return amount; }
    public void setAmount(Long amount) { this.amount = amount; }

    public String getReferenceNumber() { return referenceNumber; }
    public void setReferenceNumber(String referenceNumber) { this.referenceNumber = referenceNumber; }

    public String getCashiersChequeHoldersName() { return cashiersChequeHoldersName; }
    public void setCashiersChequeHoldersName(String cashiersChequeHoldersName) { this.cashiersChequeHoldersName = cashiersChequeHoldersName; }

    public DisbursementBatchLineStatusEnum getTransactionStatus() { return transactionStatus; }
    public void setTransactionStatus(DisbursementBatchLineStatusEnum transactionStatus) { this.transactionStatus = transactionStatus; }

    public DateTime getCreatedDate() { return createdDate; }
    public void setCreatedDate(DateTime createdDate) { this.createdDate = createdDate; }
}
