/*
 * Lookup record for a region that holds the full Country1DTO it belongs to, not just its id.
 */
package com.evlelia.flexifin.masterdata.shared.dto;

import com.evlelia.flexifin.dto.AbstractLookupDTO;

public class Region1DTO extends AbstractLookupDTO {

    private Country1DTO country;

    public Country1DTO getCountry() {
        return country;
    }

    public void setCountry(Country1DTO country) {
        this.country = country;
    }
}
