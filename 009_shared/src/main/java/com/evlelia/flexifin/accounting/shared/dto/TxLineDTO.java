/*
 * Holds one line of an accounting transaction: the account number and name, narrative, chart,
 * reference and reference type, a debit and a credit amount, and the transaction date.
 */
package com.evlelia.flexifin.accounting.shared.dto;

import com.evlelia.flexifin.accounting.shared.enums.ReferenceTypeEnum;
import com.evlelia.flexifin.dto.AbstractIdDTO;

import org.joda.time.DateTime;

public class TxLineDTO extends AbstractIdDTO {
    private Long accountNumber;
    private String accountName;
    private String narrative;
    private TxChartDTO txChart;
    private String reference;
    private ReferenceTypeEnum referenceType;
    /**
     * debit and credit are primitive longs, so unlike the other fields they are never null and
     * start at 0. A line can hold both, and nothing here checks that one of them is 0.
     */
    private long debit;
    private long credit;
    /**
     * The line carries its own transaction date, separate from any TxHeaderDTO.
     */
    private DateTime transactionDate;

    public Long getAccountNumber() { return accountNumber; }
    public void setAccountNumber(Long accountNumber) { this.accountNumber = accountNumber; }

    public String getAccountName() { return accountName; }
    public void setAccountName(String accountName) { this.accountName = accountName; }

    public String getNarrative() { return narrative; }
    public void setNarrative(String narrative) { this.narrative = narrative; }

    public TxChartDTO getTxChart() { return txChart; }
    public void setTxChart(TxChartDTO txChart) { this.txChart = txChart; }

    public String getReference() { return reference; }
    public void setReference(String reference) { this.reference = reference; }

    public ReferenceTypeEnum getReferenceType() { return referenceType; }
    public void setReferenceType(ReferenceTypeEnum referenceType) { this.referenceType = referenceType; }

    public long getDebit() { return debit; }
    public void setDebit(long debit) { this.debit = debit; }

    public long getCredit() { return credit; }
    public void setCredit(long credit) { this.credit = credit; }

    public DateTime getTransactionDate() { return transactionDate; }
    public void setTransactionDate(DateTime transactionDate) { this.transactionDate = transactionDate; }
}
