/*
 * Pairs one filter property with the text value it is matched against, as one parameter of a
 * deduction filter template.
 */
package com.evlelia.flexifin.accounting.shared.dto;

import com.evlelia.flexifin.accounting.shared.enums.FilterProperty;
import com.evlelia.flexifin.dto.AbstractDTO;

public class DeductionFilterParameterDTO extends AbstractDTO {
    private FilterProperty property;
    private String value;

    public FilterProperty getProperty() { return property; }
    public void setProperty(FilterProperty property) { this.property = property; }

    public String getValue() { return value; }
    public void setValue(String value) { this.value = value; }
}
