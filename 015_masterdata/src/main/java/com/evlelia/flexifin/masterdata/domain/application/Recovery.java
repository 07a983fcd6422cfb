/*
 * Records one recovery action against a LoanApplication in the recovery table, audited by Envers.
 * Each recovery must carry a RecoveryReason. It may also carry an aggregated RecoveryResults, a
 * from/to period and two notes. The loanApplication property owns the loan_application_id foreign
 * key behind the lazy recovery set on LoanApplication.
 */
package com.evlelia.flexifin.masterdata.domain.application;

import com.evlelia.flexifin.masterdata.domain.core.AbstractEntity;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import org.hibernate.annotations.Type;
import org.hibernate.envers.Audited;
import org.joda.time.DateTime;

@Entity
@Table(name = "recovery")
@Audited
public class Recovery extends AbstractEntity {

    private RecoveryResults recoveryResults; // aggregated outcome of a recovery
    private RecoveryReason recoveryReason; // universal reason as to why we're needing to recover right now
    private DateTime fromDate;
    private DateTime toDate;
    private String recoveryNote;
    private String recoveryResultsNote; // the explanation of the outcome of the recovery
    private LoanApplication loanApplication;

    /**
     * There is no cascade and the join column is nullable, so results may be absent, but when set
     * they must already exist in the database.
     */
    @ManyToOne
    @JoinColumn(name = "recovery_results_id", referencedColumnName = "id")
    public RecoveryResults getRecoveryResults() {
        return recoveryResults;
    }

    public void setRecoveryResults(RecoveryResults recoveryResults) {
        this.recoveryResults = recoveryResults;
    }

    /**
     * The join column is not nullable, so a reason must be set before the row is flushed. Only
     * REFRESH cascades, so the reason must already be persisted rather than saved through this
     * entity.
     */
    @ManyToOne(cascade = CascadeType.REFRESH)
    @JoinColumn(name = "recovery_reason_id", referencedColumnName = "id", nullable = false)
    public RecoveryReason getRecoveryReason() {
        return recoveryReason;
    }

    public void setRecoveryReason(RecoveryReason recoveryReason) {
        this.recoveryReason = recoveryReason;
    }

    @Column(name = "recovery_note")
    public String getRecoveryNote() {
        return recoveryNote;
    }

    public void setRecoveryNote(String recoveryNote) {
        this.recoveryNote = recoveryNote;
    }

    @Column(name = "recovery_results_note")
    public String getRecoveryResultsNote() {
        return recoveryResultsNote;
    }

    public void setRecoveryResultsNote(String recoveryResultsNote) {
        this.recoveryResultsNote = recoveryResultsNote;
    }

    /**
     * Setting this property is what links the recovery to the application. Adding the recovery
     * only to the recovery set on LoanApplication writes no foreign key.
     */
    @ManyToOne
    @JoinColumn(name = "loan_application_id", referencedColumnName = "id")
    public LoanApplication getLoanApplication() {
        return loanApplication;
    }

    public void setLoanApplication(LoanApplication loanApplication) {
        this.loanApplication = loanApplication;
    }

    /**
     * fromDate and toDate are stored independently, and nothing here checks that either is set or
     * that toDate falls after fromDate.
     */
    @Column(name = "from_date")
    @Type(type = "org.joda.time.contrib.hibernate.PersistentDateTime")
    public DateTime getFromDate() {
        return fromDate;
    }

    public void setFromDate(DateTime fromDate) {
        this.fromDate = fromDate;
    }

    @Column(name = "to_date")
    @Type(type = "org.joda.time.contrib.hibernate.PersistentDateTime")
    public DateTime getToDate() {
        return toDate;
    }

    public void setToDate(DateTime toDate) {
        this.toDate = toDate;

    }
}
