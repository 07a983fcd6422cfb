/*
 * Carries one column of a deduction result layout, mapping a position and a data position to a
 * property of a result line.
 */
package com.evlelia.flexifin.accounting.shared.dto;

import com.evlelia.flexifin.accounting.shared.enums.DeductionResultLineProperty;
import com.evlelia.flexifin.dto.AbstractDTO;

public class DeductionResultColumnDescriptorDTO extends AbstractDTO {
    /**
     * Two separate boxed indexes: position and dataPosition are not kept equal or in any set
     * relation here.
     */
    private Integer position;
    private Integer dataPosition;
    /**
     * An enum, not free text, so only properties defined by DeductionResultLineProperty can be
     * named.
     */
    private DeductionResultLineProperty propertyName;

    public Integer getPosition() { return position; }
    public void setPosition(Integer position) { this.position = position; }

    public Integer getDataPosition() { return dataPosition; }
    public void setDataPosition(Integer dataPosition) { this.dataPosition = dataPosition; }

    public DeductionResultLineProperty getPropertyName() { return propertyName; }
    public void setPropertyName(DeductionResultLineProperty propertyName) { this.propertyName = propertyName; }
}
