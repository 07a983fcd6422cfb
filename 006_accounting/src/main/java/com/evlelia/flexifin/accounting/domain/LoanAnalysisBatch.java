/*
 * Maps a loan_analysis_batch row holding a status and an employer, plus the LoanAnalysisBatchLine
 * rows that belong to it. Each line holds the foreign key. Cascade ALL makes saving, merging or
 * deleting the batch reach every line in the set. The set is loaded together with the batch
 * instead of on first access.
 */
package com.evlelia.flexifin.accounting.domain;

import com.evlelia.flexifin.accounting.shared.enums.LoanAnalysisBatchStatusEnum;
import com.evlelia.flexifin.common.domain.AbstractEntity;

import java.util.HashSet;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.OneToMany;
import javax.persistence.Table;

import org.hibernate.annotations.LazyCollection;
import org.hibernate.annotations.LazyCollectionOption;

@Entity
@Table(name = "loan_analysis_batch")
public class LoanAnalysisBatch extends AbstractEntity {

    private LoanAnalysisBatchStatusEnum LoanAnalysisBatchStatus;
    private Long employerId;
    private String employerName;
    /**
     * A line put into this set is linked in the database only if its own setLoanAnalysisBatch
     * points back here. Its join column is NOT NULL, so an unlinked line fails on insert.
     */
    private Set<LoanAnalysisBatchLine> loanAnalysisBatchLines = new HashSet<LoanAnalysisBatchLine>();

    public LoanAnalysisBatch() {
    }

    @Column(name = "employer_id", nullable = false, length = 20)
    public Long getEmployerId() {
        return employerId;
    }

    public void setEmployerId(Long employerId) {
        this.employerId = employerId;
    }
    
    @Column(name = "employer_name", length = 100)
    public String getEmployerName() {
        return employerName;
    }

    public void setEmployerName(String employerName) {
        this.employerName = employerName;
    }

    @OneToMany(mappedBy = "loanAnalysisBatch", cascade = CascadeType.ALL)
    @LazyCollection(LazyCollectionOption.FALSE)
    public Set<LoanAnalysisBatchLine> getLoanAnalysisBatchLines() {
        return loanAnalysisBatchLines;
    }

    public void setLoanAnalysisBatchLines(Set<LoanAnalysisBatchLine> loanAnalysisBatchLines) {
        this.loanAnalysisBatchLines = loanAnalysisBatchLines;
    }

    @Enumerated(EnumType.STRING)
    @Column(name = "loan_analysis_batch_status", columnDefinition = "varchar(31)")
    public LoanAnalysisBatchStatusEnum getLoanAnalysisBatchStatus() {
        // Stored as the constant's name in a varchar(31) column, so constant names must stay
        // within 31 characters, and renaming one leaves old rows unreadable.
        return LoanAnalysisBatchStatus;
    }

    public void setLoanAnalysisBatchStatus(LoanAnalysisBatchStatusEnum LoanAnalysisBatchStatus) {
        this.LoanAnalysisBatchStatus = LoanAnalysisBatchStatus;
    }
}
