/*
 * Moves a fee's value between layers as a plain serializable bean, pairing a value type with a
 * BigDecimal amount.
 */
package com.evlelia.flexifin.product.shared.dto;

import com.evlelia.flexifin.product.shared.FeeValueType;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * Transfer Object for the embedded <code>FeeValue</code> of a fee or product fee.
 */
public class FeeValueDTO implements Serializable {

    private FeeValueType valueType;
    /**
     * BigDecimal keeps the amount's scale exactly, and nothing checks it against the value type.
     */
    private BigDecimal value;

    public FeeValueType getValueType() {
        return valueType;
    }

    public void setValueType(FeeValueType valueType) {
        this.valueType = valueType;
    }

    public BigDecimal getValue() {
        return value;
    }

    public void setValue(BigDecimal value) {
        this.value = value;
    }
}
