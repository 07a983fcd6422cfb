/*
 * Pairs a participating rate type with a yearly rate held as a Double.
 */
package com.evlelia.flexifin.accounting.shared.dto;

import com.evlelia.flexifin.accounting.shared.enums.ParticipatingRateType;

public class ParticipatingRateDTO {
    /**
     * Both fields are package-private, so classes in this package can set them without the
     * setters.
     */
    ParticipatingRateType rateType;
    Double ratePerYear;

    /**
     * Leaves both fields null, while the two-argument constructor sets both at once.
     */
    public ParticipatingRateDTO() {
    }

    public ParticipatingRateDTO(ParticipatingRateType rateType, Double ratePerYear) {
        this.rateType = rateType;
        this.ratePerYear = ratePerYear;
    }

    public ParticipatingRateType getRateType() {
        return rateType;
    }

    public void setRateType(ParticipatingRateType rateType) {
        this.rateType = rateType;
    }

    public Double getRatePerYear() {
        return ratePerYear;
    }

    public void setRatePerYear(Double ratePerYear) {
        this.ratePerYear = ratePerYear;
    }
}
