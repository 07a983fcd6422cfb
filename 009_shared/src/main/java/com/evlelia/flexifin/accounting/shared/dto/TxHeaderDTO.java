/*
 * Holds the header of an accounting transaction: when it was captured and when it took effect, its
 * reference and reference type, and the accounting period it falls in.
 */
package com.evlelia.flexifin.accounting.shared.dto;

import com.evlelia.flexifin.accounting.shared.enums.ReferenceTypeEnum;
import com.evlelia.flexifin.dto.AbstractIdDTO;

import org.joda.time.DateTime;

public class TxHeaderDTO extends AbstractIdDTO {
    /**
     * captureDate and transactionDate are separate DateTime values; nothing here orders them or
     * derives one from the other.
     */
    private DateTime captureDate;
    private DateTime transactionDate;
    private String reference;
    private ReferenceTypeEnum referenceType;
    /**
     * Period as a nested AccountingPeriodDTO rather than an id, null until set.
     */
    private AccountingPeriodDTO accountingPeriod;

    public DateTime getCaptureDate() { return captureDate; }
    public void setCaptureDate(DateTime captureDate) { this.captureDate = captureDate; }

    public DateTime getTransactionDate() { return transactionDate; }
    public void setTransactionDate(DateTime transactionDate) { this.transactionDate = transactionDate; }

    public String getReference() { return reference; }
    public void setReference(String reference) { this.reference = reference; }

    public ReferenceTypeEnum getReferenceType() { return referenceType; }
    public void setReferenceType(ReferenceTypeEnum referenceType) { this.referenceType = referenceType; }

    public AccountingPeriodDTO getAccountingPeriod() { return accountingPeriod; }
    public void setAccountingPeriod(AccountingPeriodDTO accountingPeriod) { this.accountingPeriod = accountingPeriod; }
}
