/*
 * Persists a principal amount raised by a TxLine on an Account for a source Agreement and
 * AgreementTerm, together with how much of it has been allocated and whether it is fully
 * allocated. Allocation moves by deltas through allocate and unallocate, while fullyAllocated and
 * updatedDate change only through their setters, so callers keep all three in step. A second
 * constructor builds a slim instance that carries just the id and the allocation figures.
 */
package com.evlelia.flexifin.accounting.domain;

import com.evlelia.flexifin.common.domain.AbstractIdEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.validation.constraints.NotNull;

import org.hibernate.annotations.Index;
import org.hibernate.annotations.Type;
import org.joda.time.DateTime;

@Entity
@Table(name = "tx_principal")
public class TxPrincipal extends AbstractIdEntity {

    private Account account;
    private Agreement sourceAgreement;
    private AgreementTerm sourceAgreementTerm;
    private TxLine txLine;
    private long amount;
    private long allocated;
    private boolean fullyAllocated;
    private DateTime captureDate;
    private DateTime updatedDate;

    public TxPrincipal() {
    }

    /**
     * Sets only id, amount, allocated and fullyAllocated. Account, agreement, term, line and both
     * dates stay null, so the instance holds the allocation figures only.
     */
    public TxPrincipal(Long id, long amount, long allocated, boolean fullyAllocated) {
        this.id = id;
        this.amount = amount;
        this.allocated = allocated;
        this.fullyAllocated = fullyAllocated;
    }

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(nullable = false)
    public Account getAccount() {
        return account;
    }

    public void setAccount(Account account) {
        this.account = account;
    }

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "source_agreement_id", nullable = false)
    @Index(name = "IX_TxPrincipal_SourceAgreement")
    public Agreement getSourceAgreement() {
        return sourceAgreement;
    }

    public void setSourceAgreement(Agreement sourceAgreement) {
        this.sourceAgreement = sourceAgreement;
    }


    @ManyToOne(fetch = FetchType.LAZY)
    @NotNull
    @JoinColumn(name="source_agreement_term_id")
    public AgreementTerm getSourceAgreementTerm() {
        return sourceAgreementTerm;
    }

    public void setSourceAgreementTerm(AgreementTerm sourceAgreementTerm) {
        this.sourceAgreementTerm = sourceAgreementTerm;
    }

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "tx_line_id", nullable = false)
    public TxLine getTxLine() {
        return txLine;
    }

    public void setTxLine(TxLine txLine) {
        this.txLine = txLine;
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

    /**
     * Indexed, so filtering principals on this flag can use the index.
     */
    @Column(name = "is_fully_allocated")
    @Index(name = "IX_TxPrincipal_FullyAllocated")
    public boolean isFullyAllocated() {
        return fullyAllocated;
    }

    public void setFullyAllocated(boolean fullyAllocated) {
        this.fullyAllocated = fullyAllocated;
    }

    @Column(name = "capture_date")
    @Type(type = "org.joda.time.contrib.hibernate.PersistentDateTime")
    public DateTime getCaptureDate() {
        return captureDate;
    }

    public void setCaptureDate(DateTime captureDate) {
        this.captureDate = captureDate;
    }

    @Column(name = "updated_date")
    @Type(type = "org.joda.time.contrib.hibernate.PersistentDateTime")
    public DateTime getUpdatedDate() {
        return updatedDate;
    }

    public void setUpdatedDate(DateTime updatedDate) {
        this.updatedDate = updatedDate;
    }

    /**
     * Adds a delta with no bound. With amount 1000, allocate(250) twice gives allocated 500, and
     * unallocate(600) then leaves -100; fullyAllocated and updatedDate are not touched.
     */
    public void allocate(long amount) {
        allocated += amount;
    }

    public void unallocate(long amount) {
        allocated -= amount;
    }

}
