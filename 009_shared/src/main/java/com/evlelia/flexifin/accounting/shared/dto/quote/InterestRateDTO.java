/*
 * Pairs an interest rate type with a monthly rate, and serves as the rate shape for quote
 * interest, quote arrears and fee interest.
 */
package com.evlelia.flexifin.accounting.shared.dto.quote;

import com.evlelia.flexifin.product.shared.InterestRateType;

public class InterestRateDTO {

    private InterestRateType interestRateType;
    /**
     * Kept per month as a Double; nothing here converts it to any other period.
     */
    private Double ratePerMonth;

    public InterestRateType getInterestRateType() {
        return interestRateType;
    }

    public void setInterestRateType(InterestRateType interestRateType) {
        this.interestRateType = interestRateType;
    }

    public Double getRatePerMonth() {
        return ratePerMonth;
    }

    public void setRatePerMonth(Double ratePerMonth) {
        this.ratePerMonth = ratePerMonth;
    }
}
