/*
 * Represents one transaction line as seen from an account: the account, a narrative, the date and
 * period, a reference and its type, the chart and line it belongs to, debit and credit amounts, a
 * reversal flag and a balance. Fields are set one at a time through setters and start null.
 */
package com.evlelia.flexifin.accounting.shared.dto;

import com.evlelia.flexifin.accounting.shared.enums.ReferenceTypeEnum;
import com.evlelia.flexifin.dto.AbstractDTO;

import org.joda.time.DateTime;

public class TxAccountDTO extends AbstractDTO {
    private AccountDTO account;
    private String narrative;
    private DateTime transactionDate;
    /**
     * Kept as a String rather than a date, so its format is whatever the code filling it writes.
     */
    private String period;
    private String reference;
    private ReferenceTypeEnum referenceType;
    private TxChartDTO txChart;
    /**
     * Debit and credit are separate nullable Longs; nothing here requires that only one is set or
     * derives the balance from them.
     */
    private Long debit;
    private Long credit;
    private TxLineDTO txLine;
    /**
     * Null until set, so a caller must check for null before unboxing it in a condition.
     */
    private Boolean reversed;
    private Long balance;
   
    public String getPeriod() {
		return period;
	}

	public String getNarrative() {
        return narrative;
    }

    public void setNarrative(String narrative) {
        this.narrative = narrative;
    }

    public DateTime getTransactionDate() {
        return transactionDate;
    }

    public void setTransactionDate(DateTime transactionDate) {
        this.transactionDate = transactionDate;
    }

    public String getReference() {
        return reference;
    }

    public void setReference(String reference) {
        this.reference = reference;
    }

    public ReferenceTypeEnum getReferenceType() {
        return referenceType;
    }

    public void setReferenceType(ReferenceTypeEnum referenceType) {
        this.referenceType = referenceType;
    }

    public TxChartDTO getTxChart() {
        return txChart;
    }

    public void setTxChart(TxChartDTO txChart) {
        this.txChart = txChart;
    }

    public Long getDebit() {
        return debit;
    }

    public void setDebit(Long debit) {
        this.debit = debit;
    }

    public Long getCredit() {
        return credit;
    }

    public void setCredit(Long credit) {
        this.credit = credit;
    }

    public TxLineDTO getTxLine() {
        return txLine;
    }

    public void setTxLine(TxLineDTO txLine) {
        this.txLine = txLine;
    }

    public Boolean getReversed() {
        return reversed;
    }

    public void setReversed(Boolean reversed) {
        this.reversed = reversed;
    }

    public Long getBalance() {
        return balance;
    }

    public void setBalance(Long balance) {
        this.balance = balance;
    }

	public void setPeriod(String period) {
		this.period = period;
	}
}
