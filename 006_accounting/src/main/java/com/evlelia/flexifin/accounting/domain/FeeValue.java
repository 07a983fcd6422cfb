/*
 * Pairs a FeeValueType with a numeric amount. A Fee refers to it and cascades its own saves and
 * deletes to it.
 */
package com.evlelia.flexifin.accounting.domain;

import com.evlelia.flexifin.accounting.shared.enums.FeeValueType;
import com.evlelia.flexifin.common.domain.AbstractEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.Table;

@Entity
@Table(name = "fee_value")
public class FeeValue extends AbstractEntity {
    private FeeValueType feeValueType;
    /**
     * This is a Double, so amounts are binary floating point and may not hold decimal fractions
     * exactly. Both fields are required in the database.
     */
    private Double valueAmount;

    @Enumerated(EnumType.STRING)
    @Column(name = "fee_value_type", nullable = false)
    public FeeValueType getFeeValueType() {
        return feeValueType;
    }

    public void setFeeValueType(FeeValueType feeValueType) {
        this.feeValueType = feeValueType;
    }

    @Column(name = "value_amount", nullable = false)
    public Double getValueAmount() {
        return valueAmount;
    }

    public void setValueAmount(Double valueAmount) {
        this.valueAmount = valueAmount;
    }
}
