/*
 * Maps one column of an employer response batch to a line property: position and dataPosition are
 * two separate Integer positions, propertyName gives the EmployerResponseLineProperty the column
 * feeds, and employerResponseBatch links it to its batch.
 */
package com.evlelia.flexifin.accounting.shared.dto;

import com.evlelia.flexifin.accounting.shared.enums.EmployerResponseLineProperty;

/**
 * Does not extend AbstractDTO, so it has only the four fields below.
 */
public class EmployerResponseColumnDescriptorDTO {

    private Integer position;
    private EmployerResponseLineProperty propertyName;
    private EmployerResponseBatchDTO employerResponseBatch;
    private Integer dataPosition;

    public Integer getPosition() {
        return position;
    }

    public void setPosition(Integer position) {
        this.position = position;
    }

    public EmployerResponseLineProperty getPropertyName() {
        return propertyName;
    }

    public void setPropertyName(EmployerResponseLineProperty propertyName) {
        this.propertyName = propertyName;
    }

    public EmployerResponseBatchDTO getEmployerResponseBatch() {
        return employerResponseBatch;
    }

    public void setEmployerResponseBatch(EmployerResponseBatchDTO employerResponseBatch) {
        this.employerResponseBatch = employerResponseBatch;
    }

    public Integer getDataPosition() {
        return dataPosition;
    }

    public void setDataPosition(Integer dataPosition) {
        this.dataPosition = dataPosition;
    }
}
