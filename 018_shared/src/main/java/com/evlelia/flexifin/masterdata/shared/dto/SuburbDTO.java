/*
 * Suburb lookup record that holds a reference to the full CityDTO containing it.
 */
package com.evlelia.flexifin.masterdata.shared.dto;

import com.evlelia.flexifin.dto.AbstractLookupDTO;

/**
 * Data Transfer Object for Suburb
 */
public class SuburbDTO extends AbstractLookupDTO {

    private CityDTO city;

    public CityDTO getCity() {
        return city;
    }

    public void setCity(CityDTO city) {
        this.city = city;
    }
}
