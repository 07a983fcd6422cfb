/*
 * Describes a submission file due for an employer: the employer's id and name, the due date and a
 * Ready, Complete or Rejected status. Like ReceiptingDueDTO, it extends AbstractIdDTO.
 */
package com.evlelia.flexifin.accounting.shared.dto;

import com.evlelia.flexifin.accounting.shared.enums.SubmissionStatusEnum;
import com.evlelia.flexifin.dto.AbstractIdDTO;

import org.joda.time.LocalDate;

public class SubmissionDueDTO extends AbstractIdDTO {
    private Long employerId;
    private String employerName;
    /**
     * Due date only, as a LocalDate, mirroring ReceiptingDueDTO.fileDueDate.
     */
    private LocalDate fileDueDate;
    private SubmissionStatusEnum status;

    public Long getEmployerId() { return employerId; }
    public void setEmployerId(Long employerId) { this.employerId = employerId; }

    public String getEmployerName() { return employerName; }
    public void setEmployerName(String employerName) { this.employerName = employerName; }

    public LocalDate getFileDueDate() { return fileDueDate; }
    public void setFileDueDate(LocalDate fileDueDate) { this.fileDueDate = fileDueDate; }

    public SubmissionStatusEnum getStatus() { return status; }
    public void setStatus(SubmissionStatusEnum status) { this.status = status; }
}
