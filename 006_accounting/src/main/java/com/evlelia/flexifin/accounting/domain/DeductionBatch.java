/*
 * JPA entity for one row of the deduction_batch table: a batch of deduction lines for one employer
 * and accounting period, with a status, an optional reason and the result columns that describe
 * its output. Mapping annotations sit on the getters rather than the fields. Lines and result
 * column descriptors belong to the batch: each child row points back to it, and saving or deleting
 * the batch cascades to them. addDeductionBatchLine is the method that keeps both sides of the
 * line link in step.
 */
package com.evlelia.flexifin.accounting.domain;

import com.evlelia.flexifin.accounting.shared.enums.DeductionBatchReasonCodeEnum;
import com.evlelia.flexifin.accounting.shared.enums.DeductionBatchStatusEnum;
import com.evlelia.flexifin.common.domain.AbstractEntity;

import java.util.HashSet;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.OrderBy;
import javax.persistence.Table;

import org.hibernate.annotations.Index;
import org.hibernate.annotations.LazyCollection;
import org.hibernate.annotations.LazyCollectionOption;
import org.hibernate.annotations.Type;
import org.joda.time.DateTime;

@Entity
@Table(name = "deduction_batch")
public class DeductionBatch extends AbstractEntity {

    private String name;

    /**
     * Creation Date
     */
    private DateTime createdDate;

    /**
     * Employer Reference ID
     */
    private Long employerId;

    private String employerName;

    private Long tradingEntityId;

    private String employerSubmissionFormat;

    private String accountingPeriod;

    private DeductionBatchStatusEnum status;

    /**
     * Shared column template; the ManyToOne owns the foreign key, so many batches can point at one
     * template.
     */
    private DeductionColumnTemplate deductionColumnTemplate;

    /**
     * Children start as empty sets, so the getters never return null for a new batch.
     */
    private Set<DeductionResultColumnDescriptor> deductionResultsColumns= new HashSet<>();

    private Set<DeductionBatchLine> deductionBatchLines= new HashSet<>();

    private DeductionBatchReasonCodeEnum reasonCode;

    private String reason;

    /**
     * The enum is stored by constant name, so renaming a constant leaves existing rows unreadable,
     * while reordering constants is harmless.
     */
    @Enumerated(EnumType.STRING)
    @Column(name = "reason_code")
    public DeductionBatchReasonCodeEnum getReasonCode() {
        return reasonCode;
    }

    public void setReasonCode(DeductionBatchReasonCodeEnum reasonCode) {
        this.reasonCode = reasonCode;
    }

    @Column(name = "reason")
    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    /**
     * Name
     */
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Trading Entity ID
     */
    @Column(name = "trading_entity_id")
    public Long getTradingEntityId() {
        return tradingEntityId;
    }

    public void setTradingEntityId(Long tradingEntityId) {
        this.tradingEntityId = tradingEntityId;
    }

    /**
     * Creation date
     */
    @Column(name = "created_date", nullable = false)
    @Type(type = "org.joda.time.contrib.hibernate.PersistentDateTime")
    @Index(name = "IX_DeductionBatch_CreatedDate")
    public DateTime getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(DateTime createdDate) {
        this.createdDate = createdDate;
    }

    /**
     * ID of the employer of the batch.
     */
    @Column(name = "employer_id")
    public Long getEmployerId() {
        return employerId;
    }

    public void setEmployerId(Long employerId) {
        this.employerId = employerId;
    }

    /**
     * Name of the employer of the batch.
     */
    @Column(name = "employer_name")
    public String getEmployerName() {
        return employerName;
    }

    public void setEmployerName(String employerName) {
        this.employerName = employerName;
    }

    /**
     * Lines are loaded together with the batch rather than on first access, and every persist,
     * merge or delete of the batch cascades to them.
     */
    @OneToMany(mappedBy = "deductionBatch", cascade = CascadeType.ALL)
    @LazyCollection(LazyCollectionOption.FALSE)
    public Set<DeductionBatchLine> getDeductionBatchLines() {
        return deductionBatchLines;
    }
    
    /**
     * Replaces the whole set without setting each line's back-reference, so any line added here
     * must already point at this batch.
     */
    public void setDeductionBatchLines(Set<DeductionBatchLine> deductionBatchLines) {
        this.deductionBatchLines = deductionBatchLines;
    }
    
    /**
     * Accounting period for deduction transactions
     */
    @Column(name = "accounting_period")
    public String getAccountingPeriod() {
        return accountingPeriod;
    }

    public void setAccountingPeriod(String accountingPeriod) {
        this.accountingPeriod = accountingPeriod;
    }

    /**
     * Deduction batch status
     */
    @Enumerated(EnumType.STRING)
    @Column(name = "status")
    public DeductionBatchStatusEnum getStatus() {
        return status;
    }

    public void setStatus(DeductionBatchStatusEnum status) {
        this.status = status;
    }

    @ManyToOne
    public DeductionColumnTemplate getDeductionColumnTemplate() {
        return deductionColumnTemplate;
    }

    public void setDeductionColumnTemplate(DeductionColumnTemplate deductionColumnTemplate) {
        this.deductionColumnTemplate = deductionColumnTemplate;
    }

    /**
     * Convenience method for adding a line to the collection.
     */
    public void addDeductionBatchLine(DeductionBatchLine deductionBatchLine) {
        // The line side owns the relationship (mappedBy), so the back-reference must be set here;
        // adding to the set alone would save the line without a link to this batch.
        deductionBatchLine.setDeductionBatch(this);
        deductionBatchLines.add(deductionBatchLine);
    }

    @Column(name = "employer_submission_format")
    public String getEmployerSubmissionFormat() {
        return employerSubmissionFormat;
    }

    public void setEmployerSubmissionFormat(String employerSubmissionFormat) {
        this.employerSubmissionFormat = employerSubmissionFormat;
    }


    /**
     * orphanRemoval deletes a descriptor row once it is removed from this set. When descriptors
     * are loaded they are sorted by position; a fresh HashSet keeps no order.
     */
    @OneToMany(mappedBy = "deductionBatch", cascade = CascadeType.ALL, orphanRemoval = true)
    @OrderBy("position asc")
    public Set<DeductionResultColumnDescriptor> getDeductionResultsColumns() {
        return deductionResultsColumns;
    }

    public void setDeductionResultsColumns(Set<DeductionResultColumnDescriptor> deductionResultsColumns) {
        this.deductionResultsColumns = deductionResultsColumns;
    }


}
