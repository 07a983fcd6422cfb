/*
 * An id-bearing record that refers to its organisation only through an IdTypeDTO, held in one
 * plain nullable field.
 */
package com.evlelia.flexifin.masterdata.shared.dto;

import com.evlelia.flexifin.dto.AbstractIdDTO;

public class MinimalOrganisationRoleDTO extends AbstractIdDTO {

	private IdTypeDTO organisation;

	public IdTypeDTO getOrganisation() {
		return organisation;
	}

	public void setOrganisation(IdTypeDTO organisation) {
		this.organisation = organisation;
	}
}
