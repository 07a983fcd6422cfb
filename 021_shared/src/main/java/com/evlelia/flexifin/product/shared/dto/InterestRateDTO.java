/*
 * Describes an interest rate of kind FixedRate or LinkedRate, with a name, a fixed rate, a current
 * rate and a start date, on top of AbstractDTO's id and version. The constructors set only the
 * type, with or without id and version; the other fields are filled through setters.
 */
package com.evlelia.flexifin.product.shared.dto;

import com.evlelia.flexifin.dto.AbstractDTO;
import com.evlelia.flexifin.product.shared.InterestRateType;

import java.math.BigDecimal;

import org.joda.time.DateTime;

public class InterestRateDTO extends AbstractDTO {

    private InterestRateType type;
    /**
     * BigDecimal keeps rates exact. Compare them with compareTo, because equals also checks scale:
     * 1.0 and 1.00 are not equal.
     */
    private BigDecimal fixedRate;
    private String name;
    private BigDecimal currentRate;
    /**
     * A Joda-Time DateTime, which carries its own time zone along with the instant.
     */
    private DateTime fromDate;

    public InterestRateDTO(Long id, Integer version, InterestRateType type) {
        super(id, version);
        this.type = type;
    }

    /**
     * Passes null id and version to AbstractDTO.
     */
    public InterestRateDTO(InterestRateType type) {
        super(null, null);
        this.type = type;
    }

    public InterestRateDTO() {
    }

    public InterestRateType getType() {
        return type;
    }

    public void setType(InterestRateType type) {
        this.type = type;
    }

    public BigDecimal getFixedRate() {
        return fixedRate;
    }

    public void setFixedRate(BigDecimal fixedRate) {
        this.fixedRate = fixedRate;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public BigDecimal getCurrentRate() {
        return currentRate;
    }

    public void setCurrentRate(BigDecimal currentRate) {
        this.currentRate = currentRate;
    }

    public DateTime getFromDate() {
        return fromDate;
    }

    public void setFromDate(DateTime fromDate) {
        this.fromDate = fromDate;
    }
}
