/*
 * Persists one instalment due under an Agreement: its amount, how much has been allocated against
 * it, flags for full allocation and for a charged arrears penalty, its dates and status, and the
 * TxInstalmentLine portions it is split into. Amount and allocated change by deltas through add,
 * allocate and unallocate. Nothing here keeps fullyAllocated in step with them, so callers set the
 * flag themselves. Lines are owned by the TxInstalmentLine side and are saved and deleted along
 * with the instalment.
 */
package com.evlelia.flexifin.accounting.domain;

import com.evlelia.flexifin.accounting.enums.InstalmentStatusEnum;
import com.evlelia.flexifin.common.domain.AbstractIdEntity;

import java.util.HashSet;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.validation.constraints.NotNull;

import org.hibernate.annotations.Index;
import org.hibernate.annotations.LazyCollection;
import org.hibernate.annotations.LazyCollectionOption;
import org.hibernate.annotations.Type;
import org.joda.time.DateTime;
import org.joda.time.LocalDate;

@Entity
@Table(name = "tx_instalment")
public class TxInstalment extends AbstractIdEntity {

    private Agreement agreement;
    /**
     * Amount and allocated start at zero, so a new instalment has nothing due and nothing
     * allocated until add or setAmount is called.
     */
    private long amount = 0;
    private long allocated = 0;
    private boolean fullyAllocated = false;
    private boolean arrearsPenaltyFeeCharged = false;
    private DateTime createdDate;
    private LocalDate effectiveDate;
    private InstalmentStatusEnum status;
    private Set<TxInstalmentLine> txInstalmentLines = new HashSet<>();

    public TxInstalment() {
    }

    /**
     * Uses the default eager fetch, so loading an instalment also loads its agreement.
     */
    @ManyToOne
    @NotNull
    @Index(name = "IX_TxInstalment_Agreement")
    public Agreement getAgreement() {
        return agreement;
    }

    public void setAgreement(Agreement agreement) {
        this.agreement = agreement;
    }

    @NotNull
    public long getAmount() {
        return amount;
    }

    public void setAmount(long amount) {
        this.amount = amount;
    }

    @NotNull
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

    @Column(name = "created_date", nullable = false)
    @Type(type = "org.joda.time.contrib.hibernate.PersistentDateTime")
    public DateTime getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(DateTime createdDate) {
        this.createdDate = createdDate;
    }

    /**
     * A date without time, mapped through the project's PersistentLocalDate type, unlike
     * createdDate, which keeps a full timestamp.
     */
    @Column(name = "effective_date", nullable = false)
    @Type(type = "com.evlelia.flexifin.common.domain.PersistentLocalDate")
    public LocalDate getEffectiveDate() {
        return effectiveDate;
    }

    public void setEffectiveDate(LocalDate effectiveDate) {
        this.effectiveDate = effectiveDate;
    }

    @Enumerated(EnumType.STRING)
    @NotNull
    public InstalmentStatusEnum getStatus() {
        return status;
    }

    public void setStatus(InstalmentStatusEnum status) {
        this.status = status;
    }

    @Column(name = "arrears_penalty_charged")
    public boolean isArrearsPenaltyFeeCharged() {
        return arrearsPenaltyFeeCharged;
    }

    public void setArrearsPenaltyFeeCharged(boolean arrearsPenaltyFeeCharged) {
        this.arrearsPenaltyFeeCharged = arrearsPenaltyFeeCharged;
    }

    /**
     * Adds a delta with no bounds check. With amount 1000, allocate(600) then allocate(400) gives
     * allocated 1000, while fullyAllocated stays false until set; unallocate with a larger value
     * drives allocated below zero.
     */
    public void allocate(long amount) {
        allocated += amount;
    }

    public void unallocate(long amount) {
        allocated -= amount;
    }

    /**
     * Grows amount by a delta. add(TxInstalmentLine) below is the overload that adds a line, and a
     * null argument resolves to that one because long cannot be null.
     */
    public void add(long amount) {
        this.amount += amount;
    }

    /**
     * Loaded together with the instalment rather than lazily, and cascade ALL carries saves and
     * deletes of the instalment on to every line.
     */
    @OneToMany(mappedBy =  "txInstalment", cascade = CascadeType.ALL)
    @LazyCollection(LazyCollectionOption.FALSE)
    public Set<TxInstalmentLine> getTxInstalmentLines() {
        return txInstalmentLines;
    }

    public void setTxInstalmentLines(Set<TxInstalmentLine> txInstalmentLines) {
        this.txInstalmentLines = txInstalmentLines;
    }

    /**
     * Only adds to the set. The foreign key comes from the line's own txInstalment, which mappedBy
     * makes the owning side, and set membership follows the equals and hashCode the line inherits.
     */
    public void add(TxInstalmentLine txInstalmentLine) {
        txInstalmentLines.add(txInstalmentLine);
    }

}
