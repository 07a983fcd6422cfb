/*
 * Links an organisation and a trading entity, and carries an enabled flag that defaults to true.
 */
package com.evlelia.flexifin.masterdata.shared.dto;

import com.evlelia.flexifin.dto.AbstractDTO;

public class OutletDTO extends AbstractDTO {

	private OrganisationDTO organisation;
	private TradingEntityDTO tradingEntity;
	private Boolean enabled = true;

	/**
	 * @return the enabled
	 */
	public Boolean getEnabled() {
		// Null maps to true here as well as in the setter, so a field that ends up null by some
		// other path still reads as enabled.
		return enabled == null ? true : enabled;
	}

	/**
	 * @param enabled
	 *            the enabled to set
	 */
	public void setEnabled(Boolean enabled) {
		// Storing true for null means setEnabled(null) re-enables the outlet rather than clearing
		// the flag.
		this.enabled = enabled == null ? true : enabled;
	}

	public OrganisationDTO getOrganisation() {
		return organisation;
	}

	public void setOrganisation(OrganisationDTO organisation) {
		this.organisation = organisation;
	}

	public TradingEntityDTO getTradingEntity() {
		return tradingEntity;
	}

	public void setTradingEntity(TradingEntityDTO tradingEntity) {
		this.tradingEntity = tradingEntity;
	}
}
