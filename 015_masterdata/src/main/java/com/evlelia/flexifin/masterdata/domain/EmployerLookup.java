package com.evlelia.flexifin.masterdata.domain;

import com.evlelia.flexifin.masterdata.domain.core.AbstractLookupEntity;
import com.evlelia.flexifin.masterdata.domain.core.Organisation;
import com.evlelia.flexifin.masterdata.domain.role.Employer;

/**
 * EmployerLookup is a transient class that represents an {@link Employer}
 * as a lookup entity, optionally linked to its parent employer.
 *
 */
public class EmployerLookup extends AbstractLookupEntity {

    private AbstractLookupEntity parentEmployerLookup;

	/**
	 * Default no argument constructor.
	 */
	public EmployerLookup() {

	}

	/**
	 * Constructor to create a EmployerLookup entity.
	 *
	 * @param parentEmployer
	 * @param parentOrganisation
	 * @param divisionEmployer
	 * @param divisionOrganisation
	 */
    public EmployerLookup(Employer parentEmployer, Organisation parentOrganisation,
                               Employer divisionEmployer, Organisation divisionOrganisation) {
		this.setId(divisionEmployer.getId());
        this.setName(divisionOrganisation.getName());
        if (parentEmployer != null)
        {
            this.parentEmployerLookup = new AbstractLookupEntity();
            this.parentEmployerLookup.setId(parentEmployer.getId());
            this.parentEmployerLookup.setName(parentOrganisation.getName());
        }
	}

	/**
	 * @return the parentEmployerLookup
	 */
	public AbstractLookupEntity getParentEmployerLookup() {
		return parentEmployerLookup;
	}

	/**
	 * @param parentEmployerLookup
	 *            the parentEmployerLookup to set
	 */
	public void setParentEmployerLookup(AbstractLookupEntity parentEmployerLookup) {
		this.parentEmployerLookup = parentEmployerLookup;
	}
}
