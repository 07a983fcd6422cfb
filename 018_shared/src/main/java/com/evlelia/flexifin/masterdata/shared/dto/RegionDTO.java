/*
 * A lookup entry that also names the country it belongs to; the country reference starts null and
 * is stored as given.
 */
package com.evlelia.flexifin.masterdata.shared.dto;

import com.evlelia.flexifin.dto.AbstractLookupDTO;

/**
 * Transfer Object for <code>Region</code>.
 */
public class RegionDTO extends AbstractLookupDTO {

	private static final long serialVersionUID = 1L;

	private CountryDTO country;

	public CountryDTO getCountry() {
		return country;
	}

	public void setCountry(CountryDTO country) {
		this.country = country;
	}
}
