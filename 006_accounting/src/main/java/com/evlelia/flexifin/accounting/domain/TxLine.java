/*
 * Persists one posting of a transaction: an amount debited or credited to an Account under a
 * TxHeader, classified by a TxChart, with a narrative, a reference and reference type, an optional
 * source Agreement and a transaction date. Debit and credit are separate non-null columns that
 * start at zero. Nothing here stops both from being set, so the code that fills a line decides
 * which side it falls on. All relations are lazy, so reading them outside an open session can
 * fail.
 */
package com.evlelia.flexifin.accounting.domain;

import com.evlelia.flexifin.accounting.shared.enums.ReferenceTypeEnum;
import com.evlelia.flexifin.common.domain.AbstractIdEntity;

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

@Entity
@Table(name = "tx_line")
public class TxLine extends AbstractIdEntity {

    private Account account;
    /**
     * The only optional relation here; a line can be written without any agreement.
     */
    private Agreement sourceAgreement;
    private String narrative;
    private TxHeader txHeader;
    private TxChart txChart;
    /**
     * Reference and type are held on each line as well as on the header, and nothing in this class
     * copies them from TxHeader.
     */
    private String reference;
    private ReferenceTypeEnum referenceType;
    /**
     * Amounts are whole numbers in a long; setDebit(500) on a new line leaves debit at 500 and
     * credit at 0.
     */
    private long debit = 0;
    private long credit = 0;
    private DateTime transactionDate;

    public TxLine() {
    }

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "account_id", nullable = false)
    public Account getAccount() {
        return account;
    }

    public void setAccount(Account account) {
        this.account = account;
    }

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "source_agreement")
    public Agreement getSourceAgreement() {
        return sourceAgreement;
    }

    public void setSourceAgreement(Agreement sourceAgreement) {
        this.sourceAgreement = sourceAgreement;
    }

    @Column(length = 255)
    public String getNarrative() {
        return narrative;
    }

    public void setNarrative(String narrative) {
        this.narrative = narrative;
    }

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "tx_header_id", nullable = false)
    public TxHeader getTxHeader() {
        return txHeader;
    }

    public void setTxHeader(TxHeader txHeader) {
        this.txHeader = txHeader;
    }

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "tx_chart_id", nullable = false)
    public TxChart getTxChart() {
        return txChart;
    }

    public void setTxChart(TxChart txChart) {
        this.txChart = txChart;
    }

    @Column(length = 255)
    public String getReference() {
        return reference;
    }

    public void setReference(String reference) {
        this.reference = reference;
    }

    /**
     * Stored by constant name and required, so every line needs a type even when reference is
     * null.
     */
    @Enumerated(EnumType.STRING)
    @Column(name = "reference_type", nullable = false)
    public ReferenceTypeEnum getReferenceType() {
        return referenceType;
    }

    public void setReferenceType(ReferenceTypeEnum referenceType) {
        this.referenceType = referenceType;
    }

    @Column(nullable = false)
    public long getDebit() {
        return debit;
    }

    public void setDebit(long debit) {
        this.debit = debit;
    }

    @Column(nullable = false)
    public long getCredit() {
        return credit;
    }

    public void setCredit(long credit) {
        this.credit = credit;
    }

    /**
     * Carried on each line and required, and set independently of the header's transactionDate.
     */
    @Column(name = "transaction_date", nullable = false)
    @Type(type = "org.joda.time.contrib.hibernate.PersistentDateTime")
    public DateTime getTransactionDate() {
        return transactionDate;
    }

    public void setTransactionDate(DateTime transactionDate) {
        this.transactionDate = transactionDate;
    }
}
