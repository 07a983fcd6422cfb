/*
 * Carries a bank branch: display name, branch code, owning bank, city and an enabled flag. Bank
 * and city are nested DTOs rather than ids, so a full branch carries its bank's name and enabled
 * state too.
 */
package com.evlelia.flexifin.masterdata.shared.dto;

import com.evlelia.flexifin.dto.AbstractDTO;

/**
 * Transfer Object for <code>BankBranch</code>; name is its organisation's name.
 */
public class BankBranchDTO extends AbstractDTO {

	private static final long serialVersionUID = 1L;

	private String name;
	private String code;
	private BankDTO bank;
	private CityDTO city;
	/**
	 * Defaults to true, so a freshly built branch counts as enabled unless a caller sets false;
	 * setEnabled(null) is still allowed.
	 */
	private Boolean enabled = true;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public BankDTO getBank() {
		return bank;
	}

	public void setBank(BankDTO bank) {
		this.bank = bank;
	}

	public CityDTO getCity() {
		return city;
	}

	public void setCity(CityDTO city) {
		this.city = city;
	}

	public Boolean getEnabled() {
		return enabled;
	}

	public void setEnabled(Boolean enabled) {
		this.enabled = enabled;
	}
}
