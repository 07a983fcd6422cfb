/*
 * Carries a deduction batch's employer id, name and submission format as three nullable fields
 * with plain getters and setters, on top of the id held by AbstractIdDTO; no method here checks or
 * derives a value.
 */
package com.evlelia.flexifin.dto;

/**
 * A deduction batch's employer, sent by accounting to masterdata's fetchEmployerDetails to be filled in.
 */
public class DeductionBatchTO extends AbstractIdDTO {

    private static final long serialVersionUID = 1L;

    /**
     * A boxed Long, so a batch whose employer is not known yet holds null rather than 0.
     */
    private Long employerId;
    private String employerName;
    /**
     * Kept as free text, so nothing here limits it to a fixed set of formats.
     */
    private String employerSubmissionFormat;

    public Long getEmployerId() {
        return employerId;
    }

    public void setEmployerId(Long employerId) {
        this.employerId = employerId;
    }

    public String getEmployerName() {
        return employerName;
    }

    public void setEmployerName(String employerName) {
        this.employerName = employerName;
    }

    public String getEmployerSubmissionFormat() {
        return employerSubmissionFormat;
    }

    public void setEmployerSubmissionFormat(String employerSubmissionFormat) {
        this.employerSubmissionFormat = employerSubmissionFormat;
    }
}
