/*
 * Describes how one FeeType maps to a named domain property: whether it is enabled and shown, plus
 * a default given either as a Boolean or as an enum constant together with a list of constants.
 * Only the implicit no-argument constructor exists, so every field is null until its setter runs.
 */
package com.evlelia.flexifin.product.shared.dto;

import com.evlelia.flexifin.product.shared.FeeType;

import java.util.List;

public class FeeMappingDTO {

    private FeeType feeType;
    private String domainProperty;
    private Boolean enabled;
    private Boolean show;
    private Boolean defaultBoolean;
    /**
     * Raw Enum type, so a constant of any enum can be stored here. Nothing checks at compile time
     * that it belongs to the enumerations list.
     */
    private Enum defaultEnum;
    /**
     * The setter stores the caller's list as given. There is no default list, so this is null
     * until set.
     */
    private List<Enum> enumerations;

    public FeeType getFeeType() {
        return feeType;
    }

    public void setFeeType(FeeType feeType) {
        this.feeType = feeType;
    }

    public String getDomainProperty() {
        return domainProperty;
    }

    public void setDomainProperty(String domainProperty) {
        this.domainProperty = domainProperty;
    }

    public Boolean getEnabled() {
        return enabled;
    }

    public void setEnabled(Boolean enabled) {
        this.enabled = enabled;
    }

    public Boolean getShow() {
        return show;
    }

    public void setShow(Boolean show) {
        this.show = show;
    }

    public Boolean getDefaultBoolean() {
        return defaultBoolean;
    }

    public void setDefaultBoolean(Boolean defaultBoolean) {
        this.defaultBoolean = defaultBoolean;
    }

    public Enum getDefaultEnum() {
        return defaultEnum;
    }

    public void setDefaultEnum(Enum defaultEnum) {
        this.defaultEnum = defaultEnum;
    }

    public List<Enum> getEnumerations() {
        return enumerations;
    }

    public void setEnumerations(List<Enum> enumerations) {
        this.enumerations = enumerations;
    }
}
