/*
 * Describes a receipting file due from an employer: the employer's id and name, the due date and a
 * Ready or Rejected status. It extends AbstractIdDTO, unlike the batch DTOs in this package, which
 * extend AbstractDTO.
 */
package com.evlelia.flexifin.accounting.shared.dto;

import com.evlelia.flexifin.accounting.shared.enums.ReceiptingStatusEnum;
import com.evlelia.flexifin.dto.AbstractIdDTO;

import org.joda.time.LocalDate;

public class ReceiptingDueDTO extends AbstractIdDTO {
    private Long employerId;
    private String employerName;
    /**
     * Due date as a LocalDate: a calendar day with no time or zone.
     */
    private LocalDate fileDueDate;
    private ReceiptingStatusEnum status;

    public Long getEmployerId() { return employerId; }
    public void setEmployerId(Long employerId) { this.employerId = employerId; }

    public String getEmployerName() { return employerName; }
    public void setEmployerName(String employerName) { this.employerName = employerName; }

    public LocalDate getFileDueDate() { return fileDueDate; }
    public void setFileDueDate(LocalDate fileDueDate) { this.fileDueDate = fileDueDate; }

    public ReceiptingStatusEnum getStatus() { return status; }
    public void setStatus(ReceiptingStatusEnum status) { this.status = status; }
}
