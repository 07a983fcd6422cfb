/*
 * Records a person's role as a payroll-deduction client: an outlet, a from and to DateTime range,
 * an active flag that starts true, and a list of EmploymentDTO records. The date accessors
 * override those of PersonRoleDTO and read and write the fields declared in this class.
 */
package com.evlelia.flexifin.masterdata.shared.dto;

import java.util.List;

import org.joda.time.DateTime;

/**
 * Represents a persons role as a Client for payroll deduction
 *
 */
public class PayrollDeductionClientDTO extends PersonRoleDTO {

    private OutletDTO outlet;
    private DateTime fromDate;
    private DateTime toDate;
    /**
     * Starts true, but unlike OutletDTO.enabled it has no null fallback: setActive(null) stores
     * null and getActive returns it.
     */
    private Boolean active = true;
    /**
     * Starts null; the setter keeps the caller's list reference rather than a copy.
     */
    private List<EmploymentDTO> employments;

    @Override
    public DateTime getFromDate() {
        return fromDate;
    }

    @Override
    public void setFromDate(DateTime fromDate) {
        this.fromDate = fromDate;
    }

    @Override
    public DateTime getToDate() {
        return toDate;
    }

    @Override
    public void setToDate(DateTime toDate) {
        this.toDate = toDate;
    }

    public OutletDTO getOutlet() {
        return outlet;
    }

    public void setOutlet(OutletDTO outlet) {
        this.outlet = outlet;
    }

    public Boolean getActive() {
        return active;
    }

    public void setActive(Boolean active) {
        this.active = active;
    }

    public List<EmploymentDTO> getEmployments() {
        return employments;
    }

    public void setEmployments(List<EmploymentDTO> employments) {
        this.employments = employments;
    }
}
