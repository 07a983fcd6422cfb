/*
 * Stores the outcome of processing one EmployerResponseBatch: the result status and its creation
 * time, tied to the batch by a one-to-one link. Result lines refer back to this row through their
 * own many-to-one, so no line collection is held here.
 */
package com.evlelia.flexifin.accounting.domain;

import com.evlelia.flexifin.accounting.shared.enums.EmployerResponseResultEnum;
import com.evlelia.flexifin.common.domain.AbstractEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.JoinColumn;
import javax.persistence.OneToOne;
import javax.persistence.Table;

import org.hibernate.annotations.Type;
import org.joda.time.DateTime;

@Entity
@Table(name = "employer_response_batch_result")
public class EmployerResponseBatchResult  extends AbstractEntity{
    private EmployerResponseBatch employerResponseBatch;
    private DateTime dateCreated;
    private EmployerResponseResultEnum status;

    /**
     * created_date is required, so it must be set before the first save.
     */
    @Column(name = "created_date", nullable = false)
    @Type(type = "org.joda.time.contrib.hibernate.PersistentDateTime")
    public DateTime getDateCreated() {
        return dateCreated;
    }

    public void setDateCreated(DateTime dateCreated) {
        this.dateCreated = dateCreated;
    }

    @Enumerated(EnumType.STRING)
    @Column(name = "status")
    public EmployerResponseResultEnum getStatus() {
        return status;
    }

    public void setStatus(EmployerResponseResultEnum status) {
        this.status = status;
    }

    /**
     * Owns employer_response_batch_id. The column is nullable, so a result can be saved without a
     * batch.
     */
    @OneToOne
    @JoinColumn(name = "employer_response_batch_id")
    public EmployerResponseBatch getEmployerResponseBatch() {
        return employerResponseBatch;
    }

    public void setEmployerResponseBatch(EmployerResponseBatch employerResponseBatch) {
        this.employerResponseBatch = employerResponseBatch;
    }
}
