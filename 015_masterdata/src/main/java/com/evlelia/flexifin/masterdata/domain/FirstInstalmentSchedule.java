/*
 * Maps one first instalment schedule row for an employer: a cut-off date, a feid date and an
 * on/off flag. Both dates use the custom PersistentLocalDate Hibernate type, and each row must
 * reference an employer.
 */
package com.evlelia.flexifin.masterdata.domain;

import com.evlelia.flexifin.masterdata.domain.core.AbstractEntity;
import com.evlelia.flexifin.masterdata.domain.role.Employer;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import org.hibernate.annotations.Type;
import org.joda.time.LocalDate;

/**
 *
 * First Instalment Schedule
 */
@Entity
@Table(name = "first_instalment_schedule")
public class FirstInstalmentSchedule extends AbstractEntity
{
    private LocalDate cutOffDate;
    private LocalDate feidDate;
    /**
     * Exposed as status but persisted in the enable column; it is boxed, so it may be null.
     */
    private Boolean status;
    private Employer employer;

    @Column(name = "cut_off_date")
    @Basic
    @Type(type = "com.evlelia.flexifin.common.domain.PersistentLocalDate")
    public LocalDate getCutOffDate()
    {
        return cutOffDate;
    }

    public void setCutOffDate(LocalDate cutOffDate)
    {
        this.cutOffDate = cutOffDate;
    }

    @Column(name = "feid_date")
    @Basic
    @Type(type = "com.evlelia.flexifin.common.domain.PersistentLocalDate")
    public LocalDate getFeidDate()
    {
        return feidDate;
    }

    public void setFeidDate(LocalDate feidDate)
    {
        this.feidDate = feidDate;
    }

    /**
     * Many schedules may share one employer, and the employer must be set before insert because
     * employer_id is non-nullable.
     */
    @ManyToOne
    @JoinColumn(name = "employer_id", referencedColumnName = "id", nullable = false)
    public Employer getEmployer()
    {
        return employer;
    }

    public void setEmployer(Employer employer)
    {
        this.employer = employer;
    }

    @Column(name = "enable")
    public Boolean getStatus()
    {
        return status;
    }

    public void setStatus(Boolean status)
    {
        this.status = status;
    }
}
