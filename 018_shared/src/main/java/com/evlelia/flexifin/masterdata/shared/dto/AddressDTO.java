/*
 * Carries one party address between layers: its type, two free text lines, a postal code and
 * separate suburb, city and region references. Each is a plain property with no checks, so nothing
 * here keeps suburb, city and region consistent with one another.
 */
package com.evlelia.flexifin.masterdata.shared.dto;

import com.evlelia.flexifin.dto.AbstractDTO;

/**
 * Transfer Object for a party's address (<code>PartyAddress</code>); id is the party address id.
 */
public class AddressDTO extends AbstractDTO {

	private static final long serialVersionUID = 1L;

	/**
	 * The kind of address, as a lookup DTO; null when not set.
	 */
	private AddressTypeDTO addressType;
	private String addressLine1;
	private String addressLine2;
	/**
	 * Kept as text, so leading zeros or letters in a postal code survive.
	 */
	private String postalCode;
	/**
	 * Suburb, city and region are set independently; a caller filling one does not fill the
	 * others.
	 */
	private SuburbDTO suburb;
	private CityDTO city;
	private RegionDTO region;

	public AddressTypeDTO getAddressType() {
		return addressType;
	}

	public void setAddressType(AddressTypeDTO addressType) {
		this.addressType = addressType;
	}

	public String getAddressLine1() {
		return addressLine1;
	}

	public void setAddressLine1(String addressLine1) {
		this.addressLine1 = addressLine1;
	}

	public String getAddressLine2() {
		return addressLine2;
	}

	public void setAddressLine2(String addressLine2) {
		this.addressLine2 = addressLine2;
	}

	public String getPostalCode() {
		return postalCode;
	}

	public void setPostalCode(String postalCode) {
		this.postalCode = postalCode;
	}

	public SuburbDTO getSuburb() {
		return suburb;
	}

	public void setSuburb(SuburbDTO suburb) {
		this.suburb = suburb;
	}

	public CityDTO getCity() {
		return city;
	}

	public void setCity(CityDTO city) {
		this.city = city;
	}

	public RegionDTO getRegion() {
		return region;
	}

	public void setRegion(RegionDTO region) {
		this.region = region;
	}
}
