/*
 * Stores one due date for a deduction configuration in receipting_date; many dates may point at
 * the same configuration through the many-to-one link.
 */
package com.evlelia.flexifin.masterdata.domain;

import com.evlelia.flexifin.masterdata.domain.core.AbstractEntity;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import org.hibernate.annotations.Type;
import org.joda.time.LocalDate;

@Table(name = "receipting_date")
@Entity
public class ReceiptingDate extends AbstractEntity {

    private LocalDate dueDate;
    private DeductionConfiguration deductionConfiguration;

    @Column(name = "due_date")
    @Basic
    @Type(type = "com.evlelia.flexifin.common.domain.PersistentLocalDate")
    public LocalDate getDueDate() {
        return dueDate;
    }

    public void setDueDate(LocalDate dueDate) {
        this.dueDate = dueDate;
    }

    /**
     * Without nullable = false the join column allows NULL, so a date can be saved with no
     * configuration.
     */
    @ManyToOne
    @JoinColumn(name = "deduction_configuration_id", referencedColumnName = "id")
    public DeductionConfiguration getDeductionConfiguration() {
        return deductionConfiguration;
    }

    public void setDeductionConfiguration(DeductionConfiguration deductionConfiguration) {
        this.deductionConfiguration = deductionConfiguration;
    }
}
