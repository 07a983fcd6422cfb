/*
 * Carries a country lookup entry with a code, nationality, currency and list of regions, all set
 * and read through plain accessors.
 */
package com.evlelia.flexifin.masterdata.shared.dto;

import com.evlelia.flexifin.dto.AbstractLookupDTO;

import java.util.ArrayList;
import java.util.List;

public class CountryDTO extends AbstractLookupDTO {

	private String code;
	private String nationality;
	private List<RegionDTO> regions;
	private CurrencyDTO currency;
	
	{
		// Every new object starts with an empty mutable list, so getRegions is non-null until
		// setRegions passes null.
		regions = new ArrayList<RegionDTO>();
	}
	public void setCode(String code) {
		this.code = code;
	}
	
	public void setNationality(String nationality) {
		this.nationality = nationality;
	}
	
	/**
	 * Keeps the caller's list reference itself, so later changes to that list show through
	 * getRegions.
	 */
	public void setRegions(List<RegionDTO> regions) {
		this.regions = regions;
	}
	
	public void setCurrency(CurrencyDTO currency) {
		this.currency = currency;
	}
	
	public String getCode() {
		return code;
	}
	
	public CurrencyDTO getCurrency() {
		return currency;
	}
	
	public String getNationality() {
		return nationality;
	}
	
	public List<RegionDTO> getRegions() {
		return regions;
	}
}
