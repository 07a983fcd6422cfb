/*
 * Describes one batch of employer responses: the employer's id and name, creation time, batch
 * status, whether parsing failed, and the batch's column descriptors. It is a mutable bean whose
 * fields start as null.
 */
package com.evlelia.flexifin.accounting.shared.dto;

import com.evlelia.flexifin.accounting.shared.enums.EmployerResponseStatusEnum;
import com.evlelia.flexifin.dto.AbstractDTO;

import java.util.List;

import org.joda.time.DateTime;

public class EmployerResponseBatchDTO extends AbstractDTO {
    private Long employerId;
    private String employerName;
    private DateTime dateCreated;
    private EmployerResponseStatusEnum status;
    /**
     * Boolean wrapper, so it has three states: true, false, and null when never set. Unboxing it
     * to a boolean while it is null throws a NullPointerException.
     */
    private Boolean parseError;
    private List<EmployerResponseColumnDescriptorDTO> employerResponseColumns;

    public Long getEmployerId() { return employerId; }
    public void setEmployerId(Long employerId) { this.employerId = employerId; }

    public String getEmployerName() { return employerName; }
    public void setEmployerName(String employerName) { this.employerName = employerName; }

    public DateTime getDateCreated() { return dateCreated; }
    public void setDateCreated(DateTime dateCreated) { this.dateCreated = dateCreated; }

    public EmployerResponseStatusEnum getStatus() { return status; }
    public void setStatus(EmployerResponseStatusEnum status) { this.status = status; }

    public Boolean getParseError() { return parseError; }
    public void setParseError(Boolean parseError) { this.parseError = parseError; }

    public List<EmployerResponseColumnDescriptorDTO> getEmployerResponseColumns() { return employerResponseColumns; }
    public void setEmployerResponseColumns(List<EmployerResponseColumnDescriptorDTO> employerResponseColumns) { this.employerResponseColumns = employerResponseColumns; }
}
