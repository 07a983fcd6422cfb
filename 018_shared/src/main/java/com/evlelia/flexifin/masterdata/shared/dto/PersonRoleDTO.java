/*
 * Links a person to a role held over a period; subclasses such as the user transfer object add
 * role-specific data on top of these three fields.
 */
package com.evlelia.flexifin.masterdata.shared.dto;

import com.evlelia.flexifin.dto.AbstractDTO;
import org.joda.time.DateTime;

/**
 * Transfer Object for <code>PersonRole</code>: a role a person plays, from fromDate to toDate.
 */
public class PersonRoleDTO extends AbstractDTO {

	private static final long serialVersionUID = 1L;

	private PersonDTO person;
	private DateTime fromDate;
	/**
	 * Nothing here checks that toDate follows fromDate, and a null toDate is accepted.
	 */
	private DateTime toDate;

	public PersonDTO getPerson() {
		return person;
	}

	public void setPerson(PersonDTO person) {
		this.person = person;
	}

	public DateTime getFromDate() {
		return fromDate;
	}

	public void setFromDate(DateTime fromDate) {
		this.fromDate = fromDate;
	}

	public DateTime getToDate() {
		return toDate;
	}

	public void setToDate(DateTime toDate) {
		this.toDate = toDate;
	}
}
