package com.evlelia.flexifin.masterdata.domain;

import com.evlelia.flexifin.masterdata.domain.core.Region;
import com.evlelia.flexifin.masterdata.domain.role.Division;
import com.evlelia.flexifin.masterdata.domain.role.Employer;

/**
 * DivisionEmployer is a transient class that represents a {@link Division}
 * enriched with the information from {@link Employer}.
 *
 */
public class DivisionEmployer extends Division {

	private Employer employer;

	/**
	 * Default no argument constructor.
	 */
	public DivisionEmployer() {
		// Keeps the delegates from failing on a null employer.
		this.employer = new Employer();
	}

	/**
	 * Constructor to create a DivisionEmployer entity.
	 *
	 * @param division
	 * @param employer
	 */
	public DivisionEmployer(Division division, Employer employer) {
		// Only id, organisation and parent organisation are copied; later changes to the division
		// are not seen here.
		this.setId(division.getId());
		this.setOrganisation(division.getOrganisation());
		this.setParentOrganisation(division.getParentOrganisation());
		// The given Employer is kept by reference, so the setters below change that same object. A
		// null employer makes every delegate throw NullPointerException.
		this.employer = employer;
	}

	// Delegate.
	public Region getRegion() {
		return this.employer.getRegion();
	}

	// Delegate.
	public void setRegion(Region region) {
		this.employer.setRegion(region);
	}

	// Delegate.
	public Boolean getSeparatePaypoint() {
		return this.employer.getSeparatePaypoint();
	}

	// Delegate.
	public void setSeparatePaypoint(Boolean separatePaypoint) {
		this.employer.setSeparatePaypoint(separatePaypoint);
	}

	// Delegate.
	public Integer getEmployeeCount() {
		return this.employer.getEmployeeCount();
	}

	// Delegate.
	public void setEmployeeCount(Integer employeeCount) {
		this.employer.setEmployeeCount(employeeCount);
	}

}
