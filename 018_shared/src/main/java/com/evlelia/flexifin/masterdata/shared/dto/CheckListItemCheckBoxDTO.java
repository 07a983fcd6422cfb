/*
 * Extends a check list item with a tick box state: whether it is checked, the user who last
 * changed it and when.
 */
package com.evlelia.flexifin.masterdata.shared.dto;

import org.joda.time.DateTime;

/**
 * Transfer Object for <code>CheckListItemCheckBox</code>.
 */
public class CheckListItemCheckBoxDTO extends CheckListItemDTO {

	private static final long serialVersionUID = 1L;

	/**
	 * Nullable Boolean, so "never answered" (null) differs from "unchecked" (false).
	 */
	private Boolean checked;
	private String username;
	/**
	 * Joda DateTime of the last update; null until the box has been changed.
	 */
	private DateTime dateUpdated;

	public Boolean getChecked() {
		return checked;
	}

	public void setChecked(Boolean checked) {
		this.checked = checked;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public DateTime getDateUpdated() {
		return dateUpdated;
	}

	public void setDateUpdated(DateTime dateUpdated) {
		this.dateUpdated = dateUpdated;
	}
}
