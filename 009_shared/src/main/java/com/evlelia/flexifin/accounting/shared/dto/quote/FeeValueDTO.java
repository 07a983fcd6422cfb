/*
 * Pairs a fee value type with a Double value and serves as FeeDTO's fee value; neither field is
 * checked or converted here.
 */
package com.evlelia.flexifin.accounting.shared.dto.quote;

import com.evlelia.flexifin.accounting.shared.enums.FeeValueType;

public class FeeValueDTO {

    private FeeValueType feeValueType;
    /**
     * A Double, unlike the Long amount on FeeDTO, so it can hold fractional values.
     */
    private Double valueAmount;

    public FeeValueType getFeeValueType() {
        return feeValueType;
    }

    public void setFeeValueType(FeeValueType feeValueType) {
        this.feeValueType = feeValueType;
    }

    public Double getValueAmount() {
        return valueAmount;
    }

    public void setValueAmount(Double valueAmount) {
        this.valueAmount = valueAmount;
    }
}
