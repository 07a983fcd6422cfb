/*
 * Audited entity holding one base interest rate record in the base_rate table: a rate for a term
 * in months, an effective date, free-text notes, a status and a creation timestamp. Joda-Time
 * values are persisted through the Hibernate custom types named on their getters.
 */
package com.evlelia.flexifin.accounting.domain;

import com.evlelia.flexifin.accounting.shared.enums.BaseRateStatus;
import com.evlelia.flexifin.common.domain.AbstractEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.Table;

import org.hibernate.annotations.Type;
import org.hibernate.envers.Audited;
import org.joda.time.DateTime;
import org.joda.time.LocalDate;

@Entity
@Table(name = "base_rate")
@Audited
public class BaseRate extends AbstractEntity {

    /**
     * rate and termInMonths are primitives, so they default to 0 on a new instance and can never
     * hold null, which matches their non-nullable columns.
     */
    private double rate;
    
    private String notes;
    
    private LocalDate effectiveDate;
    
    /**
     * New instances start in READY. Rows loaded from the database get whatever status was stored,
     * which is written as the constant's name.
     */
    private BaseRateStatus status = BaseRateStatus.READY;
    
    /**
     * The term in months.
     */
    private int termInMonths;

    /**
     * The create date.
     */
    private DateTime createDate;

    @Column(nullable = false)
    public double getRate() {
        return rate;
    }

    public void setRate(double rate) {
        this.rate = rate;
    }

    /**
     * Uses a project-specific Hibernate type for the Joda LocalDate, whereas the create date uses
     * the Joda-Time contrib PersistentDateTime type.
     */
    @Column(name = "effective_date")
    @Type(type = "com.evlelia.flexifin.common.domain.PersistentLocalDate")
    public LocalDate getEffectiveDate() {
        return effectiveDate;
    }

    public void setEffectiveDate(LocalDate effectiveDate) {
        this.effectiveDate = effectiveDate;
    }
    
    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    @Enumerated(EnumType.STRING)
    public BaseRateStatus getStatus() {
        return status;
    }

    public void setStatus(BaseRateStatus status) {
        this.status = status;
    }
    
    @Column(nullable = false)
    public int getTermInMonths() {
        return termInMonths;
    }

    public void setTermInMonths(int termInMonths) {
        this.termInMonths = termInMonths;
    }

    @Column(name = "create_date")
    @Type(type = "org.joda.time.contrib.hibernate.PersistentDateTime")
    public DateTime getCreateDate() {
        return createDate;
    }

    public void setCreateDate(DateTime createDate) {
        this.createDate = createDate;
    }   
    
}
