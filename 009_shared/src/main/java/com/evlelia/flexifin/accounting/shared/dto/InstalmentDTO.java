/*
 * Carries one instalment setting: its type, an effective day, a maximum instalment, and a
 * recurrence type with a recurrence day. Each accessor only reads or writes a field, so no range
 * check keeps the day values within a week or month.
 */
package com.evlelia.flexifin.accounting.shared.dto;

import com.evlelia.flexifin.accounting.shared.enums.InstalmentTypeEnum;
import com.evlelia.flexifin.accounting.shared.enums.RecurrenceTypeEnum;

public class InstalmentDTO {

    private InstalmentTypeEnum instalmentType;
    /**
     * The days are boxed Integers, so null means unset; the class does not extend AbstractDTO and
     * has only these five fields.
     */
    private Integer effectiveDay;
    private Long maxInstalment;
    private RecurrenceTypeEnum recurrenceType;
    private Integer recurrenceDay;

    public InstalmentTypeEnum getInstalmentType() {
        return instalmentType;
    }

    public void setInstalmentType(InstalmentTypeEnum instalmentType) {
        this.instalmentType = instalmentType;
    }

    public Integer getEffectiveDay() {
        return effectiveDay;
    }

    public void setEffectiveDay(Integer effectiveDay) {
        this.effectiveDay = effectiveDay;
    }

    public Long getMaxInstalment() {
        return maxInstalment;
    }

    public void setMaxInstalment(Long maxInstalment) {
        this.maxInstalment = maxInstalment;
    }

    public RecurrenceTypeEnum getRecurrenceType() {
        return recurrenceType;
    }

    public void setRecurrenceType(RecurrenceTypeEnum recurrenceType) {
        this.recurrenceType = recurrenceType;
    }

    public Integer getRecurrenceDay() {
        return recurrenceDay;
    }

    public void setRecurrenceDay(Integer recurrenceDay) {
        this.recurrenceDay = recurrenceDay;
    }
}
