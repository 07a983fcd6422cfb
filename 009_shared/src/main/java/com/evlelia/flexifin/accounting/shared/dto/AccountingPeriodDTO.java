/*
 * Carries an accounting period: its name, its first and last day, the financial year it falls in,
 * and whether it is active.
 */
package com.evlelia.flexifin.accounting.shared.dto;

import com.evlelia.flexifin.dto.AbstractDTO;

import org.joda.time.LocalDate;

public class AccountingPeriodDTO extends AbstractDTO {
    private String name;
    private LocalDate dateFrom;
    private LocalDate dateTo;
    /**
     * Primitive, so an unset year reads as 0 and cannot be told apart from a real 0.
     */
    private int financialYear;
    /**
     * Primitive, so a period built without a setter call reads as inactive.
     */
    private boolean active;

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }

    public LocalDate getDateFrom() { return dateFrom; }
    public void setDateFrom(LocalDate dateFrom) { this.dateFrom = dateFrom; }

    public LocalDate getDateTo() { return dateTo; }
    public void setDateTo(LocalDate dateTo) { this.dateTo = dateTo; }

    public int getFinancialYear() { return financialYear; }
    public void setFinancialYear(int financialYear) { this.financialYear = financialYear; }

    public boolean isActive() { return active; }
    public void setActive(boolean active) { this.active = active; }
}
