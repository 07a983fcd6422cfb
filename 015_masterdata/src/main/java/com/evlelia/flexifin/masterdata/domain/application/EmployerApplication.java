/*
 * Records an application tied to an employer in employer_application, audited by Envers. Its
 * approval status is an enum stored by name. The reason for that status comes either from a linked
 * EmployerApplicationStatusReason row or from free text. The employer and the deduction
 * arrangement relationship are held only as raw ids, so JPA declares no join or foreign key for
 * them, and loading them is up to the caller.
 */
package com.evlelia.flexifin.masterdata.domain.application;

import com.evlelia.flexifin.masterdata.domain.core.AbstractEntity;
import com.evlelia.flexifin.masterdata.shared.enums.EmployerApplicationApprovalStatusEnum;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import org.hibernate.annotations.Type;
import org.hibernate.envers.Audited;
import org.joda.time.DateTime;

/**
 * An application made for an employer, with its approval status and reason.
 */

@Entity
@Table(name = "employer_application")
@Audited
public class EmployerApplication extends AbstractEntity {

    private DateTime dateCreated;
    private Long employerId; // The employer who created the application
    private EmployerApplicationApprovalStatusEnum employerApplicationApprovalStatus;
    private EmployerApplicationStatusReason employerApplicationStatusReason; // The full explanation of why an employerApplicationStatus was given.
    private String employerApplicationStatusReasonText; // Null if there is a EmployerApplicationStatusReason, "Doesnt Fit client type" if not.
    private Long deductionArrangementRelationshipId;

    @Column(name = "date_created")
    @Type(type = "org.joda.time.contrib.hibernate.PersistentDateTime")
    public DateTime getDateCreated() {
        return dateCreated;
    }

    public void setDateCreated(DateTime dateCreated) {
        this.dateCreated = dateCreated;
    }

    @Column(name = "employer_id")
    public Long getEmployerId() {
        return employerId;
    }

    /**
     * Despite its name, the parameter is a plain id, and no employer entity is resolved here.
     */
    public void setEmployerId(Long employer) {
        this.employerId = employer;
    }

    @Column(name = "deduction_arrangement_relationship_id")
    public Long getDeductionArrangementRelationshipId() {
        return deductionArrangementRelationshipId;
    }

    public void setDeductionArrangementRelationshipId(Long deductionArrangementRelationship) {
        this.deductionArrangementRelationshipId = deductionArrangementRelationship;
    }

    /**
     * Stored as the constant's name, so reordering the enum constants does no harm, but renaming
     * one leaves old rows that no longer match any constant.
     */
    @Column(name = "employer_application_approval_status")
    @Enumerated(EnumType.STRING)
    public EmployerApplicationApprovalStatusEnum getEmployerApplicationApprovalStatus() {
        return employerApplicationApprovalStatus;
    }

    public void setEmployerApplicationApprovalStatus(EmployerApplicationApprovalStatusEnum employerApplicationApprovalStatus) {
        this.employerApplicationApprovalStatus = employerApplicationApprovalStatus;
    }

    /**
     * ManyToOne fetches eagerly by JPA default, so the reason row loads with the application. A
     * null reason leaves employer_application_status_reason_id NULL.
     */
    @ManyToOne
    @JoinColumn(name = "employer_application_status_reason_id", referencedColumnName = "id")
    public EmployerApplicationStatusReason getEmployerApplicationStatusReason() {
        return employerApplicationStatusReason;
    }

    public void setEmployerApplicationStatusReason(EmployerApplicationStatusReason employerApplicationStatusReason) {
        this.employerApplicationStatusReason = employerApplicationStatusReason;
    }

    /**
     * The column is declared with length 255, so longer text must be shortened before saving or
     * the database may reject the insert.
     */
    @Column(name = "employer_application_status_reason_text", length = 255)
    public String getEmployerApplicationStatusReasonText() {
        return employerApplicationStatusReasonText;
    }

    public void setEmployerApplicationStatusReasonText(String employerApplicationStatusReasonText) {
        this.employerApplicationStatusReasonText = employerApplicationStatusReasonText;
    }

}
