/*
 * A lookup entry for a city that links to its region and to the suburbs within it.
 */
package com.evlelia.flexifin.masterdata.shared.dto;

import com.evlelia.flexifin.dto.AbstractLookupDTO;

import java.util.ArrayList;
import java.util.List;

public class CityDTO extends AbstractLookupDTO {
	
	private RegionDTO region;
	/**
	 * Starts empty, so a new city's suburbs can be read without a null check; setSuburbs replaces
	 * it with whatever list is passed.
	 */
	private List<SuburbDTO> suburbs = new ArrayList<SuburbDTO>();
	
	public RegionDTO getRegion() {
		return region;
	}
	public void setRegion(RegionDTO region) {
		this.region = region;
	}
	public List<SuburbDTO> getSuburbs() {
		return suburbs;
	}
	public void setSuburbs(List<SuburbDTO> suburbs) {
		this.suburbs = suburbs;
	}
	
	

}
