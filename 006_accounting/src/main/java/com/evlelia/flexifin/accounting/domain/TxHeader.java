/*
 * Persists the header of one accounting transaction: when it was captured, when it took effect, a
 * reference with its type, the accounting period it belongs to, and the TxLine postings under it.
 * Lines are gathered in memory through addTxLine or setTxLines. Each TxLine also points back here
 * through its own required tx_header_id column, so the caller sets both sides.
 */
package com.evlelia.flexifin.accounting.domain;

import com.evlelia.flexifin.accounting.shared.enums.ReferenceTypeEnum;
import com.evlelia.flexifin.common.domain.AbstractIdEntity;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Table;

import org.hibernate.annotations.Type;
import org.joda.time.DateTime;

@Entity
@Table(name = "tx_header")
public class TxHeader extends AbstractIdEntity {

    /**
     * Capture and transaction dates are kept apart, and both columns are non-null, so each must be
     * set before the header is flushed.
     */
    private DateTime captureDate;
    private DateTime transactionDate;
    private String reference;
    private ReferenceTypeEnum referenceType;
    /**
     * Starts as an empty list so addTxLine works on a freshly built header; after setTxLines(null)
     * the next addTxLine throws NullPointerException.
     */
    private List<TxLine> txLines = new ArrayList<>();
    private AccountingPeriod accountingPeriod;

    public TxHeader() {
    }

    @Column(name = "capture_date", nullable = false)
    @Type(type = "org.joda.time.contrib.hibernate.PersistentDateTime")
    public DateTime getCaptureDate() {
        return captureDate;
    }

    public void setCaptureDate(DateTime captureDate) {
        this.captureDate = captureDate;
    }

    @Column(name = "transaction_date", nullable = false)
    @Type(type = "org.joda.time.contrib.hibernate.PersistentDateTime")
    public DateTime getTransactionDate() {
        return transactionDate;
    }

    public void setTransactionDate(DateTime transactionDate) {
        this.transactionDate = transactionDate;
    }

    @Column(length = 255)
    public String getReference() {
        return reference;
    }

    public void setReference(String reference) {
        this.reference = reference;
    }

    /**
     * Stored as the constant's name, so renaming a ReferenceTypeEnum constant strands rows already
     * written with the old name.
     */
    @Enumerated(EnumType.STRING)
    @Column(name = "reference_type", nullable = false)
    public ReferenceTypeEnum getReferenceType() {
        return referenceType;
    }

    public void setReferenceType(ReferenceTypeEnum txReferenceType) {
        this.referenceType = txReferenceType;
    }

    /**
     * Only appends to this list; the line's own txHeader is left as it was.
     */
    public void addTxLine(TxLine txLine){
        this.txLines.add(txLine);
    }

    /**
     * No mappedBy and no cascade, so persisting the header does not persist its lines; each TxLine
     * is saved on its own.
     */
    @OneToMany(fetch = FetchType.LAZY)
    public List<TxLine> getTxLines() {
        return txLines;
    }

    public void setTxLines(List<TxLine> txLines) {
        this.txLines = txLines;
    }

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "accounting_period_id", nullable = false)
    public AccountingPeriod getAccountingPeriod() {
        return accountingPeriod;
    }

    public void setAccountingPeriod(AccountingPeriod accountingPeriod) {
        this.accountingPeriod = accountingPeriod;
    }
}
