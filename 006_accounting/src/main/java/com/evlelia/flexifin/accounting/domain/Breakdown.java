/*
 * Entity for one portion of a QuoteCost, stored in the breakdown table: a portion type, an amount,
 * waiver flags and a resource id. Unlike the other entities here, it carries no Envers auditing
 * annotation.
 */
package com.evlelia.flexifin.accounting.domain;

import com.evlelia.flexifin.accounting.shared.enums.PortionTypeEnum;
import com.evlelia.flexifin.common.domain.AbstractEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

@Entity
@Table(name = "breakdown")
public class Breakdown extends AbstractEntity {

    /**
     * The waiver flags are boxed and may be null, but their getters report null as false.
     */
    private PortionTypeEnum portionType;

    private Boolean isWaivable;

    private Boolean isWaived;

    private Long amount;

    private Long breakdownResourceId;

    private QuoteCost quoteCost;

    /**
     * Many-to-one with the default fetch type, which JPA makes eager; it joins on quote_cost_id
     * against QuoteCost's id column.
     */
    @ManyToOne
    @JoinColumn(name = "quote_cost_id", referencedColumnName = "id")
    public QuoteCost getQuoteCost() {
        return this.quoteCost;
    }

    public void setQuoteCost(QuoteCost quoteCost) {
        this.quoteCost = quoteCost;
    }

    @Enumerated(EnumType.STRING)
    @Column(name = "portion_type")
    public PortionTypeEnum getPortionType() {
        return this.portionType;
    }

    public void setPortionType(PortionTypeEnum portionType) {
        this.portionType = portionType;
    }

    /**
     * Returns false when the flag is null, so an unset flag reads the same as false. The setter
     * takes a primitive, so it always stores a non-null value.
     */
    @Column(name = "is_waivable")
    public boolean isWaivable() {
        return this.isWaivable != null && this.isWaivable;
    }

    public void setWaivable(boolean waivable) {
        this.isWaivable = waivable;
    }

    @Column(name = "is_waived")
    public boolean isWaived() {
        return this.isWaived != null && this.isWaived;
    }

    public void setWaived(boolean waived) {
        this.isWaived = waived;
    }

    @Column(name = "amount")
    public Long getAmount() {
        return this.amount;
    }

    public void setAmount(Long amount) {
        this.amount = amount;
    }

    /**
     * A bare id in column breakdown_resource rather than an association, so no referenced entity
     * is loaded or checked through it.
     */
    @Column(name = "breakdown_resource")
    public Long getBreakdownResourceId() {
        return this.breakdownResourceId;
    }

    public void setBreakdownResourceId(Long breakdownResourceId) {
        this.breakdownResourceId = breakdownResourceId;
    }
}
