/*
 * Carries one fee definition: a name, a FeeType, a FeeValueDTO value, several flags and a month
 * count, on top of the id and version passed to AbstractDTO. Two constructors set only the name
 * and type; one passes null for id and version, the other takes both. The no-argument constructor
 * leaves every field declared here null.
 */
package com.evlelia.flexifin.product.shared.dto;

import com.evlelia.flexifin.dto.AbstractDTO;
import com.evlelia.flexifin.product.shared.FeeType;

public class FeeDTO extends AbstractDTO {

    private String name;
    private FeeType type;
    private FeeValueDTO value;
    /**
     * These flags are boxed Booleans, so an unset flag reads as null rather than false. Guard them
     * before unboxing.
     */
    private Boolean archived;
    private Boolean inclusive;
    private Boolean attractArrears;
    private Boolean enabled;


    private Boolean useInterest;
    private Boolean useAval;
    private Boolean useInsurance;

    /**
     * Boxed and null until set, so unboxing it without a check throws NullPointerException.
     */
    private Integer months;

    public Boolean getEnabled() {
        return enabled;
    }

    public void setEnabled(Boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Passes null id and version to AbstractDTO. Value, flags and months stay null until their
     * setters run.
     */
    public FeeDTO(String name, FeeType type) {
        super(null, null);
        this.name = name;
        this.type = type;
    }

    public FeeDTO(Long id, Integer version, String name, FeeType type) {
        super(id, version);
        this.name = name;
        this.type = type;
    }

    /**
     * Leaves name, type, value, every flag and months null.
     */
    public FeeDTO() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public FeeValueDTO getValue() {
        return value;
    }

    public void setValue(FeeValueDTO value) {
        this.value = value;
    }

    public FeeType getType() {
        return type;
    }

    public void setType(FeeType type) {
        this.type = type;
    }

    public Boolean getArchived() {
        return archived;
    }

    public void setArchived(Boolean archived) {
        this.archived = archived;
    }

    public Boolean getInclusive() {
        return inclusive;
    }

    public void setInclusive(Boolean inclusive) {
        this.inclusive = inclusive;
    }

    public Boolean getAttractArrears() {
        return attractArrears;
    }

    public void setAttractArrears(Boolean attractArrears) {
        this.attractArrears = attractArrears;
    }

    public Boolean getUseInterest() {
        return useInterest;
    }

    public void setUseInterest(Boolean useInterest) {
        this.useInterest = useInterest;
    }

    public Boolean getUseAval() {
        return useAval;
    }

    public void setUseAval(Boolean useAval) {
        this.useAval = useAval;
    }

    public Boolean getUseInsurance() {
        return useInsurance;
    }

    public void setUseInsurance(Boolean useInsurance) {
        this.useInsurance = useInsurance;
    }

    public Integer getMonths() {
        return months;
    }

    public void setMonths(Integer months) {
        this.months = months;
    }
}
