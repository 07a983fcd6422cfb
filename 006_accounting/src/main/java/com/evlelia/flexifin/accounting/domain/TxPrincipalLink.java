/*
 * Records one amount of a TxPrincipal applied to a Disbursement, along with the TxBalance it
 * relates to and a transaction date. All three relations are lazy and required.
 */
package com.evlelia.flexifin.accounting.domain;

import com.evlelia.flexifin.common.domain.AbstractIdEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import org.hibernate.annotations.Index;
import org.hibernate.annotations.Type;
import org.joda.time.DateTime;

@Entity
@Table(name = "tx_principal_link")
public class TxPrincipalLink extends AbstractIdEntity {

    /**
     * These fields have package access rather than private, so other classes in this package can
     * read or change them without going through the setters.
     */
    TxPrincipal txPrincipal;
    Disbursement disbursement;
    TxBalance txBalance;
    /**
     * Defaults to zero when unset, and nothing here compares it with the principal's remaining
     * amount.
     */
    long amount;
    DateTime transactionDate;

    public TxPrincipalLink() {
    }

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "tx_principal_id", nullable = false)
    @Index(name = "IX_TxPrincipalLink_TxPrincipal")
    public TxPrincipal getTxPrincipal() {
        return txPrincipal;
    }

    public void setTxPrincipal(TxPrincipal txPrincipal) {
        this.txPrincipal = txPrincipal;
    }

    /**
     * No column name is given, so the default naming for the disbursement property applies.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(nullable = false)
    @Index(name = "IX_TxPrincipalLink_Disbursement")
    public Disbursement getDisbursement() {
        return disbursement;
    }

    public void setDisbursement(Disbursement disbursement) {
        this.disbursement = disbursement;
    }

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "tx_balance_id", nullable = false)
    public TxBalance getTxBalance() {
        return txBalance;
    }

    public void setTxBalance(TxBalance txBalance) {
        this.txBalance = txBalance;
    }

    public long getAmount() {
        return amount;
    }

    public void setAmount(long amount) {
        this.amount = amount;
    }

    /**
     * Indexed but nullable, unlike the three relations above.
     */
    @Column(name = "transaction_date")
    @Type(type = "org.joda.time.contrib.hibernate.PersistentDateTime")
    @Index(name = "IX_TxPrincipalLink_TransactionDate")
    public DateTime getTransactionDate() {
        return transactionDate;
    }

    public void setTransactionDate(DateTime transactionDate) {
        this.transactionDate = transactionDate;
    }
}
