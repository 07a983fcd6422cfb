/*
 * Records one amount applied to a particular TxInstalmentLine, naming the TxInstalment it sits in,
 * the TxChange it was made under, the source Agreement and the transaction date. Every relation is
 * required and fetched eagerly by default, so loading a link also loads its agreement, instalment,
 * line and change.
 */
package com.evlelia.flexifin.accounting.domain;

import com.evlelia.flexifin.common.domain.AbstractIdEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.validation.constraints.NotNull;

import org.hibernate.annotations.Index;
import org.hibernate.annotations.Type;
import org.joda.time.DateTime;

@Table(name = "tx_instalment_link")
@Entity
public class TxInstalmentLink extends AbstractIdEntity {

    /**
     * Kept separately from the instalment's own agreement and indexed, so links can be found by
     * agreement without joining through TxInstalment; nothing here checks that the two agree.
     */
    private Agreement sourceAgreement;
    private TxInstalment txInstalment;
    /**
     * The instalment and its line are stored as two references, and nothing in this class checks
     * that the line belongs to that instalment.
     */
    private TxInstalmentLine txInstalmentLine;
    private TxChange txChange;
    private long amount;
    private DateTime transactionDate;

    public TxInstalmentLink() {
    }

    @ManyToOne
    @JoinColumn(name = "agreement", nullable = false)
    @Index(name = "IX_TxInstalmentLink_SourceAgreement")
    public Agreement getSourceAgreement() {
        return sourceAgreement;
    }

    public void setSourceAgreement(Agreement sourceAgreement) {
        this.sourceAgreement = sourceAgreement;
    }

    @ManyToOne
    @JoinColumn(name = "tx_instalment_id", nullable = false)
    public TxInstalment getTxInstalment() {
        return txInstalment;
    }

    public void setTxInstalment(TxInstalment txInstalment) {
        this.txInstalment = txInstalment;
    }


    @ManyToOne
    @JoinColumn(name = "tx_instalment_line_id", nullable = false)
    public TxInstalmentLine getTxInstalmentLine() {
        return txInstalmentLine;
    }

    public void setTxInstalmentLine(TxInstalmentLine txInstalmentLine) {
        this.txInstalmentLine = txInstalmentLine;
    }

    @ManyToOne
    @JoinColumn(name = "tx_change_id", nullable = false)
    public TxChange getTxChange() {
        return txChange;
    }

    public void setTxChange(TxChange txChange) {
        this.txChange = txChange;
    }

    @NotNull
    public long getAmount() {
        return amount;
    }

    public void setAmount(long amount) {
        this.amount = amount;
    }

    /**
     * Indexed and required by validation, although the column itself is not declared non-null.
     */
    @Column(name = "transaction_date")
    @NotNull
    @Type(type = "org.joda.time.contrib.hibernate.PersistentDateTime")
    @Index(name="IX_TxInstalmentLink_TransactionDate")
    public DateTime getTransactionDate() {
        return transactionDate;
    }

    public void setTransactionDate(DateTime transactionDate) {
        this.transactionDate = transactionDate;
    }

}
