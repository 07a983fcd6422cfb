/*
 * Carries the outcome of handling a deduction batch: the batch itself, a result status, when the
 * result was created, and whether parsing failed.
 */
package com.evlelia.flexifin.accounting.shared.dto;

import com.evlelia.flexifin.accounting.shared.enums.DeductionResultStatus;
import com.evlelia.flexifin.dto.AbstractDTO;

import org.joda.time.DateTime;

public class DeductionBatchResultDTO extends AbstractDTO {
    /**
     * The full batch DTO is nested, not just its id, so a result carries the whole batch with it.
     */
    private DeductionBatchDTO deductionBatch;
    private DeductionResultStatus status;
    private DateTime createdDate;
    /**
     * Boxed, so null means no parse outcome was recorded and is not the same as false.
     */
    private Boolean parseError;

    public DeductionBatchDTO getDeductionBatch() { return deductionBatch; }
    public void setDeductionBatch(DeductionBatchDTO deductionBatch) { this.deductionBatch = deductionBatch; }

    public DeductionResultStatus getStatus() { return status; }
    public void setStatus(DeductionResultStatus status) { this.status = status; }

    public DateTime getCreatedDate() { return createdDate; }
    public void setCreatedDate(DateTime createdDate) { this.createdDate = createdDate; }

    public Boolean getParseError() { return parseError; }
    public void setParseError(Boolean parseError) { this.parseError = parseError; }
}
