/*
 * Carries a bank's display name and an enabled flag for transfer between layers.
 */
package com.evlelia.flexifin.masterdata.shared.dto;

import com.evlelia.flexifin.dto.AbstractDTO;

/**
 * Transfer Object for <code>Bank</code>; name is its organisation's name.
 */
public class BankDTO extends AbstractDTO {

	private static final long serialVersionUID = 1L;

	private String name;
	/**
	 * Starts as true, so a new BankDTO is enabled until set otherwise; the Boolean also accepts
	 * null.
	 */
	private Boolean enabled = true;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Boolean getEnabled() {
		return enabled;
	}

	public void setEnabled(Boolean enabled) {
		this.enabled = enabled;
	}
}
