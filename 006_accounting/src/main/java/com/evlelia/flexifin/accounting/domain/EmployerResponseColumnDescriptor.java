/*
 * Maps one column of an employer response file to an EmployerResponseLineProperty for its batch,
 * recording its position and a separate data position. The parent EmployerResponseBatch loads
 * these ordered by position and cascades saves and deletes to them.
 */
package com.evlelia.flexifin.accounting.domain;

import com.evlelia.flexifin.accounting.shared.enums.EmployerResponseLineProperty;
import com.evlelia.flexifin.common.domain.AbstractEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

/**
 * Describes the columns of the parsed Employer Response input
 *
 */
@Entity
@Table(name = "employer_response_column")
public class EmployerResponseColumnDescriptor extends AbstractEntity {
    private Integer position;
    private EmployerResponseLineProperty propertyName;
    private EmployerResponseBatch employerResponseBatch;
    private Integer dataPosition;

    /**
     * position sets the order of the batch's column list. dataPosition, kept in data_position, is
     * stored apart and plays no part in that ordering.
     */
    @Column(name = "position")
    public Integer getPosition() {
        return position;
    }

    public void setPosition(Integer position) {
        this.position = position;
    }

    @Column(name = "system_property")
    @Enumerated(EnumType.STRING)
    public EmployerResponseLineProperty getPropertyName() {
        return propertyName;
    }

    public void setPropertyName(EmployerResponseLineProperty propertyName) {
        this.propertyName = propertyName;
    }

    /**
     * This is the owning side, so set it and not just the batch's list; otherwise the row is saved
     * with a null employer_response_batch_id.
     */
    @ManyToOne
    @JoinColumn(name = "employer_response_batch_id")
    public EmployerResponseBatch getEmployerResponseBatch() {
        return employerResponseBatch;
    }


    public void setEmployerResponseBatch(EmployerResponseBatch employerResponseBatch) {
        this.employerResponseBatch = employerResponseBatch;
    }

    @Column(name = "data_position")
    public Integer getDataPosition() {
        return dataPosition;
    }

    public void setDataPosition(Integer dataPosition) {
        this.dataPosition = dataPosition;
    }
}
