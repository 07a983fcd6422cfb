/*
 * Maps an employer's deduction code record for one DeductionArrangementRelationship: its start,
 * end and issue dates, plus a validity type and a validity status. All three dates go through the
 * custom PersistentLocalDate Hibernate type. On the Java side the validity status is kept non-null
 * by the shared default, which both the field initializer and the setter use.
 */
package com.evlelia.flexifin.masterdata.domain;

import com.evlelia.flexifin.masterdata.domain.core.AbstractEntity;
import com.evlelia.flexifin.masterdata.shared.enums.ValidityStatusEnum;
import com.evlelia.flexifin.masterdata.shared.enums.ValidityTypeEnum;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.OneToOne;
import javax.persistence.Table;

import org.hibernate.annotations.Type;
import org.joda.time.LocalDate;

/**
 * Represents the association of the Employer with a Deduction Code.
 *
 */
@Table(name = "employer_deduction_code")
@Entity
public class EmployerDeductionCode extends AbstractEntity {

	/**
	 * Read by the field initializer and by setValidityStatus, so a new instance and a null passed
	 * to the setter both give NEW.
	 */
	public static ValidityStatusEnum DEFAULT_VALIDITY_STATUS = ValidityStatusEnum.NEW;

	private LocalDate startDate;
	private LocalDate endDate;
	private LocalDate issueDate;
    /**
     * Has no default, unlike validityStatus, so it stays null until set.
     */
    private ValidityTypeEnum validityType;
	private ValidityStatusEnum validityStatus = DEFAULT_VALIDITY_STATUS;
	private DeductionArrangementRelationship deductionArrangementRelationship;

    @Column(name = "start_date")
	@Type(type = "com.evlelia.flexifin.common.domain.PersistentLocalDate")
	public LocalDate getStartDate() {
		return this.startDate;
	}

	public void setStartDate(LocalDate startDate) {
		this.startDate = startDate;
	}

    @Column(name = "end_date")
	@Type(type = "com.evlelia.flexifin.common.domain.PersistentLocalDate")
	public LocalDate getEndDate() {
		return this.endDate;
	}

	public void setEndDate(LocalDate endDate) {
		this.endDate = endDate;
	}

    @Column(name = "issue_date")
	@Type(type = "com.evlelia.flexifin.common.domain.PersistentLocalDate")
	public LocalDate getIssueDate() {
		return this.issueDate;
	}

	public void setIssueDate(LocalDate issueDate) {
		this.issueDate = issueDate;
	}

	/**
     * @return the validityType
     */
	@Column(name = "validity_type")
	@Enumerated(EnumType.STRING)
    public ValidityTypeEnum getValidityType() {
        return validityType;
    }

    /**
     * @param validityType
     *            the validityType to set
     */
    public void setValidityType(ValidityTypeEnum validityType) {
        this.validityType = validityType;
    }

    @Column(name = "validity_status")
	@Enumerated(EnumType.STRING)
	public ValidityStatusEnum getValidityStatus() {
		return this.validityStatus;
	}

	/**
	 * Falls back to the default validity status when null is given.
	 */
	public void setValidityStatus(ValidityStatusEnum validityStatus) {
		// Example: setValidityStatus(null) leaves the status at NEW rather than null, while
		// setValidityStatus with a non-null value stores that value unchanged.
		this.validityStatus = validityStatus != null ? validityStatus : DEFAULT_VALIDITY_STATUS;
	}

	/**
	 * Must be set before insert. Unlike DeductionConfiguration's link to the same relationship
	 * type, this join column is not marked non-updatable, so reassigning it is written on update.
	 */
	@OneToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "deduction_arrangement_relationship_id", referencedColumnName = "id", nullable = false)
	public DeductionArrangementRelationship getDeductionArrangementRelationship() {
		return this.deductionArrangementRelationship;
	}

	public void setDeductionArrangementRelationship(DeductionArrangementRelationship deductionArrangementRelationship) {
		this.deductionArrangementRelationship = deductionArrangementRelationship;
	}

}
