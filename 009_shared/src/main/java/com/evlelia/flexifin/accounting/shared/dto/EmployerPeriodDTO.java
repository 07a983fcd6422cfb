/*
 * Holds one employer's state within an accounting period: the party role id, a status, the period
 * itself, when the status last changed, and opening and closing times. Accessors only read and
 * write fields, with no check that closing follows opening.
 */
package com.evlelia.flexifin.accounting.shared.dto;

import com.evlelia.flexifin.accounting.shared.enums.EmployerPeriodStatusEnum;
import com.evlelia.flexifin.dto.AbstractDTO;

import org.joda.time.DateTime;

public class EmployerPeriodDTO extends AbstractDTO {
    private Long partyRoleId;
    /**
     * These three fields are public, so code may read or assign them directly as well as through
     * the accessors, and either path changes the same value.
     */
    public EmployerPeriodStatusEnum employerPeriodStatusEnum;
    public AccountingPeriodDTO accountingPeriod;
    public DateTime latestStatusDate;
    /**
     * All three timestamps are Joda DateTime values, and each may be null until set.
     */
    private DateTime openingDate;
    private DateTime closingDate;

    public DateTime getLatestStatusDate() {
        return latestStatusDate;
    }

    public void setLatestStatusDate(DateTime latestStatusDate) {
        this.latestStatusDate = latestStatusDate;
    }

    public AccountingPeriodDTO getAccountingPeriod() {
        return accountingPeriod;
    }

    public void setAccountingPeriod(AccountingPeriodDTO accountingPeriod) {
        this.accountingPeriod = accountingPeriod;
    }

    public Long getPartyRoleId() {
        return partyRoleId;
    }

    public void setPartyRoleId(Long partyRoleId) {
        this.partyRoleId = partyRoleId;
    }

    public EmployerPeriodStatusEnum getEmployerPeriodStatusEnum() {
        return employerPeriodStatusEnum;
    }

    public void setEmployerPeriodStatusEnum(EmployerPeriodStatusEnum employerPeriodStatusEnum) {
        this.employerPeriodStatusEnum = employerPeriodStatusEnum;
    }

    public DateTime getOpeningDate() {
        return openingDate;
    }

    public void setOpeningDate(DateTime openingDate) {
        this.openingDate = openingDate;
    }

    public DateTime getClosingDate() {
        return closingDate;
    }

    public void setClosingDate(DateTime closingDate) {
        this.closingDate = closingDate;
    }
}
