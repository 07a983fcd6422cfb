/*
 * Carries a base rate with its notes, the day it takes effect, its status, a term in months and
 * when it was created.
 */
package com.evlelia.flexifin.accounting.shared.dto;

import com.evlelia.flexifin.accounting.shared.enums.BaseRateStatus;
import com.evlelia.flexifin.dto.AbstractDTO;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;

public class BaseRateDTO extends AbstractDTO {
    /**
     * A primitive double in binary floating point: an unset rate reads as 0.0, and values may not
     * hold exact decimals.
     */
    private double rate;
    private String notes;
    private LocalDate effectiveDate;
    private BaseRateStatus status;
    private int termInMonths;
    /**
     * An instant with time of day, unlike effectiveDate, which is a day without time or zone.
     */
    private DateTime createDate;

    public double getRate() { return rate; }
    public void setRate(double rate) { this.rate = rate; }

    public String getNotes() { return notes; }
    public void setNotes(String notes) { this.notes = notes; }

    public LocalDate getEffectiveDate() { return effectiveDate; }
    public void setEffectiveDate(LocalDate effectiveDate) { this.effectiveDate = effectiveDate; }

    public BaseRateStatus getStatus() { return status; }
    public void setStatus(BaseRateStatus status) { this.status = status; }

    public int getTermInMonths() { return termInMonths; }
    public void setTermInMonths(int termInMonths) { this.termInMonths = termInMonths; }

    public DateTime getCreateDate() { return createDate; }
    public void setCreateDate(DateTime createDate) { this.createDate = createDate; }
}
