/*
 * Persists one portion of a TxInstalment, tied to an AgreementTerm and optionally to a TxChart,
 * with its own amount, allocated total, full-allocation flag and portion type. It is the owning
 * side of TxInstalment's line set, so its txInstalment decides which instalment row it belongs to.
 * Amount and allocated move by deltas through add, allocate and unallocate, while fullyAllocated
 * changes only through its setter.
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

@Entity
@Table(name = "tx_instalment_line")
public class TxInstalmentLine extends AbstractIdEntity {

    private TxInstalment txInstalment;
    private AgreementTerm agreementTerm;
    private TxChart txChart;
    /**
     * Primitive longs default to zero, so a new line starts with nothing due and nothing
     * allocated.
     */
    private long amount;
    private long allocated;
    private boolean fullyAllocated;
    private PortionTypeEnum portionType;

    public TxInstalmentLine() {
    }

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "tx_instalment_id")
    @NotNull
    @Index(name = "IX_TxInstalmentLine_TxInstalment")
    public TxInstalment getTxInstalment() {
        return txInstalment;
    }

    public void setTxInstalment(TxInstalment txInstalment) {
        this.txInstalment = txInstalment;
    }

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "agreement_term_id")
    @NotNull
    @Index(name = "IX_TxInstalmentLine_AgreementTerm")
    public AgreementTerm getAgreementTerm() {
        return agreementTerm;
    }

    public void setAgreementTerm(AgreementTerm agreementTerm) {
        this.agreementTerm = agreementTerm;
    }


    /**
     * Optional, and its column is named tx_chart rather than following the _id pattern of the
     * other joins.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "tx_chart")
    public TxChart getTxChart() {
        return txChart;
    }

    public void setTxChart(TxChart txChart) {
        this.txChart = txChart;
    }

    public long getAmount() {
        return amount;
    }

    public void setAmount(long amount) {
        this.amount = amount;
    }

    public long getAllocated() {
        return allocated;
    }

    public void setAllocated(long allocated) {
        this.allocated = allocated;
    }

    @Column(name = "fully_allocated")
    public boolean isFullyAllocated() {
        return fullyAllocated;
    }

    public void setFullyAllocated(boolean fullyAllocated) {
        this.fullyAllocated = fullyAllocated;
    }

    /**
     * Same delta rules as TxInstalment, with no bound against amount: allocate(300) on a line of
     * amount 200 leaves allocated at 300 and fullyAllocated unchanged.
     */
    public void allocate(long amount) {
        this.allocated += amount;
    }

    public void unallocate(long amount){
        this.allocated -= amount;
    }

    public void add(long amount){
        this.amount += amount;
    }

    @Enumerated(EnumType.STRING)
    @Column(name = "portion_type")
    public PortionTypeEnum getPortionType() {
        return portionType;
    }

    public void setPortionType(PortionTypeEnum portionTypeEnum) {
        this.portionType = portionTypeEnum;
    }
}
