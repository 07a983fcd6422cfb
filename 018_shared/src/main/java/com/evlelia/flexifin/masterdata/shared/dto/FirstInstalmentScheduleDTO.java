/*
 * Carries a cut-off date, a feidDate, a status flag and an employer id through plain getters and
 * setters with no checks.
 */
package com.evlelia.flexifin.masterdata.shared.dto;

import com.evlelia.flexifin.dto.AbstractDTO;

import org.joda.time.LocalDate;

public class FirstInstalmentScheduleDTO extends AbstractDTO {    

    private LocalDate cutOffDate;
    private LocalDate feidDate;
    /**
     * A boxed Boolean, so it can be null as well as true or false; unboxing a null value in a
     * condition throws NullPointerException.
     */
    private Boolean status;
    private Long employerId;


	public LocalDate getCutOffDate() {
		return cutOffDate;
	}
	public void setCutOffDate(LocalDate cutOffDate) {
		this.cutOffDate = cutOffDate;
	}

	public LocalDate getFeidDate() {
		return feidDate;
	}
	public void setFeidDate(LocalDate feidDate) {
		this.feidDate = feidDate;
	}

	public Boolean getStatus() {
		return status;
	}
	public void setStatus(Boolean status) {
		this.status = status;
	}

	public Long getEmployerId() {
		return employerId;
	}
	public void setEmployerId(Long employerId) {
		this.employerId = employerId;
	}


}
