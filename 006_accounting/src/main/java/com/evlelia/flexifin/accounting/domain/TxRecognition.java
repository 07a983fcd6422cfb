/*
 * Records an amount recognised against a TxBalance for one portion type on a transaction date. It
 * is sourced from an AgreementTerm, an AgreementAction, or both, since both are nullable. Only the
 * balance is required, and only through validation; the amount starts at zero.
 */
package com.evlelia.flexifin.accounting.domain;

import com.evlelia.flexifin.accounting.enums.PortionTypeEnum;
import com.evlelia.flexifin.common.domain.AbstractIdEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.validation.constraints.NotNull;

import org.hibernate.annotations.Index;
import org.hibernate.annotations.Type;
import org.joda.time.DateTime;

@Entity
@Table(name = "tx_recognition")
public class TxRecognition extends AbstractIdEntity {

    /**
     * Both source relations are optional and lazy, and nothing here requires exactly one of them
     * to be set.
     */
    private AgreementTerm sourceAgreementTerm;
    private AgreementAction sourceAgreementAction;
    private TxBalance txBalance;
    private long amount = 0;
    private DateTime transactionDate;
    private PortionTypeEnum portionType;

    public TxRecognition() {
    }

    /**
     * Indexed, so lookups by agreement term can use the index.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "source_agreement_term_id")
    @Index(name = "IX_TxRecognition_SourceAgreementTerm")
    public AgreementTerm getSourceAgreementTerm() {
        return sourceAgreementTerm;
    }

    public void setSourceAgreementTerm(AgreementTerm sourceAgreementTerm) {
        this.sourceAgreementTerm = sourceAgreementTerm;
    }

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "source_agreement_action_id")
    public AgreementAction getSourceAgreementAction() {
        return sourceAgreementAction;
    }

    public void setSourceAgreementAction(AgreementAction sourceAgreementAction) {
        this.sourceAgreementAction = sourceAgreementAction;
    }

    /**
     * Required by Bean Validation only; the join column itself is not declared non-null.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "tx_balance_id")
    @NotNull
    public TxBalance getTxBalance() {
        return txBalance;
    }

    public void setTxBalance(TxBalance txBalance) {
        this.txBalance = txBalance;
    }

    @NotNull
    public long getAmount() {
        return amount;
    }

    public void setAmount(long amount) {
        this.amount = amount;
    }

    /**
     * Nullable and unindexed, unlike the transaction dates in TxInstalmentLink and
     * TxPrincipalLink.
     */
    @Column(name = "transaction_date")
    @Type(type = "org.joda.time.contrib.hibernate.PersistentDateTime")
    public DateTime getTransactionDate() {
        return transactionDate;
    }

    public void setTransactionDate(DateTime transactionDate) {
        this.transactionDate = transactionDate;
    }


    /**
     * Stored by constant name in a nullable column, so a recognition may be saved without a
     * portion type.
     */
    @Enumerated(EnumType.STRING)
    @Column(name = "portion_type")
    public PortionTypeEnum getPortionType() {
        return portionType;
    }

    public void setPortionType(PortionTypeEnum portionType) {
        this.portionType = portionType;
    }
}
