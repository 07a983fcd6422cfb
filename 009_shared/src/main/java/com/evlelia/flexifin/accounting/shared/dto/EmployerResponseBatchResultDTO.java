/*
 * Records one result for an employer response batch: when it was created, its outcome status and a
 * link back to its batch.
 */
package com.evlelia.flexifin.accounting.shared.dto;

import com.evlelia.flexifin.accounting.shared.enums.EmployerResponseResultEnum;
import com.evlelia.flexifin.dto.AbstractDTO;

import org.joda.time.DateTime;

public class EmployerResponseBatchResultDTO extends AbstractDTO {
    private DateTime dateCreated;
    private EmployerResponseResultEnum status;
    /**
     * Holds the batch object itself rather than an id; the setter keeps the caller's reference
     * without copying it.
     */
    private EmployerResponseBatchDTO employerResponseBatch;

    public DateTime getDateCreated() {
        return dateCreated;
    }

    public void setDateCreated(DateTime dateCreated) {
        this.dateCreated = dateCreated;
    }

    public EmployerResponseResultEnum getStatus() {
        return status;
    }

    public void setStatus(EmployerResponseResultEnum status) {
        this.status = status;
    }

    public EmployerResponseBatchDTO getEmployerResponseBatch() {
        return employerResponseBatch;
    }

    public void setEmployerResponseBatch(EmployerResponseBatchDTO employerResponseBatch) {
        this.employerResponseBatch = employerResponseBatch;
    }
}
